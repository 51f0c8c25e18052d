/*
 * Keeps a ring of nine reusable particles that play short four-frame effects. spawn writes a type,
 * position and vertical offset into the slot at nextSlot and moves nextSlot on, without checking
 * whether that slot is still playing. drawAnimated advances every slot's frame and movement timers
 * and then calls drawEffects, which draws each active slot with the animation its resolved kind
 * selects. The ten animations and their first-frame heights are loaded once in the constructor and
 * shared by all slots.
 */
package app.game;

import android.content.res.Resources;
import android.graphics.Canvas;

import com.lannorel.samuraivsrobots.R;

import java.util.Objects;

import app.util.Config;

public final class EffectManager {
    /**
     * Each ...Fx field is a four-frame animation, and each matching ...Height is the height of its
     * frame 0, read once in the constructor.
     */
    public FrameAnimation desertFx;
    public int desertHeight;
    public FrameAnimation doorFx;
    public int doorHeight;
    public FrameAnimation fightFx;
    public int fightHeight;
    public FrameAnimation fireFx;
    public int fireHeight;
    public FrameAnimation coinsFx;
    public int coinsHeight;
    public FrameAnimation keyFx;
    public int keyHeight;
    /**
     * Index of the slot the next spawn overwrites; it cycles from 0 to 8 and only spawn changes
     * it.
     */
    public int nextSlot;
    public int screenWidth;
    public int screenHeight;
    public FrameAnimation planetFx;
    public int planetHeight;
    public FrameAnimation potionFx;
    public int potionHeight;
    /**
     * Base line for placing effects: spawn stores cellHeight minus the effect's frame height as
     * the slot's baseY.
     */
    public int cellHeight;
    /**
     * Nine particles created in the constructor; every loop here runs over exactly nine, so the
     * array length must stay 9.
     */
    public Particle[] slots;
    public FrameAnimation swordFx;
    public int swordHeight;
    public FrameAnimation woodFx;
    public int woodHeight;

    /**
     * The particles are created first, so spawn and drawAnimated never meet a null slot; then the
     * ten animations are decoded and the height of frame 0 of each is cached for spawn.
     */
    public EffectManager(Resources res) {
        Config.checkNotNullParameter(res, "res");
        Particle[] slotsInit = new Particle[9];
        for (int i = 0; i < 9; i++) {
            slotsInit[i] = new Particle();
        }
        this.slots = slotsInit;
        this.fightFx = new FrameAnimation(res, R.drawable.fx_fight_1, R.drawable.fx_fight_2, R.drawable.fx_fight_3, R.drawable.fx_fight_4);
        this.swordFx = new FrameAnimation(res, R.drawable.fx_sword_1, R.drawable.fx_sword_2, R.drawable.fx_sword_3, R.drawable.fx_sword_4);
        this.potionFx = new FrameAnimation(res, R.drawable.fx_potion_1, R.drawable.fx_potion_2, R.drawable.fx_potion_3, R.drawable.fx_potion_4);
        this.coinsFx = new FrameAnimation(res, R.drawable.fx_coins_1, R.drawable.fx_coins_2, R.drawable.fx_coins_3, R.drawable.fx_coins_4);
        this.fireFx = new FrameAnimation(res, R.drawable.fx_fir_1, R.drawable.fx_fir_2, R.drawable.fx_fir_3, R.drawable.fx_fir_4);
        this.woodFx = new FrameAnimation(res, R.drawable.fx_wood_1, R.drawable.fx_wood_2, R.drawable.fx_wood_3, R.drawable.fx_wood_4);
        this.desertFx = new FrameAnimation(res, R.drawable.fx_desert_1, R.drawable.fx_desert_2, R.drawable.fx_desert_3, R.drawable.fx_desert_4);
        this.planetFx = new FrameAnimation(res, R.drawable.fx_planet_1, R.drawable.fx_planet_2, R.drawable.fx_planet_3, R.drawable.fx_planet_4);
        this.keyFx = new FrameAnimation(res, R.drawable.fx_key_1, R.drawable.fx_key_2, R.drawable.fx_key_3, R.drawable.fx_key_4);
        this.doorFx = new FrameAnimation(res, R.drawable.fx_door_1, R.drawable.fx_door_2, R.drawable.fx_door_3, R.drawable.fx_door_4);
        this.fightHeight = this.fightFx.frames[0].getHeight();
        this.swordHeight = this.swordFx.frames[0].getHeight();
        this.potionHeight = this.potionFx.frames[0].getHeight();
        this.coinsHeight = this.coinsFx.frames[0].getHeight();
        this.keyHeight = this.keyFx.frames[0].getHeight();
        this.doorHeight = this.doorFx.frames[0].getHeight();
        this.fireHeight = this.fireFx.frames[0].getHeight();
        this.woodHeight = this.woodFx.frames[0].getHeight();
        this.desertHeight = this.desertFx.frames[0].getHeight();
        this.planetHeight = this.planetFx.frames[0].getHeight();
    }

    /**
     * Starts an effect of the given type at (px, py) in the slot at nextSlot, overwriting what it
     * held. Types are matched through type - 1, so type 2 takes fireHeight, type 10 swordHeight
     * and type 22 fightHeight; a type with no case, such as 1, keeps an offset of 0 and gets baseY
     * equal to cellHeight.
     */
    public final void spawn(int px, int py, int type) {
        // Skip the spawn when a terrain effect of the same type is already running
        boolean running = false;
        // Only active slots whose kind resolves to 1 to 4 are compared, and against their raw
        // kind, not the resolved value; slots resolving to anything else never block a spawn.
        for (int i = 0; i < 9; i++) {
            Particle p = this.slots[i];
            if (p.active) {
                switch (SlotTypeResolver.resolve(p.kind)) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        if (type != this.slots[i].kind) {
                            break;
                        } else {
                            running = true;
                            break;
                        }
                }
            }
        }
        if (running) return;

