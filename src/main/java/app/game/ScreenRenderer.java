/*
 * Draws animated scenery and light effects for screens 33 and 34, each backed by its own
 * EffectPool of Flare items. If none of a screen's four current slot items is active, draw refills
 * that screen's 16 slot picks from one ShuffleBag, takes four new slot indices from another, and
 * marks those items active; otherwise it keeps the earlier choices. drawSlot then maps each slot's
 * pick to a frame set and draws the item's current frame. Slot indices serve both the item array
 * and the 16-entry pick arrays, so they must fit both.
 */
package app.game;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.lannorel.samuraivsrobots.R;

public final class ScreenRenderer
{
    /**
     * Height of the first fire frame, read once after all the sets are decoded.
     */
    public int spriteHeight;
    public int screenWidth, screenHeight, cellHeight;
    /**
     * Per-slot sprite choices for screen 33 (A) and screen 34 (B), indexed by the same slot index
     * as the pool items. In drawSlot each value from 0 to 15 maps to a frame set.
     */
    public int[] slotPicksA;
    public int[] slotPicksB;
    public EffectPool screenOnePool;
    public EffectPool screenTwoPool;
    /**
     * The current four item indices for screen 33. draw keeps them until all four items are
     * inactive, then takes new ones.
     */
    public int firstSlotA, secondSlotA, thirdSlotA, fourthSlotA;
    /**
     * Same as the A indices, but for screen 34.
     */
    public int firstSlotB, secondSlotB, thirdSlotB, fourthSlotB;
    /**
     * A and B supply slot indices and C and D supply slot picks, one pair per screen. Their
     * results are used as array indices, so every result must be below 16 and inside the pool's
     * item array.
     */
    public ShuffleBag randomPickerA;
    public ShuffleBag randomPickerB;
    public ShuffleBag randomPickerC;
    public ShuffleBag randomPickerD;
    /**
     * Each scenery type has an A and a B variant; drawSlot chooses the variant by pick and the
     * type by the item's resolved type.
     */
    public FrameSet fireSetA, fireSetB;
    public FrameSet woodSetA, woodSetB;
    public FrameSet desertSetA, desertSetB;
    public FrameSet planetSetA, planetSetB;
    /**
     * Four light sets, chosen by pick alone without looking at the item's type.
     */
    public FrameSet lightsSetA, lightsSetB;
    public FrameSet lightsSetC, lightsSetD;

    // Constructor and initializer
    public ScreenRenderer(Resources res)
    {
        this.slotPicksA = new int[16];
        this.slotPicksB = new int[16];
        // draw casts each pool's items to Flare[], so the pools must hold Flare items by the time
        // draw runs.
        this.screenOnePool = new EffectPool(0);
        this.screenTwoPool = new EffectPool(0);
        // Each bag is built with 16, the same as the length of the pick arrays.
        this.randomPickerA = new ShuffleBag(16);
        this.randomPickerB = new ShuffleBag(16);
        this.randomPickerC = new ShuffleBag(16);
        this.randomPickerD = new ShuffleBag(16);

        // Fire, wood, desert and planet frame sets
        this.fireSetA =
            new FrameSet(res, R.drawable.fxsc_fir_a_1,
                R.drawable.fxsc_fir_a_2,R.drawable.fxsc_fir_a_3,
                R.drawable.fxsc_fir_a_4);

        this.fireSetB =
            new FrameSet(res, R.drawable.fxsc_fir_b_1,
                R.drawable.fxsc_fir_b_2,R.drawable.fxsc_fir_b_3,
                R.drawable.fxsc_fir_b_4);

        this.woodSetA =
            new FrameSet(res,R.drawable.fxsc_wood_a_1,
                R.drawable.fxsc_wood_a_2, R.drawable.fxsc_wood_a_3,
                R.drawable.fxsc_wood_a_4);

        this.woodSetB =
            new FrameSet(res, R.drawable.fxsc_wood_b_1,
                R.drawable.fxsc_wood_b_2, R.drawable.fxsc_wood_b_3,
                R.drawable.fxsc_wood_b_4);

        this.desertSetA =
            new FrameSet(res,R.drawable.fxsc_desert_a_1,
                R.drawable.fxsc_desert_a_2, R.drawable.fxsc_desert_a_3,
                R.drawable.fxsc_desert_a_4);

        this.desertSetB =
            new FrameSet(res, R.drawable.fxsc_desert_b_1,
                R.drawable.fxsc_desert_b_2, R.drawable.fxsc_desert_b_3,
                R.drawable.fxsc_desert_b_4);

        this.planetSetA =
            new FrameSet(res, R.drawable.fxsc_planet_a_1,
                R.drawable.fxsc_planet_a_2, R.drawable.fxsc_planet_a_3,
                R.drawable.fxsc_planet_a_4);

        this.planetSetB =
            new FrameSet(res, R.drawable.fxsc_planet_b_1,
                R.drawable.fxsc_planet_b_2, R.drawable.fxsc_planet_b_3,
                R.drawable.fxsc_planet_b_4);

        // Light frame sets
        this.lightsSetA =
            new FrameSet(res, R.drawable.fxsc_lights_a_1,
                R.drawable.fxsc_lights_a_2,R.drawable.fxsc_lights_a_3,
                R.drawable.fxsc_lights_a_4);

        this.lightsSetB =
            new FrameSet(res, R.drawable.fxsc_lights_b_1,
                R.drawable.fxsc_lights_b_2,R.drawable.fxsc_lights_b_3,
                R.drawable.fxsc_lights_b_4);

        this.lightsSetC =
            new FrameSet(res, R.drawable.fxsc_lights_c_1,
                R.drawable.fxsc_lights_c_2,R.drawable.fxsc_lights_c_3,
                R.drawable.fxsc_lights_c_4);

        this.lightsSetD =
            new FrameSet(res, R.drawable.fxsc_lights_d_1,
                R.drawable.fxsc_lights_d_2,R.drawable.fxsc_lights_d_3,
                R.drawable.fxsc_lights_d_4);

        // Only the first frame of fireSetA is measured.
        this.spriteHeight = this.fireSetA.frames[0].getHeight();
    }

