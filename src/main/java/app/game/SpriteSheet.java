/*
 * Decodes four drawable ids into frames in the order given and keeps the ids in frameIds. Each
 * slot first holds a bitmap decoded from the init drawable, which the loop then replaces.
 */
package app.game;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lannorel.samuraivsrobots.R;

// loads the four frame bitmaps
public final class SpriteSheet {
    public SpriteSheet(Resources res, int i0, int i1, int i2, int i3) {
        frames = new Bitmap[4];
        frameIds = new int[4];
        for(int q=0;q<4;q++) frames[q] = BitmapFactory.decodeResource(res, R.drawable.init);

        frameIds[0] = i0; frameIds[1] = i1; frameIds[2] = i2; frameIds[3] = i3;
        for(int i=0;i<4;i++) {
            frames[i] = BitmapFactory.decodeResource(res, frameIds[i]);
        }
    }

    public Bitmap[] frames;
    public int frameIds[];
}