        // Type 0 is refused: throw null raises a NullPointerException before any slot changes.
        if (type == 0) throw null;
        int spawnOffset = 0;
        switch (type - 1) {
            case 1:
                spawnOffset = this.fireHeight;
                // Types 2 to 5 are terrain effects and set the global pendingLastSound flag.
                Config.pendingLastSound = true;
                break;
            case 2:
                spawnOffset = this.woodHeight;
                Config.pendingLastSound = true;
                break;
            case 3:
                spawnOffset = this.desertHeight;
                Config.pendingLastSound = true;
                break;
            case 4:
                spawnOffset = this.planetHeight;
                Config.pendingLastSound = true;
                break;
            case 9:
                spawnOffset = this.swordHeight;
                break;
            case 10:
                spawnOffset = this.potionHeight;
                break;
            case 11:
                spawnOffset = this.keyHeight;
                break;
            case 12:
                spawnOffset = this.coinsHeight;
                break;
            case 13:
                spawnOffset = this.doorHeight;
                break;
            case 21:
                spawnOffset = this.fightHeight;
                break;
        }

        // The offset is taken from cellHeight and then added to y when drawing, which lifts each
        // effect by its own frame height.
        int spawnY = this.cellHeight - spawnOffset;
        Particle p = this.slots[this.nextSlot];
        Objects.requireNonNull(p);
        p.kind = type;
        p.active = true;
        // The frame index and all three timers are zeroed, so a reused slot restarts at frame 0
        // with a fresh move interval.
        p.frameTimer = 0.0f;
        p.frame = 0;
        p.x = px;
        p.y = py;
        p.moveTimer = 0.0f;
        p.ageTimer = 0.0f;
        // With cellHeight 100 and a 60-pixel fire frame, baseY is 40, and the frame is drawn from
        // py + 40, so its bottom sits at py + 100.
        p.baseY = spawnY;

        // From slot 8 the next spawn goes to slot 0, so the tenth spawn overwrites the first even
        // if it is still playing; a skipped duplicate does not advance nextSlot.
        int next = this.nextSlot + 1;
        this.nextSlot = next < 9 ? next : 0;
    }

    /**
     * Draws each active slot at (x, y + baseY) using frame p.frame of the animation chosen by its
     * resolved kind: 1 to 4 give fire, wood, desert and planet; 9 to 13 give sword, potion, key,
     * coins and door; 21 gives fight; any other value draws nothing. Each array has four frames,
     * so p.frame must lie in 0 to 3.
     */
    public final void drawEffects(Canvas canvas) {
        for (int i = 0; i < 9; i++) {
            Particle p = this.slots[i];
            if (p.active) {
                int offset = p.baseY;
                switch (SlotTypeResolver.resolve(p.kind)) {
                    case 1:
                        canvas.drawBitmap(this.fireFx.frames[p.frame], p.x, p.y + offset, null);
                        break;
                    case 2:
                        canvas.drawBitmap(this.woodFx.frames[p.frame], p.x, p.y + offset, null);
                        break;
                    case 3:
                        canvas.drawBitmap(this.desertFx.frames[p.frame], p.x, p.y + offset, null);
                        break;
                    case 4:
                        canvas.drawBitmap(this.planetFx.frames[p.frame], p.x, p.y + offset, null);
                        break;
                    default:
                        switch (SlotTypeResolver.resolve(p.kind)) {
                            case 9:
                                canvas.drawBitmap(this.swordFx.frames[p.frame], p.x, p.y + offset, null);
                                break;
                            case 10:
                                canvas.drawBitmap(this.potionFx.frames[p.frame], p.x, p.y + offset, null);
                                break;
                            case 11:
                                canvas.drawBitmap(this.keyFx.frames[p.frame], p.x, p.y + offset, null);
                                break;
                            case 12:
                                canvas.drawBitmap(this.coinsFx.frames[p.frame], p.x, p.y + offset, null);
                                break;
                            case 13:
                                canvas.drawBitmap(this.doorFx.frames[p.frame], p.x, p.y + offset, null);
                                break;
                            case 21:
                                canvas.drawBitmap(this.fightFx.frames[p.frame], p.x, p.y + offset, null);
                                break;
                            default:
                                break;
                        }
                }
            }
        }
    }

    /**
     * Advances every slot, active or not, by deltaTime and then draws. A frame steps each time
     * frameTimer passes 200, but at most one frame per call however large deltaTime is.
     */
    public final void drawAnimated(Canvas canvas, float deltaTime) {
        for (int i = 0; i < 9; i++) {
            Particle p = this.slots[i];
            p.frameTimer += deltaTime;
            p.moveTimer += deltaTime;
            p.ageTimer += deltaTime;
            // 200 is subtracted instead of zeroing the timer, so leftover time carries over: a
            // frameTimer of 230 moves one frame and keeps 30.
            if (p.frameTimer > 200.0f) {
                p.frame++;
                if (p.frame >= 4) {
                    p.finish();
                }
                p.frameTimer -= 200.0f;
            }
            // The move uses the whole moveTimer, not just moveInterval, and then zeroes it, so
            // time past the interval becomes distance instead of being carried. x only decreases,
            // so effects drift left.
            if (p.moveTimer >= p.moveInterval) {
                p.x -= Config.roundToInt((p.speed / 1000) * p.moveTimer);
                p.moveTimer = 0.0f;
            }
        }
        drawEffects(canvas);
    }
}
