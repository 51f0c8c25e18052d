package app.game;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.lannorel.samuraivsrobots.R;

import app.util.Config;

/**
 * Builds the next screen into the 8x12 screenBackup grid, spawns its sprites and renders the
 * result into the backdrop's incoming image.
 */
public final class GameLoopTask implements Runnable {
    public final GameRenderer owner;

    public GameLoopTask(GameRenderer owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        GameRenderer owner = this.owner;
        Config.checkNotNullParameter(owner, "this$0");
        int speed = owner.getStepCount();
        owner.spawnCount++;
        // spawnCount cycles through 3, 4, 5; on 5 it falls back to 2 and a new start piece is
        // picked.
        if (owner.spawnCount > 4) {
            owner.spawnCount = 2;
            owner.pendingItem = owner.spawnPieceType();
        }
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 12; j++) {
                // Every cell is reset to 1 before the piles and pieces are placed again.
                owner.screenBackup[i][j] = 1;
            }
        }
        owner.topLeftPile.reset();
        owner.topRightPile.reset();
        owner.bottomLeftPile.reset();
        owner.bottomRightPile.reset();
        if (owner.phase == 8) {
            int[][] array = owner.screenBackup;
            Config.checkNotNullParameter(array, "screen");
            int iA = owner.bottomRightPile.next();
            // Each row holds 6 cells starting at row 4, column 6; a count of 8 gives row 5, column
            // 8, and 15 goes in the cell above it.
            int i2 = (iA / 6) + 4;
            int i3 = (iA % 6) + 6;
            if (iA >= 6) {
                array[i2][i3] = 14;
                array[i2 - 1][i3] = 15;
                owner.bottomRightPile.replaceCurrent(iA - 6);
            } else {
                // With fewer than 6 left, 15 goes in row 3, and the right pile count becomes 18 +
                // count, for example 21 for a count of 3.
                array[i2][i3] = 14;
                array[3][i3] = 15;
                owner.topRightPile.replaceCurrent(23 - (5 - iA));
            }
        }
        // The placement order matters because each step writes into the grid the next step reads.
        owner.shiftPilesForward(owner.screenBackup);
        owner.shiftPilesBackward(owner.screenBackup);
        owner.placeAllTops(owner.screenBackup, 16);
        owner.placeAllTops(owner.screenBackup, 16);
        owner.placeAllTops(owner.screenBackup, 16);
        owner.placeAllTops(owner.screenBackup, 16);
        owner.spawnPiece(owner.screenBackup);
        // The number of quadrant placements grows with the step count read at the start of this
        // run.
        for (int k = 0; k < speed; k++) {
            owner.placeInQuadrant(owner.screenBackup, 19, 30);
            owner.placeInQuadrant(owner.screenBackup, 19, 32);
        }
        owner.placeAllTops(owner.screenBackup, 17);
        owner.placeAllTops(owner.screenBackup, 17);
        owner.placeAllTops(owner.screenBackup, 17);
        owner.placeAllTops(owner.screenBackup, 17);
        int[][] array2 = owner.screenBackup;
        Config.checkNotNullParameter(array2, "screen");
        owner.terrain.reset(35);
        owner.ground.reset(35);
        // The first terrain cell found on the screen decides the sprite type
        int type = 1;
        int priority = 0;
        loop8: while (true) {
            if (priority >= 8) {
                break;
            }
            int row = priority + 1;
            int scene = 0;
            while (true) {
                if (scene < 12) {
                    int scene_ = scene + 1;
                    int type_ = SlotTypeResolver.resolve(array2[priority][scene]);
                    switch (type_) {
                        case 1:
                            type = 2;
                            break loop8;
                        case 2:
                            type = 3;
                            break loop8;
                        case 3:
                            type = 4;
                            break loop8;
                        case 4:
                            type = 5;
                            break loop8;
                        default:
                            scene = scene_;
                            continue;
                    }
                } else {
                    priority = row;
                    break;
                }
            }
        }
        for (int row2 = 0; row2 < 8; row2++) {
            for (int col = 0; col < 12; col++) {
                int scene2 = SlotTypeResolver.resolve(array2[row2][col]);
                switch (scene2) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        // Terrain cells and cells of 15 both spawn with the same type chosen by
                        // the scan above.
                        owner.terrain.spawn(35, owner.cellRects[row2][col].left, owner.cellRects[row2][col].top, type);
                        break;
                    default:
                        if (scene2 == 15) {
                            owner.ground.spawn(35, owner.cellRects[row2][col].left, owner.cellRects[row2][col].top, type);
                            break;
                        } else {
                            break;
                        }
                }
            }
        }
        Bitmap decoded = BitmapFactory.decodeResource(owner.resources, R.drawable.bg_play_h, owner.decodeOptions);
        Config.checkNotNullExpressionValue(decoded, "decodeResource(mResource\u2026h, mBitmapFactoryOptions)");
        owner.backdrop.setNewImage(decoded);
        ScrollBuffer backdrop = owner.backdrop;
        // The decoded image is replaced by a copy scaled to the screen size before anything is
        // drawn on it.
        Bitmap scaled = Bitmap.createScaledBitmap(backdrop.getNewImage(), backdrop.screenPixelWidth, backdrop.screenPixelHeight, true);
        Config.checkNotNullExpressionValue(scaled, "createScaledBitmap(mScre\u2026mScreenPixelHeight, true)");
        backdrop.setNewImage(scaled);
        // The screen is drawn straight into the incoming image, so it must be mutable, which the
        // decode options are expected to ensure.
        Canvas canvas = new Canvas(backdrop.getNewImage());
        owner.drawScreen(35, canvas);
    }
}
