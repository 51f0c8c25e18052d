/*
 * Loads four eight-frame object sets and keeps three Spark pools, one per screen. spawn keeps posy
 * as given and stores baseY minus the sprite height as the slot's offsetY, so the vertical shift
 * is applied wherever that offset is read; height is read from the first fir frame.
 */
package app.game;

import android.content.res.Resources;

import com.lannorel.samuraivsrobots.R;

public final class ObjectLayer {
    public ObjectLayer(Resources res) {
        firSprites = new FrameSet(res, R.drawable.object_fir_1, R.drawable.object_fir_2, R.drawable.object_fir_3, R.drawable.object_fir_4,
                R.drawable.object_fir_5, R.drawable.object_fir_6, R.drawable.object_fir_7, R.drawable.object_fir_8);
        woodSprites = new FrameSet(res, R.drawable.object_wood_1, R.drawable.object_wood_2, R.drawable.object_wood_3, R.drawable.object_wood_4,
                R.drawable.object_wood_5, R.drawable.object_wood_6, R.drawable.object_wood_7, R.drawable.object_wood_8);
        desertSprites = new FrameSet(res, R.drawable.object_desert_1, R.drawable.object_desert_2, R.drawable.object_desert_3, R.drawable.object_desert_4,
                R.drawable.object_desert_5, R.drawable.object_desert_6, R.drawable.object_desert_7, R.drawable.object_desert_8);
        planetSprites = new FrameSet(res, R.drawable.object_planet_1, R.drawable.object_planet_2, R.drawable.object_planet_3, R.drawable.object_planet_4,
                R.drawable.object_planet_5, R.drawable.object_planet_6, R.drawable.object_planet_7, R.drawable.object_planet_8);

        height = firSprites.frames[0].getHeight();
        firstLayer = new EffectPool(3);
        secondLayer = new EffectPool(3);
        thirdLayer = new EffectPool(3);
    }

    // actions
    public final void spawn(int screenNo, int posx, int posy, int type) {
        // Example: height 40 and baseY 30 store offsetY -10; with baseY left at 0 the offset is
        // minus the full height.
        int basey = height;
        EffectPool l = firstLayer;
        // Screens 34 and 35 use the second and third pools; any other number goes to the first.
        switch(screenNo - 1) {
            case 33: l = secondLayer; break;
            case 34: l = thirdLayer; break;
        }

        // The spawn's offsetY carries the offset baseY minus sprite height, so baseY must be set
        // before spawning.
        l.add(posx, posy, type, baseY - basey);

    }

    public final void reset(int screenNo) {
        // Only screens 33 to 35 reset a pool; other numbers do nothing.
        switch(screenNo - 1) {
            case 32: firstLayer.reset(); break;
            case 33: secondLayer.reset(); break;
            case 34: thirdLayer.reset(); break;
        }
    }

    // registers
    public FrameSet firSprites; //  8
    public FrameSet woodSprites; // 8
    public FrameSet desertSprites; // 8
    public FrameSet planetSprites; // 8
    // layers
    public EffectPool firstLayer, secondLayer, thirdLayer;
    //
    public int height;
    public int baseY;
}
