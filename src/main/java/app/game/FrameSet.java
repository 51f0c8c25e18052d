/*
 * Decodes a run of drawable resources into Bitmaps for frame-by-frame drawing, with one
 * constructor taking four ids and one taking eight. The ids are kept in frameResIds in the same
 * order as frames, and callers choose an image by indexing frames, so any frame number they use
 * must stay below its length.
 */
package app.game;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lannorel.samuraivsrobots.R;

/* EN: Set of sprite frames decoded from drawable resources
*/

public final class FrameSet
{
    public Bitmap[] frames;
    public int[] frameResIds;

    // Two initializers, for 4 or 8 frames
    public FrameSet(Resources res, int id1, int id2, int id3, int id4)
    {
        this.frames = new Bitmap[4];

        for(int i = 0; i < 4; i++)
        {
            // Each slot first gets the init drawable, and the decode loop below then overwrites
            // every one of them with the given ids in order.
            this.frames[i] =
                BitmapFactory.decodeResource(res, R.drawable.init);
        }

        this.frameResIds = new int[4];

        this.frameResIds[0] = id1;
        this.frameResIds[1] = id2;
        this.frameResIds[2] = id3;
        this.frameResIds[3] = id4;

        // Decode frames
        for (int i = 0; i < 4; i++)
        {
            this.frames[i] =
                BitmapFactory.decodeResource(res, this.frameResIds[i]);
        }
    }

    public FrameSet(Resources res, int id1, int id2, int id3, int id4, int id5, int id6, int id7, int id8)
    {
        this.frames = new Bitmap[8];

        for(int i = 0; i < 8; i++)
        {
            // These are the same two passes as in the four-frame constructor: the init drawable
            // first, then each given id.
            this.frames[i] =
                BitmapFactory.decodeResource(res, R.drawable.init);
        }

        this.frameResIds = new int[8];

        this.frameResIds[0] = id1;
        this.frameResIds[1] = id2;
        this.frameResIds[2] = id3;
        this.frameResIds[3] = id4;
        this.frameResIds[4] = id5;
        this.frameResIds[5] = id6;
        this.frameResIds[6] = id7;
        this.frameResIds[7] = id8;

        // Decode frames
        for (int i = 0; i < 8; i++)
        {
            this.frames[i] =
                BitmapFactory.decodeResource(res, this.frameResIds[i]);
        }
    }
}
