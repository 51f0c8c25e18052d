/*
 * Decodes a fixed list of drawable resources into a Bitmap array in frame order, with an
 * eight-frame and a four-frame constructor that work the same way. Each constructor first fills
 * every slot with a decode of R.drawable.init. It then stores the given ids in frameIds and
 * decodes each one into the slot of the same index, so frames[i] ends up as the bitmap of
 * frameIds[i].
 */
package app.game;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lannorel.samuraivsrobots.R;

import app.util.Config;

public final class FrameAnimation {
    public Bitmap[] frames;
    public int[] frameIds;

    /**
     * Arguments are frames in play order: frame1 becomes frames[0] and frame8 frames[7].
     */
    public FrameAnimation(Resources res, int frame1, int frame2, int frame3, int frame4, int frame5, int frame6, int frame7, int frame8) {
        Bitmap[] bitmaps = new Bitmap[8];
        for (int i = 0; i < 8; i++) {
            Bitmap b = BitmapFactory.decodeResource(res, R.drawable.init);
            Config.checkNotNullExpressionValue(b, "decodeResource(res, R.drawable.init)");
            bitmaps[i] = b;
        }
        this.frames = bitmaps;
        int[] ids = new int[8];
        this.frameIds = ids;
        ids[0] = frame1;
        ids[1] = frame2;
        ids[2] = frame3;
        ids[3] = frame4;
        ids[4] = frame5;
        ids[5] = frame6;
        ids[6] = frame7;
        ids[7] = frame8;
        // This loop reads ids back from frameIds rather than from the parameters, so that array
        // must be filled first.
        for (int i = 0; i < 8; i++) {
            Bitmap b = BitmapFactory.decodeResource(res, this.frameIds[i]);
            Config.checkNotNullExpressionValue(b, "decodeResource(res, mId[i])");
            this.frames[i] = b;
        }
    }

    public FrameAnimation(Resources res, int frame1, int frame2, int frame3, int frame4) {
        Bitmap[] bitmaps = new Bitmap[4];
        for (int i = 0; i < 4; i++) {
            Bitmap b = BitmapFactory.decodeResource(res, R.drawable.init);
            Config.checkNotNullExpressionValue(b, "decodeResource(res, R.drawable.init)");
            bitmaps[i] = b;
        }
        this.frames = bitmaps;
        int[] ids = new int[4];
        this.frameIds = ids;
        ids[0] = frame1;
        ids[1] = frame2;
        ids[2] = frame3;
        ids[3] = frame4;
        for (int i = 0; i < 4; i++) {
            Bitmap b = BitmapFactory.decodeResource(res, this.frameIds[i]);
            Config.checkNotNullExpressionValue(b, "decodeResource(res, mId[i])");
            this.frames[i] = b;
        }
    }

}
