/*
 * Draws an integer as a row of bitmap glyphs: one sign slot, then the decimal digits from the most
 * significant. layout sets the origin and the gap between glyphs, and value and setSign are set
 * before draw. Every glyph lands at x + digitIndex * (digitWidth + gap), with digitIndex shared by
 * draw, drawDigit and drawNumber as the running slot counter.
 */
package app.game;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.lannorel.samuraivsrobots.R;

public final class ScoreDrawer {
    public Bitmap[] digits;
    public Bitmap plus, minus;
    public int digitWidth;
    public int x, gap, y;
    public int digitIndex;
    public int value;
    public int mSign;
    public ScoreDrawer(Resources res) {
        digits = new Bitmap[10];
        // Each slot is first decoded from the init drawable and then replaced by its own digit
        // below, so no entry stays null.
        for(int i=0;i<10;i++) digits[i] = BitmapFactory.decodeResource(res, R.drawable.init);
        digits[0] = BitmapFactory.decodeResource(res, R.drawable.no_0);
        digits[1] = BitmapFactory.decodeResource(res, R.drawable.no_1);
        digits[2] = BitmapFactory.decodeResource(res, R.drawable.no_2);
        digits[3] = BitmapFactory.decodeResource(res, R.drawable.no_3);
        digits[4] = BitmapFactory.decodeResource(res, R.drawable.no_4);
        digits[5] = BitmapFactory.decodeResource(res, R.drawable.no_5);
        digits[6] = BitmapFactory.decodeResource(res, R.drawable.no_6);
        digits[7] = BitmapFactory.decodeResource(res, R.drawable.no_7);
        digits[8] = BitmapFactory.decodeResource(res, R.drawable.no_8);
        digits[9] = BitmapFactory.decodeResource(res, R.drawable.no_9);
        plus = BitmapFactory.decodeResource(res, R.drawable.no_plus);
        minus = BitmapFactory.decodeResource(res, R.drawable.no_minus);
        digitWidth = digits[0].getWidth();
    }

    public final void layout(int x, int gap, int y) {
        this.x = x;
        this.gap = gap;
        this.y = y;
    }

    public final void draw(Canvas canvas) {
        // Negating Integer.MIN_VALUE overflows and stays negative, so that value takes the val <=
        // 0 branch and shows 0.
        final int val = value < 0 ? -value : value;
        digitIndex = 0;
        switch(SlotTypeResolver.resolve(mSign)) {
            case 0:
                // nothing
                break;
            case 3: // plus
                canvas.drawBitmap(plus, x + digitWidth * digitIndex + (gap * digitIndex), y, null);
                break;
            case 4: // minus
                canvas.drawBitmap(minus, x + digitWidth * digitIndex + (gap * digitIndex), y, null);
                break;
        }
        // The sign slot is always counted, so digits start one glyph to the right even when no
        // sign is drawn.
        digitIndex++;
        if(val<=0) {
            drawDigit(canvas, 0);
        } else if(val < 10) {
            drawDigit(canvas, val);
        } else {
            drawNumber(canvas, val);
        }
    }
    public final void drawDigit(Canvas canvas, int digit) {
        Bitmap b;
        switch(digit) {
            case 0: b = digits[0]; break;
            case 1: b = digits[1]; break;
            case 2: b = digits[2]; break;
            case 3: b = digits[3]; break;
            case 4: b = digits[4]; break;
            case 5: b = digits[5]; break;
            case 6: b = digits[6]; break;
            case 7: b = digits[7]; break;
            case 8: b = digits[8]; break;
            case 9: b = digits[9]; break;
            // A value outside 0..9 leaves a blank slot but still advances the position.
            default: digitIndex++; return;
        }
        canvas.drawBitmap(b, x + digitWidth * digitIndex + (gap * digitIndex), y, null);
        digitIndex++;
    }
    public final void drawNumber(Canvas canvas, int result) {
        // Recursing on result / 10 before drawing result % 10 outputs digits left to right: 407
        // draws 4, 0 and 7 in slots 1, 2 and 3, and with x 10, digitWidth 20 and gap 2 the 7 lands
        // at 10 + 60 + 6 = 76.
        if (result < 10) {
            drawDigit(canvas, result);
        } else {
            final int lsb = result % 10; // last decimal digit
            drawNumber(canvas, result / 10);
            drawDigit(canvas, lsb);
        }
    }
    public final void setSign(int sign) {
        this.mSign = sign;
    }
}
