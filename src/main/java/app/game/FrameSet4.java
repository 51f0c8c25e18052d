/*
 * Loads four drawable resources as bitmaps in argument order, id0 into frames[0] through id3 into
 * frames[3]. Every slot first holds a decode of R.drawable.init, which the second loop replaces.
 */
package app.game;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lannorel.samuraivsrobots.R;

import app.util.Config;

public final class FrameSet4 {
    public Bitmap[] frames;
    public int[] frameIds;

    public FrameSet4(Resources res, int id0, int id1, int id2, int id3) {
        Bitmap[] bitmaps = new Bitmap[4];
        for (int i = 0; i < 4; i++) {
            Bitmap b = BitmapFactory.decodeResource(res, R.drawable.init);
            Config.checkNotNullExpressionValue(b, "decodeResource(res, R.drawable.init)");
            bitmaps[i] = b;
        }
        frames = bitmaps;
        int[] ids = new int[4];
        frameIds = ids;
        ids[0] = id0;
        ids[1] = id1;
        ids[2] = id2;
        ids[3] = id3;
        // The ids are read back from frameIds, so that array must be filled before this loop.
        for (int i = 0; i < 4; i++) {
            Bitmap b = BitmapFactory.decodeResource(res, frameIds[i]);
            Config.checkNotNullExpressionValue(b, "decodeResource(res, mId[i])");
            frames[i] = b;
        }
    }
}
