/*
 * Holds the two visible background bitmaps, the next one waiting to scroll in, their x positions,
 * the screen size, and the speed and timing values used to scroll them. Each getter either returns
 * a non-null bitmap or ends in a throw: Config.throwUninitializedPropertyAccess is called, and if
 * it returns, throw null raises a NullPointerException.
 */
package app.game;

import android.graphics.Bitmap;

import app.util.Config;

public class ScrollBuffer {
    public Bitmap image1;
    public Bitmap image2;
    public Bitmap newImage;
    public int screenOneX;
    public int screenTwoX;
    public int screenPixelWidth;
    public int screenPixelHeight;
    public float speed;

    public float elapsed;
    public float interval;
    public int threshold;

    public final Bitmap getImage1() {
        Bitmap bitmap = image1;
        if (bitmap != null) {
            return bitmap;
        }
        Config.throwUninitializedPropertyAccess("mImage1");
        throw null;
    }

    public final Bitmap getImage2() {
        Bitmap bitmap = image2;
        if (bitmap != null) {
            return bitmap;
        }
        Config.throwUninitializedPropertyAccess("mImage2");
        throw null;
    }

    public final Bitmap getNewImage() {
        Bitmap bitmap = newImage;
        if (bitmap != null) {
            return bitmap;
        }
        Config.throwUninitializedPropertyAccess("mNewImage");
        throw null;
    }

    public final void setImage1(Bitmap bitmap) {
        this.image1 = bitmap;
    }

    public final void setImage2(Bitmap bitmap) {
        this.image2 = bitmap;
    }

    public final void setNewImage(Bitmap bitmap) {
        this.newImage = bitmap;
    }
}
