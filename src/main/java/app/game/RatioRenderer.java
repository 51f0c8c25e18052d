/*
 * Draws two ints as value/best on one row, using the digit bitmaps and a slash bitmap. There is no
 * layout method here, so originX, spacing and positionY are public fields the caller sets before
 * draw. draw lays out the left number, the slash and the right number through one shared index,
 * and each piece takes one cell of digitWidth plus spacing. The digit and recursion logic is the
 * same as in NumberRenderer.
 */
package app.game;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.lannorel.samuraivsrobots.R;

/* EN: Prints a ratio on screen using sprites
   HU: Egy arány kirajzolását végzi képelemekkel #
*/

public final class RatioRenderer
{
    /**
     * value is the left number and best is the right one; either one at zero or below is shown as
     * 0.
     */
    public int value, best;
    public int originX, spacing;
    public int positionY;
    public Bitmap[] digits;
    public Bitmap slashImage;
    /**
     * Taken from the zero image and used as the cell width for the digits and the slash alike, so
     * the slash gets the same cell as a digit.
     */
    public int digitWidth;

    public int index;

    // Constructor and initializer
    public RatioRenderer(Resources res)
    {
        this.digits = new Bitmap[10];

        // Initialize the images
        for(int i = 0; i < 10; i++)
        {
            this.digits[i] =
                BitmapFactory.decodeResource(res, R.drawable.init);
        }

        this.digits[0] =
            BitmapFactory.decodeResource(res, R.drawable.no_0);

        this.digits[1] =
            BitmapFactory.decodeResource(res, R.drawable.no_1);

        this.digits[2] =
            BitmapFactory.decodeResource(res, R.drawable.no_2);

        this.digits[3] =
            BitmapFactory.decodeResource(res, R.drawable.no_3);

        this.digits[4] =
            BitmapFactory.decodeResource(res, R.drawable.no_4);

        this.digits[5] =
            BitmapFactory.decodeResource(res, R.drawable.no_5);

        this.digits[6] =
            BitmapFactory.decodeResource(res, R.drawable.no_6);

        this.digits[7] =
            BitmapFactory.decodeResource(res, R.drawable.no_7);

        this.digits[8] =
            BitmapFactory.decodeResource(res, R.drawable.no_8);

        this.digits[9] =
            BitmapFactory.decodeResource(res, R.drawable.no_9);

        this.slashImage =
            BitmapFactory.decodeResource(res, R.drawable.slash);

        this.digitWidth = this.digits[0].getWidth();
    }

    /**
     * Places digit n at x = originX + index * (digitWidth + spacing), then moves index one cell to
     * the right.
     */
    public final void drawDigit(Canvas canvas, int n)
    {
        Bitmap bmp;

        switch(n)
        {
            // A digit outside 0–9 draws nothing yet still takes up a cell.
            default:
                this.index++;
                return;

            case 0:
                bmp = this.digits[0];
                break;

            case 1:
                bmp = this.digits[1];
                break;

            case 2:
                bmp = this.digits[2];
                break;

            case 3:
                bmp = this.digits[3];
                break;

            case 4:
                bmp = this.digits[4];
                break;

            case 5:
                bmp = this.digits[5];
                break;

            case 6:
                bmp = this.digits[6];
                break;

            case 7:
                bmp = this.digits[7];
                break;

            case 8:
                bmp = this.digits[8];
                break;

            case 9:
                bmp = this.digits[9];
                break;
        }

        // Draw Image
        canvas.drawBitmap
        (
            bmp,

                this.originX + (this.digitWidth * index) +
                this.spacing * (this.index),

                positionY,

            null
        );

        this.index++;
    }

    /**
     * Draws the higher digits first by recursing on n / 10, then draws n % 10, so 305 comes out as
     * 3, 0, 5 in cells index, index+1 and index+2.
     */
    public final void drawNumber(Canvas canvas, int n)
    {
        if (n < 10)
        {
            this.drawDigit(canvas, n);
            return;
        }

        // Get the number's last digit
        int lsb = n % 10;

        // Remove the number's last digit
        n = n / 10;

        // Draw the higher digits
        this.drawNumber(canvas, n);

        // Draw the last digit
        this.drawDigit(canvas, lsb);
    }

    public final void draw(Canvas canvas)
    {
        // The counter restarts at 0 for each draw call, so the left value always begins at
        // originX.
        this.index = 0;

        // Draw left side of the ratio
        if (this.value <= 0)
            this.drawDigit(canvas, 0);
        else if (this.value < 10)
            this.drawDigit(canvas, value);
        else
            this.drawNumber(canvas, value);

        // Draw slash
        canvas.drawBitmap
        (
            this.slashImage,
            this.originX + (this.digitWidth * index) +
            this.spacing * (this.index),
            this.positionY,
            null
        );

        // The slash takes a cell of its own, so best starts one cell after the last digit of
        // value. For value 12 and best 30, cells 0–1 hold 1 and 2, cell 2 holds the slash, and
        // cells 3–4 hold 3 and 0.
        this.index++;

        // Draw right side of the ratio
        if (this.best <= 0)
            this.drawDigit(canvas, 0);
        else if (this.best < 10)
            this.drawDigit(canvas, this.best);
        else
            this.drawNumber(canvas, this.best);
    }
}
