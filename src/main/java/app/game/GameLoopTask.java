/*
 * Rebuilds the play-screen grid and the next background image in one pass over the shared
 * GameRenderer. run resets an 8 by 12 grid to 1 and lets the owner's piles and placement methods
 * write tiles into it. It then spawns terrain and ground sprites for the resulting cells, and
 * finally decodes and scales a fresh backdrop image for the owner to draw the screen onto. All
 * state lives in the owner; this class only holds the reference.
 */
package app.game;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.lannorel.samuraivsrobots.R;

import app.util.Config;

public final class GameLoopTask implements Runnable {
    public final GameRenderer owner;

    public GameLoopTask(GameRenderer owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // steps is read before anything changes and sets how many times the pair of quadrant
        // placements runs below.
        int steps = owner.getStepCount();
        owner.spawnCount++;
        // spawnCount cycles 3, 4, 5 and restarts at 2, so once it has first passed 4 a new piece
        // type is chosen on every third run.
        if (owner.spawnCount > 4) {
            owner.spawnCount = 2;
            owner.pendingItem = owner.spawnPieceType();
        }
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 12; j++) {
                owner.screenBackup[i][j] = 1;
            }
        }
        owner.topLeftPile.reset();
        owner.topRightPile.reset();
        owner.bottomLeftPile.reset();
        owner.bottomRightPile.reset();
        // In phase 8 the value from bottomRightPile picks a cell. remaining 8 gives row 5, column
        // 8: 14 is written there, 15 above it, and 2 goes back into the pile. remaining 3 gives
        // row 4, column 9 with 15 in row 3, and 21 goes into topRightPile.
        if (owner.phase == 8) {
            int[][] screen = owner.screenBackup;
            int remaining = owner.bottomRightPile.next();
            int r = (remaining / 6) + 4;
            int c = (remaining % 6) + 6;
            if (remaining >= 6) {
                screen[r][c] = 14;
                screen[r - 1][c] = 15;
                owner.bottomRightPile.replaceCurrent(remaining - 6);
            } else {
                screen[r][c] = 14;
                screen[3][c] = 15;
                owner.topRightPile.replaceCurrent(23 - (5 - remaining));
            }
        }
        // Each of the following steps receives the grid as the earlier steps left it, so their
        // order decides the final tiles.
        owner.shiftPilesForward(owner.screenBackup);
        owner.shiftPilesBackward(owner.screenBackup);
        owner.placeAllTops(owner.screenBackup, 16);
        owner.placeAllTops(owner.screenBackup, 16);
        owner.placeAllTops(owner.screenBackup, 16);
        owner.placeAllTops(owner.screenBackup, 16);
        owner.spawnPiece(owner.screenBackup);
        for (int k = 0; k < steps; k++) {
            owner.placeInQuadrant(owner.screenBackup, 19, 30);
            owner.placeInQuadrant(owner.screenBackup, 19, 32);
        }
        owner.placeAllTops(owner.screenBackup, 17);
        owner.placeAllTops(owner.screenBackup, 17);
        owner.placeAllTops(owner.screenBackup, 17);
        owner.placeAllTops(owner.screenBackup, 17);
        int[][] screen = owner.screenBackup;
        owner.terrain.reset(35);
        owner.ground.reset(35);
        // The first terrain cell found on the screen decides the sprite type
        int type = 1;
        int scanRow = 0;
        scan: while (true) {
            if (scanRow >= 8) {
                break;
            }
            int nextRow = scanRow + 1;
            int scanCol = 0;
            while (true) {
                if (scanCol < 12) {
                    int nextCol = scanCol + 1;
                    int kind = SlotTypeResolver.resolve(screen[scanRow][scanCol]);
                    switch (kind) {
                        case 1:
                            type = 2;
                            break scan;
                        case 2:
                            type = 3;
                            break scan;
                        case 3:
                            type = 4;
                            break scan;
                        case 4:
                            type = 5;
                            break scan;
                        default:
                            scanCol = nextCol;
                            continue;
                    }
                } else {
                    scanRow = nextRow;
                    break;
                }
            }
        }
        // Every cell resolving to 1 to 4 gets a terrain sprite and every cell resolving to 15 a
        // ground sprite, placed at the cell's top-left corner and all using the one type found
        // above.
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 12; col++) {
                int tile = SlotTypeResolver.resolve(screen[row][col]);
                switch (tile) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        owner.terrain.spawn(35, owner.cellRects[row][col].left, owner.cellRects[row][col].top, type);
                        break;
                    default:
                        if (tile == 15) {
                            owner.ground.spawn(35, owner.cellRects[row][col].left, owner.cellRects[row][col].top, type);
                            break;
                        } else {
                            break;
                        }
                }
            }
        }
        // The decode is stored in newImage first because the scaling reads it back through
        // getNewImage; the scaled copy then replaces it and becomes the canvas target.
        Bitmap decoded = BitmapFactory.decodeResource(owner.resources, R.drawable.bg_play_h, owner.decodeOptions);
        Config.checkNotNullExpressionValue(decoded, "decodeResource(mResource\u2026h, mBitmapFactoryOptions)");
        owner.backdrop.setNewImage(decoded);
        ScrollBuffer backdrop = owner.backdrop;
        Bitmap scaled = Bitmap.createScaledBitmap(backdrop.getNewImage(), backdrop.screenPixelWidth, backdrop.screenPixelHeight, true);
        Config.checkNotNullExpressionValue(scaled, "createScaledBitmap(mScre\u2026mScreenPixelHeight, true)");
        backdrop.setNewImage(scaled);
        Canvas canvas = new Canvas(backdrop.getNewImage());
        owner.drawScreen(35, canvas);
    }
}
