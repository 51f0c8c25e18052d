/*
 * Scrolls two background images leftward side by side and swaps in a new image when the second one
 * reaches the left edge. The constructor decodes three mutable copies of the same drawable. draw
 * advances the positions on a timer, performs the swap, and draws both images on every call.
 */
package app.game;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.lannorel.samuraivsrobots.R;

import app.util.Config;

public final class ScrollingBackground extends ScrollBuffer {
    public BitmapFactory.Options mBitmapFactoryOptions;
    public boolean mLock = true;
    public int xShift;
    public boolean mSwitchToNewImage;
    public boolean mHalfway;

    public ScrollingBackground(Resources res) {
        super();
        Config.checkNotNullParameter(res, "res");
        BitmapFactory.Options options = new BitmapFactory.Options();
        this.mBitmapFactoryOptions = options;
        // inMutable makes the decoded bitmaps writable, which a Canvas needs in order to draw onto
        // them.
        options.inMutable = true;
        Bitmap first = BitmapFactory.decodeResource(res, R.drawable.bg_play_h, options);
        Config.checkNotNullExpressionValue(first, "decodeResource(res, R.dr\u2026h, mBitmapFactoryOptions)");
        setImage1(first);
        Bitmap second = BitmapFactory.decodeResource(res, R.drawable.bg_play_h, this.mBitmapFactoryOptions);
        Config.checkNotNullExpressionValue(second, "decodeResource(res, R.dr\u2026h, mBitmapFactoryOptions)");
        setImage2(second);
        Bitmap incoming = BitmapFactory.decodeResource(res, R.drawable.bg_play_h, this.mBitmapFactoryOptions);
        Config.checkNotNullExpressionValue(incoming, "decodeResource(res, R.dr\u2026h, mBitmapFactoryOptions)");
        setNewImage(incoming);
        this.screenOneX = 0;
        this.xShift = 0;
    }

    public final void draw(Canvas canvas, float dt) {
        float elapsed = this.elapsed + dt;
        this.elapsed = elapsed;
        // Raises mHalfway once per cycle, when screenOneX passes below threshold; mLock is set again
        // only after the next swap.
        if (this.mLock && this.screenOneX < this.threshold) {
            this.mLock = false;
            this.mHalfway = true;
        }
        // Movement happens only once elapsed reaches interval, and it uses the whole elapsed time:
        // with speed 120 and elapsed 50, both images move 6 pixels left.
        if (elapsed >= this.interval) {
            float pixelsPerMs = this.speed / 1000;
            int step = Config.roundToInt(elapsed * pixelsPerMs);
            this.screenOneX -= step;
            int x = this.screenTwoX - step;
            this.screenTwoX = x;
            this.elapsed = 0.0f;
            // The second image reached the left edge: it becomes the first and the new image follows it
            if (x <= 0) {
                // With screenTwoX at 3 and a 6-pixel step on an 800-pixel screen, the images land
                // at -3 and 797, so no gap opens between them. After the swap, image2 and newImage
                // refer to the same bitmap, and neither flag is cleared in this class.
                this.screenOneX = x;
                this.xShift = x;
                this.screenTwoX = x + this.screenPixelWidth;
                // The old first image is recycled here, but the fields are reassigned before the
                // drawing below, so the recycled bitmap is not drawn.
                getImage1().recycle();
                setImage1(getImage2());
                setImage2(getNewImage());
                this.mLock = true;
                this.mSwitchToNewImage = true;
            }
        }
        canvas.drawBitmap(getImage1(), this.screenOneX, 0, null);
        canvas.drawBitmap(getImage2(), this.screenTwoX, 0, null);
    }
}
