/*
 * Keeps a fixed ring of reusable effect slots whose element class and size follow the kind passed
 * to the constructor: 1 gives 16 Puffs, 2 gives 10 Flares, 3 gives 8 Sparks, and any other value
 * gives 16 Flares. The array sits in an untyped field, so every method switches on kind and casts
 * it the same way. add overwrites the slot at cursor and advances cursor, wrapping to 0, so once
 * the ring is full the oldest spawn is reused. animate and move step Flare frame timers for kinds
 * 0 and 2, and move also shifts x using the speed and moveInterval that setScale fills in.
 */
package app.game;

import app.util.Config;

public final class EffectPool {

    /**
     * Every slot is created up front, so later casts never meet a null element; kind keeps the raw
     * typeId, which is what the other methods switch on.
     */
    public EffectPool(int typeId) {
        kind = typeId;
        switch(typeId) {
            case 1:
                items = new Puff[16];
                for(int i=0;i<16;i++) ((Puff[])items)[i] = new Puff();
                break;
            case 2:
                items = new Flare[10];
                for(int i=0;i<10;i++) ((Flare[])items)[i] = new Flare();
                break;
            case 3:
                items = new Spark[8];
                for(int i=0;i<8;i++) ((Spark[])items)[i] = new Spark();
                break;
            default:
                items = new Flare[16];
                for(int i=0;i<16;i++) ((Flare[])items)[i] = new Flare();
                break;
        }
    }
    // queries
    public Flare find(int type) {
        // The instanceof test in the loop condition ends the scan at once for Puff or Spark pools;
        // with no matching Flare the caller gets a new Flare that is not in the pool, never null.
        Flare none = new Flare();
        for(int i=0;items instanceof Flare[] && i<((Flare[])items).length;i++) {
            if(((Flare[])items)[i].type==type) return ((Flare[])items)[i];
        }
        return none;
    }
    // updates
    public void animate(float ms) {
        // At most one frame step is taken per call: only one threshold is subtracted, so a call
        // with ms far above it still advances a single frame. Kinds other than 0 and 2 are left
        // untouched.
        switch(kind) {
            case 0: {
                for(int i=0;i<16;i++) {
                    final Flare f = ((Flare[]) items)[i];
                    f.frameTime += ms;
                    // Example: frameTime 290 plus 16 ms gives 306, which passes 300, so frame goes
                    // up by one and frameTime becomes 6.
                    if ( f.frameTime > 300f ) {
                        f.frame++;
                        // In kind 0 an effect plays four frames once; on reaching frame 4 it is
                        // switched off and its timers cleared.
                        if ( f.frame >= 4 ) {
                            f.active = false;
                            f.frameTime = 0f;
                            f.frame = 0;
                        } else {
                            f.frameTime = f.frameTime - 300f;
                        }
                    }
                }
            }
            break;
            case 2: {
                for(int i=0;i<10;i++) {
                    final Flare f = ((Flare[]) items)[i];
                    f.frameTime += ms;
                    if ( f.frameTime > 250f ) {
                        f.frame++;
                        // Kind 2 loops its four frames and never deactivates, so frame stays
                        // within 0..3, matching four-frame sprite sheets.
                        if ( f.frame >= 4 ) {
                            f.frame = 0;
                            f.frameTime = 0f;
                        } else {
                            f.frameTime = f.frameTime - 250f;
                        }
                    }
                }
            }
            break;
        }
    }
    /**
     * Besides advancing frames, moves x left by speed px/s over the accumulated elapsed time
     * once at least moveInterval has built up. For example, speed 120 with 9 ms elapsed gives
     * round(1.08) = 1 px.
     */
    public void move(float ms) {
        switch(kind) {
            case 0: {
                for(int i=0;i<16;i++) {
                    final Flare f = ((Flare[]) items)[i];
                    f.frameTime += ms;
                    f.elapsed += ms;
                    if ( f.frameTime > 300f ) {
                        f.frame++;
                        if ( f.frame >= 4 ) {
                            f.active = false;
                            f.frameTime = 0f;
                            f.frame = 0;
                        }
                        f.frameTime = f.frameTime - 300f;
                    }
                    // elapsed is cleared rather than reduced, so all time built up since the last
                    // shift goes into this one step's distance.
                    if ( f.elapsed >= f.moveInterval) {
                        f.x -= Config.roundToInt(f.speed / 1000 * f.elapsed);
                        f.elapsed = 0f;
                    }
                }
            }
            break;
            case 2: {
                for(int i=0;i<10;i++) {
                    final Flare f = ((Flare[]) items)[i];
                    f.frameTime += ms;
                    f.elapsed += ms;
                    if ( f.frameTime > 250f ) {
                        f.frame++;
                        // Here frameTime is reduced by 250 on every step, including the wrap back
                        // to frame 0.
                        if ( f.frame >= 4 )
                            f.frame = 0;
                        f.frameTime = f.frameTime - 250f;
                    }
                    if ( f.elapsed >= f.moveInterval) {
                        f.x -= Config.roundToInt(f.speed / 1000 * f.elapsed);
                        f.elapsed = 0f;
                    }
                }
            }
            break;
        }
    }
    // spawns
    public void add(int posx, int posy, int type, int offsetY) {
        // The slot at cursor is overwritten whether or not it is still active.
        switch(kind) {
            case 0: {
                final Flare f = ((Flare[])items)[cursor];
                f.type = type;
                f.active = false;
                f.frameTime = 0f;
                f.frame = 0;
                f.x = posx;
                f.y = posy;
                f.elapsed = 0f;
                f.offsetY = offsetY;
                if( ++cursor >= 16 ) cursor = 0;
            }
            break;
            // Java tries every case label before default whatever their order, so kinds 1 and 2
            // never reach this branch; it serves kind 3 and casts to Spark.
            default: {
                final Spark s = ((Spark[])items)[cursor];
                s.type = type;
                s.active = true;
                // The starting frame comes from the slot's picker instead of starting at 0.
                s.frame = s.picker.next();
                s.startX = posx;
                s.startY = posy;
                s.offsetY = offsetY;
                if( ++cursor >= 8 ) cursor = 0;
            }
            break;
            case 1: {
                final Puff r = ((Puff[])items)[cursor];
                r.type = type;
                r.active = true;
                r.frame = r.picker.next();
                r.startX = posx;
                r.startY = posy;
                if( ++cursor >= 16 ) cursor = 0;
            }
            break;
            case 2: {
                final Flare f = ((Flare[])items)[cursor];
                f.type = type;
                f.active = true;
                f.frameTime = 0f;
                f.frame = 0;
                f.x = posx;
                f.y = posy;
                f.elapsed = 0f;
                f.offsetY = offsetY;
                // This wrap limit must equal the 10 Flares built for kind 2, or cursor would index
                // past the array.
                if( ++cursor >= 10 ) cursor = 0;
            }
            break;
        }
    }
    // meta ops
    public final void reset() {
        // Each branch also rewinds cursor so the next add fills slot 0; as in add, the default
        // branch serves kind 3 with its 8 Sparks.
        switch(kind) {
            case 0: {
                cursor = 0;
                for(int i=0;i<16;i++) {
                    final Flare f = ((Flare[])items)[i];
                    f.type = 1;
                    f.active = false;
                    f.frameTime = 0f;
                    f.frame = 0;
                    f.x = 0;
                    f.y = 0;
                    f.elapsed = 0f;
                }
            }
            break;
            default: {
                cursor = 0;
                for(int i=0;i<8;i++) {
                    final Spark s = ((Spark[])items)[i];
                    s.type = 1;
                    s.active = false;
                    s.frame = 0;
                    s.startX = 0;
                    s.startY = 0;
                }
            }
            break;
            case 2: {
                cursor = 0;
                for(int i=0;i<10;i++) {
                    ((Flare[]) items)[i].reset();
                }
            }
            break;
            case 1: {
                cursor = 0;
                for(int i=0;i<16;i++) {
                    final Puff r = ((Puff[])items)[i];
                    r.type = 1;
                    r.active = false;
                    r.frame = 0;
                    r.startX = 0;
                    r.startY = 0;
                }
            }
            break;
        }
    }
    // set fx sprites speed
    public void setScale(float scaleX, float scaleY, int width, int height) {
        // speed is width * scaleX pixels per second and moveInterval the milliseconds per pixel:
        // width 48 and scaleX 2.5 give speed 120 and moveInterval about 8.33 ms. A zero speed
        // makes moveInterval infinite in float division, so move never shifts x. Only kinds 0 and
        // 2 are updated.
        switch(kind) {
            case 0: {
                for(int i=0;i<16;i++) {
                    final Flare f = ((Flare[])items)[i];
                    f.speed = width * scaleX;
                    f.moveInterval = 1000/f.speed;
                }
            }
            break;
            case 2: {
                for(int i=0;i<10;i++) {
                    final Flare f = ((Flare[])items)[i];
                    f.speed = width * scaleX;
                    f.moveInterval = 1000/f.speed;

                }
            }
            break;
        }
    }
    // registers
    public final int kind;
    /**
     * Holds Puff[], Flare[] or Spark[] according to kind; code outside must cast it the same way.
     */
    public Object items;
    /**
     * Index of the next slot add will overwrite; wrapping keeps it below the pool size.
     */
    public int cursor;
}
