/*
 * Draws a non-negative int as a row of digit bitmaps, from left to right. A caller sets value and
 * calls layout, and then draw resets the shared index and hands the number to drawDigit directly
 * or through the recursive drawNumber, which emits the highest digit first. Each drawDigit call
 * places one image in the cell given by index and then advances it, so digits sit on a fixed grid.
 */
package app.game;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.lannorel.samuraivsrobots.R;

/*
    EN: Prints a number on screen using sprites
    HU: Egy szám kirajzolását végzi képelem #
*/

public final class NumberRenderer
{
    public Bitmap[] digits;
    /**
     * This is the width of the zero image, and it serves as the cell width for every digit, so all
     * digit images are expected to share it.
     */
    public int digitWidth;
    public int originX, spacing;
    public int positionY;
    public int value;

    public int index;

    // Constructor and initializer
    public NumberRenderer(Resources res)
    {
        this.digits     = new Bitmap[10];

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

        this.digitWidth = this.digits[0].getWidth();
    }

    /**
     * Until this is called, origin, spacing and row are all 0, so digits start at the canvas's
     * top-left corner.
     */
    public final void layout(int originX, int spacing, int posY)
    {
        this.originX    = originX;
        this.spacing    = spacing;
        this.positionY  = posY;
    }

    /**
     * The cell x is originX + index * (digitWidth + spacing). With originX 10, digitWidth 20 and
     * spacing 2, the third digit (index 2) lands at 54.
     */
    public final void drawDigit(Canvas canvas, int n)
    {
        Bitmap bmp;

        switch(n)
        {
            // Any n outside 0–9 draws nothing but still advances index, which leaves an empty
            // cell.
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

                this.positionY,

            null
        );

        this.index++;
    }

    /**
     * Recurses on n / 10 before drawing n % 10, so digits come out most significant first. For 472
     * it draws 4 at index 0, then 7 at index 1, then 2 at index 2. A negative n goes straight to
     * drawDigit and so draws nothing.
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
        this.index = 0;

        // Zero and negative values both show a single 0.
        if (this.value <= 0)
        {
            // Draw zero
            this.drawDigit(canvas, 0);
            return;
        }
        else if (this.value < 10)
        {
            // Draw the number
            this.drawDigit(canvas, this.value);
            return;
        }

        // Draw the number
        this.drawNumber(canvas, this.value);
    }
}
