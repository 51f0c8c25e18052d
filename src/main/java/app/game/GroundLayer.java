/*
 * Loads four eight-frame ground animations and keeps three Puff pools, one per screen, into which
 * spawn places pieces after shifting their y by baseY minus the sprite height. height comes from
 * the first fir frame; baseY is not set here and stays 0 until assigned.
 */
package app.game;

import android.content.res.Resources;

import com.lannorel.samuraivsrobots.R;

public final class GroundLayer {
    public GroundLayer(Resources res) {
        firSprites = new FrameAnimation(res, R.drawable.ground_fir_1, R.drawable.ground_fir_2, R.drawable.ground_fir_3, R.drawable.ground_fir_4,
                R.drawable.ground_fir_5, R.drawable.ground_fir_6, R.drawable.ground_fir_7, R.drawable.ground_fir_8);
        woodSprites = new FrameAnimation(res, R.drawable.ground_wood_1, R.drawable.ground_wood_2, R.drawable.ground_wood_3, R.drawable.ground_wood_4,
                R.drawable.ground_wood_5, R.drawable.ground_wood_6, R.drawable.ground_wood_7, R.drawable.ground_wood_8);
        desertSprites = new FrameAnimation(res, R.drawable.ground_desert_1, R.drawable.ground_desert_2, R.drawable.ground_desert_3, R.drawable.ground_desert_4,
                R.drawable.ground_desert_5, R.drawable.ground_desert_6, R.drawable.ground_desert_7, R.drawable.ground_desert_8);
        planetSprites = new FrameAnimation(res, R.drawable.ground_planet_1, R.drawable.ground_planet_2, R.drawable.ground_planet_3, R.drawable.ground_planet_4,
                R.drawable.ground_planet_5, R.drawable.ground_planet_6, R.drawable.ground_planet_7, R.drawable.ground_planet_8);
        height = firSprites.frames[0].getHeight();
        firstLayer = new EffectPool(1);
        secondLayer = new EffectPool(1);
        thirdLayer = new EffectPool(1);
    }

    // actions
    // shifts y by the distance between baseY and the sprite height
    public final void spawn(int screenNo, int posx, int posy, int type) {
        int basey = posy;
        // Both branches give posy + baseY - height: height 40, baseY 30 and posy 100 yield 90,
        // while height 20 with the same values yields 110.
        if(height > baseY) {
            basey = height - baseY;
            basey = posy - basey;
        } else {
            basey = baseY - height;
            basey = posy + basey;
        }

        EffectPool l = firstLayer;
        // screenNo 34 and 35 choose the second and third pools; every other number, 33 included,
        // uses the first.
        switch(screenNo - 1) {
            case 33: l = secondLayer; break;
            case 34: l = thirdLayer; break;
        }
        // A Puff slot has no offsetY, so add takes none from it; the ring wraps at 16.
        l.add(posx, basey, type, 0);
    }

    public final void reset(int screenNo) {
        // Only screens 33, 34 and 35 clear a pool; other numbers leave all three untouched, even
        // though spawn sends them to the first pool.
        switch(screenNo - 1) {
            case 32: firstLayer.reset(); break;
            case 33: secondLayer.reset(); break;
            case 34: thirdLayer.reset(); break;
        }
    }

    // registers
    public FrameAnimation firSprites; //  8 frames
    public FrameAnimation woodSprites; // 8
    public FrameAnimation desertSprites; // 8
    public FrameAnimation planetSprites; // 8
    // layers
    public EffectPool firstLayer, secondLayer, thirdLayer;

    public int height;
    public int baseY;
}