    /**
     * Draws the single item at index from pool, using that index's pick to choose a frame set and
     * the item's frame to choose the image. It draws at the item's x, and at its y shifted down by
     * baseY. Any screen number other than 33 or 34 leaves the pick at 0, so the A scenery variant
     * is used.
     */
    public final void drawSlot(int screenNo, Canvas canvas, EffectPool pool, int index, int baseY)
    {
        int value = 0;

        // Screens 33 and 34 each have their own slot picks
        switch (screenNo)
        {
            case 33:
                value = this.slotPicksA[index];
                break;

            case 34:
                value = this.slotPicksB[index];
                break;
        }

        // Each item's frame indexes a four-frame set below, so it must stay within 0–3.
        Flare[] items = (Flare[]) pool.items;

        // Picks 0–3 split evenly between the two scenery variants, and picks 4–15 go through the
        // four light sets in groups of three. For example, a pick of 8 draws from lightsSetB and
        // 13 from lightsSetD. A pick outside 0–15 draws nothing.
        switch (value)
        {
            // First variant of the scenery sprites
            case 0:
            case 1:
                // The resolved type selects the scenery: 1 is fire, 2 wood, 3 desert and 4 planet;
                // any other result draws nothing.
                switch(SlotTypeResolver.resolve(items[index].type))
                {
                    case 2:
                        canvas.drawBitmap
                        (
                            this.woodSetA.frames[items[index].frame],
                            items[index].x,
                            items[index].y + baseY,
                            null
                        );

                        break;

                    case 1:
                        canvas.drawBitmap
                        (
                            this.fireSetA.frames[items[index].frame],
                            items[index].x,
                            items[index].y + baseY,
                            null
                        );

                        break;

                    case 3:
                        canvas.drawBitmap
                        (
                            this.desertSetA.frames[items[index].frame],
                            items[index].x,
                            items[index].y + baseY,
                            null
                        );

                        break;

                    case 4:
                        canvas.drawBitmap
                        (
                            this.planetSetA.frames[items[index].frame],
                            items[index].x,
                            items[index].y + baseY,
                            null
                        );

                        break;
                }
                break;

            // Second variant of the scenery sprites
            case 2:
            case 3:
                // The type mapping is the same as for the A variant, but it uses the B sets.
                switch(SlotTypeResolver.resolve(items[index].type))
                {
                    case 2:
                        canvas.drawBitmap
                        (
                            this.woodSetB.frames[items[index].frame],
                            items[index].x,
                            items[index].y + baseY,
                            null
                        );

                        break;

                    case 1:
                        canvas.drawBitmap
                        (
                            this.fireSetB.frames[items[index].frame],
                            items[index].x,
                            items[index].y + baseY,
                            null
                        );

                        break;

                    case 3:
                        canvas.drawBitmap
                        (
                            this.desertSetB.frames[items[index].frame],
                            items[index].x,
                            items[index].y + baseY,
                            null
                        );

                        break;

                    case 4:
                        canvas.drawBitmap
                        (
                            this.planetSetB.frames[items[index].frame],
                            items[index].x,
                            items[index].y + baseY,
                            null
                        );

                        break;
                }
                break;

            // Light sprites
            case 4:
            case 5:
            case 6:
                canvas.drawBitmap
                (
                    this.lightsSetA.frames[items[index].frame],
                    items[index].x,
                    items[index].y + baseY,
                    null
                );

                break;

            case 7:
            case 8:
            case 9:
                canvas.drawBitmap
                (
                    this.lightsSetB.frames[items[index].frame],
                    items[index].x,
                    items[index].y + baseY,
                    null
                );

                break;

            case 10:
            case 11:
            case 12:
                canvas.drawBitmap
                (
                    this.lightsSetC.frames[items[index].frame],
                    items[index].x,
                    items[index].y + baseY,
                    null
                );

                break;

            case 13:
            case 14:
            case 15:
                canvas.drawBitmap
                (
                    this.lightsSetD.frames[items[index].frame],
                    items[index].x,
                    items[index].y + baseY,
                    null
                );

                break;
        }
    }

