/*
 * Holds one four-frame animation. The constructor decodes the four given drawable ids into
 * bitmaps, and slots 0 to 3 match a frame counter that runs from 0 to 3.
 */
package app.game;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.util.Config;

import com.lannorel.samuraivsrobots.R;

public final class AnimationFrames {
    public Bitmap[] bitmaps;

    public int[] frameIds;

    public AnimationFrames(Resources res, int id0, int id1, int id2, int id3) {
        super();
        this.bitmaps = new Bitmap[4];

        int i;
        Bitmap bitmap;
        // Every slot starts with the init drawable before the real frames are decoded.
        for (i = 0; i < 4; ++i) {
            bitmap = BitmapFactory.decodeResource(res, R.drawable.init);
            Config.checkNotNullExpressionValue(bitmap, "decodeResource(res, R.drawable.init)");
            this.bitmaps[i] = bitmap;
        }

        // frameIds keeps the ids in argument order, and the second loop decodes from it, so slot i
        // always holds the frame for the i-th id argument.
        this.frameIds = new int[]{id0, id1, id2, id3};

        for (i = 0; i < 4; ++i) {
            bitmap = BitmapFactory.decodeResource(res, this.frameIds[i]);
            Config.checkNotNullExpressionValue(bitmap, "decodeResource(res, mId[i])");
            this.bitmaps[i] = bitmap;
        }
    }

}
