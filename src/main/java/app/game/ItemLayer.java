/*
 * Loads five four-frame item sprite sheets, records each sheet's height, and keeps two pools of 10
 * Flares, one per screen. draw walks the pool for a screen and paints each active flare with the
 * sheet its resolved type selects, at its x and at y plus offsetY. The frame index comes straight
 * from the flare, so it relies on kind-2 animation keeping frame within 0..3.
 */
package app.game;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.lannorel.samuraivsrobots.R;

public final class ItemLayer {
    public ItemLayer(Resources res) {
        swordSprite = new SpriteSheet(res, R.drawable.item_sword_1, R.drawable.item_sword_2, R.drawable.item_sword_3, R.drawable.item_sword_4);
        potionSprite = new SpriteSheet(res, R.drawable.item_potion_1, R.drawable.item_potion_2, R.drawable.item_potion_3, R.drawable.item_potion_4);
        coinSprite = new SpriteSheet(res, R.drawable.item_coins_1, R.drawable.item_coins_2, R.drawable.item_coins_3, R.drawable.item_coins_4);
        keySprite = new SpriteSheet(res, R.drawable.item_key_1, R.drawable.item_key_2, R.drawable.item_key_3, R.drawable.item_key_4);
        doorSprite = new SpriteSheet(res, R.drawable.item_door_1, R.drawable.item_door_2, R.drawable.item_door_3, R.drawable.item_door_4);

        // Each height is read from frame 0 only.
        swordHeight = swordSprite.frames[0].getHeight();
        potionHeight = potionSprite.frames[0].getHeight();
        coinsHeight = coinSprite.frames[0].getHeight();
        keyHeight = keySprite.frames[0].getHeight();
        doorHeight = doorSprite.frames[0].getHeight();

        screenOneItems = new EffectPool(2);
        screenTwoItems = new EffectPool(2);
    }

    // actions
    public final void draw(int screenNo, final Canvas canvas) {
        // Screen 34 draws screenTwoItems; every other screen number draws screenOneItems.
        EffectPool pool = screenOneItems;
        // default shares the empty body of case 32, so only the case-33 label switches pools.
        switch (screenNo - 1) {
            default:
            case 32 : break;
            case 33 : pool = screenTwoItems; break;
        }

        // Loops over all 10 slots, matching the kind-2 pool size; inactive slots are skipped.
        for(int i=0;i<10;i++) {
            Bitmap b = null;
            if (((Flare[])pool.items)[i].active) {
                // The resolved code picks the sheet: 9 sword, 10 potion, 11 key, 12 coins, 13
                // door; any other code draws nothing for that slot.
                switch (SlotTypeResolver.resolve(((Flare[])pool.items)[i].type)) {
                    case 9:
                        b = swordSprite.frames[((Flare[])pool.items)[i].frame];
                        // The drawn y adds the flare's offsetY, the offset passed to add at
                        // spawn.
                        canvas.drawBitmap(b, ((Flare[]) pool.items)[i].x, ((Flare[]) pool.items)[i].y + ((Flare[]) pool.items)[i].offsetY, null);
                        break;
                    case 12:
                        b = coinSprite.frames[((Flare[])pool.items)[i].frame];
                        canvas.drawBitmap(b, ((Flare[]) pool.items)[i].x, ((Flare[]) pool.items)[i].y + ((Flare[]) pool.items)[i].offsetY, null);
                        break;
                    case 10:
                        b = potionSprite.frames[((Flare[])pool.items)[i].frame];
                        canvas.drawBitmap(b, ((Flare[]) pool.items)[i].x, ((Flare[]) pool.items)[i].y + ((Flare[]) pool.items)[i].offsetY, null);
                        break;
                    case 11:
                        b = keySprite.frames[((Flare[])pool.items)[i].frame];
                        canvas.drawBitmap(b, ((Flare[]) pool.items)[i].x, ((Flare[]) pool.items)[i].y + ((Flare[]) pool.items)[i].offsetY, null);
                        break;
                    case 13:
                        b = doorSprite.frames[((Flare[])pool.items)[i].frame];
                        canvas.drawBitmap(b, ((Flare[]) pool.items)[i].x, ((Flare[]) pool.items)[i].y + ((Flare[]) pool.items)[i].offsetY, null);
                        break;
                }
            }
        }
    }

    // layers
    public EffectPool screenOneItems, screenTwoItems;
    // sprites
    public SpriteSheet swordSprite; // 4 frames
    public SpriteSheet potionSprite; // 4
    public SpriteSheet coinSprite; // 4
    public SpriteSheet keySprite; // 4
    public SpriteSheet doorSprite; // 4
    public int cellHeight, screenWidth;
    public int screenHeight;
    public int swordHeight, potionHeight, coinsHeight, keyHeight, doorHeight;
}
