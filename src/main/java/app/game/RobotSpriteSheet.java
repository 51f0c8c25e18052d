/*
 * Decodes four drawable resources into bitmaps, with indices 0 to 3 following the argument order,
 * which is the frame order the animation plays.
 */
package app.game;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lannorel.samuraivsrobots.R;

// Four animation frames decoded from drawable resources
public final class RobotSpriteSheet {
    public Bitmap[] bitmaps;
    public int[] resourceIds;

    public RobotSpriteSheet(Resources res, int id1, int id2, int id3, int id4) {
        bitmaps = new Bitmap[4];
        for (int i = 0; i < 4; i++) {
            // Each slot first gets the init drawable, and the loop below then overwrites it with
            // the requested frame.
            bitmaps[i] = BitmapFactory.decodeResource(res, R.drawable.init);
        }

        resourceIds = new int[4];
        resourceIds[0] = id1;
        resourceIds[1] = id2;
        resourceIds[2] = id3;
        resourceIds[3] = id4;

        for (int i = 0; i < 4; i++) {
            bitmaps[i] = BitmapFactory.decodeResource(res, resourceIds[i]);
        }
    }
}
