package app.game;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

/* EN: Only used to draw a single image on the screen
   HU: Egy statikus kép kirajzolására alkalmas képelem #
*/

public final class StaticSprite
{
    public Bitmap image;
    public int x, y;

    // Initializer
    public StaticSprite(Resources res, int id)
    {
        // The image is decoded once, when the sprite is built, and reused on every draw.
        this.image = BitmapFactory.decodeResource(res, id);
    }

    public final void draw(Canvas canvas)
    {
        // Draws with no Paint at the offsets, which start at 0 until a caller sets them.
        canvas.drawBitmap(this.image, this.x, this.y, null);
    }
}