    /**
     * Draws the four current slots of one screen, first choosing new slots and picks if the screen
     * has none active. The four items stay active across calls, so the same slots and picks are
     * redrawn on every call until their active flags are cleared.
     */
    public final void draw(int screenNo, Canvas canvas)
    {
        // Any screen other than 34 uses the screenOnePool pool, but slot indices are only loaded for
        // screen 33; other screens use index 0 for all four.
        EffectPool pool = this.screenOnePool;

        int index1 = 0, index2 = 0, index3 = 0, index4 = 0;

        switch (screenNo)
        {
            case 33:
                index1 = this.firstSlotA;
                index2 = this.secondSlotA;
                index3 = this.thirdSlotA;
                index4 = this.fourthSlotA;
                break;

            case 34:
                pool = this.screenTwoPool;
                index1 = this.firstSlotB;
                index2 = this.secondSlotB;
                index3 = this.thirdSlotB;
                index4 = this.fourthSlotB;
                break;
        }

        // All four indices must lie inside this array.
        Flare[] items = (Flare[]) pool.items;

        // Set when any of the current slots is already initialized;
        // otherwise new slots and picks are chosen at random
        boolean alreadyPicked = false;

        // The screen gets new picks and slots only when all four items are inactive; one active
        // item is enough to keep the current set.
        if
        (
            items[index1].active ||
            items[index2].active ||
            items[index3].active ||
            items[index4].active
        )
            alreadyPicked = true;

        if (!alreadyPicked)
        {
            // Picks are refilled before the slot indices are taken, so the new slots are drawn
            // with a fresh set of 16 picks.
            switch (screenNo)
            {
                case 33:
                    for (int i = 0; i < 16; i++)
                        this.slotPicksA[i] = this.randomPickerC.next();

                    break;

                case 34:
                    for (int i = 0; i < 16; i++)
                        this.slotPicksB[i] = this.randomPickerD.next();

                    break;
            }

            // The four slot indices are drawn one after another from the same bag; they index
            // items in the pool for this screen and must be inside that pool's bounds.
            switch (screenNo)
            {
                case 33:
                    this.firstSlotA = this.randomPickerA.next();
                    this.secondSlotA = this.randomPickerA.next();
                    this.thirdSlotA = this.randomPickerA.next();
                    this.fourthSlotA = this.randomPickerA.next();

                    index1 = this.firstSlotA;
                    index2 = this.secondSlotA;
                    index3 = this.thirdSlotA;
                    index4 = this.fourthSlotA;

                    break;

                case 34:
                    this.firstSlotB = this.randomPickerB.next();
                    this.secondSlotB = this.randomPickerB.next();
                    this.thirdSlotB = this.randomPickerB.next();
                    this.fourthSlotB = this.randomPickerB.next();

                    index1 = this.firstSlotB;
                    index2 = this.secondSlotB;
                    index3 = this.thirdSlotB;
                    index4 = this.fourthSlotB;

                    break;
            }

            // Screen was initialized
            items[index1].active = true;
            // Marking these items active is what stops the next call from choosing again.
            items[index2].active = true;
            items[index3].active = true;
            items[index4].active = true;
        }

        // The offsetY of the first slot's item applies to all four slots, so they move up and down
        // together.
        int currentY = items[index1].offsetY;

        // Order matters only where slots overlap: later slots are drawn over earlier ones.
        this.drawSlot(screenNo, canvas, pool, index1, currentY);
        this.drawSlot(screenNo, canvas, pool, index2, currentY);
        this.drawSlot(screenNo, canvas, pool, index3, currentY);
        this.drawSlot(screenNo, canvas, pool, index4, currentY);
    }
}
