/*
 * Runs a side-scrolling tile game in which two 8-by-12 code grids, screen1 and screen2 (passed
 * around as screen numbers 33 and 34), describe the screen in view and the one scrolling in after
 * it. layoutForSize and initNewGame fill the grids from the ShuffleBag piles through
 * populateScreens, and placeObjects turns each grid code into terrain, ground, item, scenery, hero
 * or robot sprites. drawFrame advances one frame: it swaps the grids when the backdrop reports it,
 * tests the hero and every robot against the tiles in their path, settles grabs, hits and kills,
 * then draws the scene and the status panels. Sound requests are raised as Config flags during a
 * frame, then played and cleared near its end. layoutForSize has to run before the first frame,
 * because it sets the cell sizes that every grid lookup divides by.
 */
package app.game;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import app.util.Config;

/**
 * All state is held in public fields, and drawFrame hands this same instance to each GameLoopTask
 * thread it starts, so any field that task touches is shared with it.
 */
public final class GameRenderer {

    /**
     * Counter 2 of addPoints; a type-10 pickup needs at least 50 and spends 50 of it, and a
     * type-13 pickup adds 100.
     */
    public int rage;
    /**
     * Counter 3 of addPoints; a type-12 pickup is taken only while this is 0 and adds 1, and a
     * type-14 pickup needs it above 0 and takes 1.
     */
    public int bonus;
    /**
     * Raised to the hero's score in initNewGame before that score is reset, and shown as the best
     * value in the score counter.
     */
    public int highScore;
    /**
     * Set by addPoints once health falls to 0 or below; in the shown code only initNewGame clears
     * it.
     */
    public boolean gameOver;
    /**
     * Set in drawFrame the first time a pending difficulty step is applied; cleared by
     * initNewGame.
     */
    public boolean spawnedBoss;

    // Drawing geometry
    public int cellWidth;
    /**
     * screenHeight / 8, set by layoutForSize; every row lookup divides by it, so it must be
     * non-zero before drawFrame or collectItem run.
     */
    public int cellHeight;
    /**
     * Set by spawnPiece each time the phase wraps from 8 back to 1, and consumed in drawFrame at a
     * screen swap that happens during phase 3 while difficulty is below 4.
     */
    public boolean pendingSpawn;
    /**
     * Full screen width in pixels; an x below it, measured from screen one's left edge, lies on
     * screen one, otherwise on screen two.
     */
    public int screenWidth;

    // Snapping tolerances, copied from Config once the screen size is known
    public int snapMarginA;
    /**
     * Added to the hero's x, together with one cell width, to place the effect for an item found
     * at the hero's right edge.
     */
    public int snapMarginB;
    /**
     * Horizontal tolerance: when the hero's left edge is within this many pixels of the next
     * column, the hero counts as standing wholly in that next column instead of across two.
     */
    public int snapMarginC;

    /**
     * screenWidth % 12, the pixels left over by the 12 columns; it is subtracted from every x
     * before that x is divided by cellWidth.
     */
    public int gridRemainderX;
    /**
     * Half of gridRemainderX, so the cell rectangles are centred horizontally; gridOffsetY does
     * the same with the rows' leftover height.
     */
    public int gridOffsetX;
    public int gridOffsetY;

    /**
     * Holds the last thread started at a halfway report; each report replaces the reference, and
     * the shown code never joins it.
     */
    public Thread bgThread;
    /**
     * Highest wave reached, raised from wave in initNewGame before wave is reset to 1, and shown
     * as the wave counter's best.
     */
    public int bestWave;

    // Platform helpers -------------------------------------------------------

    public Resources resources;

    /**
     * playSound forwards to it only while soundEnabled is true.
     */
    public SoundManager audio;

    /**
     * Set to decode mutable bitmaps in the constructor, then reused when initNewGame decodes the
     * two backdrop images.
     */
    public BitmapFactory.Options decodeOptions;

    /**
     * One rectangle per grid cell, 8 rows by 12 columns, positioned by layoutForSize; placeObjects
     * reads their left and top edges to place sprites.
     */
    public Rect[][] cellRects;

    // The two background screens are grids of tile types laid side by side;
    // when the second one reaches the halfway point it becomes the first one.
    public int[][] screen1;
    /**
     * Each entry is a tile code, and 1 means empty: the constructor fills every cell with 1 and
     * clearCell writes 1 back.
     */
    public int[][] screen2;

    // Blank grid that is copied into screen2 when the screens are swapped.
    public int[][] screenBackup;

    // Random slots dealt out for the pieces and the four grid quadrants.
    public ShuffleBag startDeck;
    /**
     * Each pile deals an index that becomes a cell as row index/6 and column index%6, shifted 4
     * rows for the bottom piles and 6 columns for the right piles; index 23 from bottomRightPile
     * is row 7, column 11.
     */
    public ShuffleBag topLeftPile;
    public ShuffleBag topRightPile;
    public ShuffleBag bottomLeftPile;
    public ShuffleBag bottomRightPile;
    /**
     * nextType chooses the quadrant in placeNext, 1 to 4 for top left, top right, bottom left and
     * bottom right; any other value places nothing.
     */
    public ShuffleBag quadrantDeck;

    /**
     * Starts at 1, goes up by one each time drawFrame applies a pending difficulty step, and is
     * shown in the wave counter.
     */
    public int wave;

    /**
     * Counter 1 of addPoints; starts at 200, loses 10 at each screen swap and each frame in which
     * the hero is hit, and ends the game at 0 or below.
     */
    public int playerHealth;

    public int spawnCount;
    /**
     * Runs 1 to 8 through spawnPiece; it chooses the item spawnPiece places and the step count
     * used by populateScreens, and at a swap an odd phase ends gold mode.
     */
    public int phase;

    /**
     * While true, drawFrame draws the scene in place, with the backdrop not scrolling and items
     * and scenery animating instead of moving.
     */
    public boolean worldStill;

    /**
     * Copied from drawFrame's soundOn argument at the start of each frame, so a frame's queued
     * sounds follow that frame's setting.
     */
    public boolean soundEnabled;

    /**
     * Starts at 4 and drops by one at each phase wrap, stopping at 1; drawFrame passes it to the
     * robots when it applies a pending step.
     */
    public int difficulty;

    // The two scrolling backdrop buffers.
    public ScrollingBackground backdrop;

    /**
     * The hero sprite; its state object carries position, action, input mode, hit and kill flags
     * and the score.
     */
    public PlayerSprite hero;

    /**
     * Holds a pool of 28 robot units, the collider that tests their tiles, and the grab window
     * values set by layoutForSize.
     */
    public Robot robots;

    /**
     * Background tile sprites, drawn by the first loop of drawScreen over 8 slots per layer.
     */
    public ObjectLayer terrain;

    /**
     * Ground sprites, drawn by the second loop of drawScreen over 16 slots per layer.
     */
    public GroundLayer ground;

    /**
     * Collectable item pools for the two screens; collectItem searches them by type.
     */
    public ItemLayer items;

    /**
     * Nine particle slots for pickup effects; drawFrame advances them by hand while the world is
     * still.
     */
    public EffectManager effects;

    /**
     * Scenery sprite pools for the two screens, filled from code-16 cells.
     */
    public ScreenRenderer scenery;

    // Status panels for health, rage, score, bonus and wave.
    public StatusHud panels;

    /**
     * Drawn from spawnPieceType, so 2 to 5; populateScreens and the shiftPiles methods place it
     * with a top piece chosen from its resolved kind in the cell above it.
     */
    public int pendingItem;

    /**
     * Collects the item of the given type at the given cell, applies its
     * effect and reports whether anything was picked up.
     */
    public final boolean collectItem(int screenNo, int type, int row, int col, int x, int y) {
        // item stays a fresh Flare for screen numbers other than 33 and 34, so its coordinates
        // are that object's defaults.
        Flare item = new Flare();
        // Searches the item pool of the named screen for an item of this type; its x and y are
        // where the pickup effect is drawn.
        if (screenNo == 33) {
            item = items.screenOneItems.find(type);
        } else if (screenNo == 34) {
            item = items.screenTwoItems.find(type);
        }
        // Worked out before the switch from the first terrain tile on that screen, and used only
        // for the effect spawned at the end when a pickup is refused.
        int drawKind = getDrawKind(screenNo);

        // Types 2 to 5 spawn an effect of the same type at the top of the hero's cell row and
        // report a pickup, without clearing the cell or changing a counter. With cellHeight 90 and
        // y 200, the effect y is 200 / 90 * 90 = 180.
        switch (type) {
            case 2:
            case 3:
            case 4:
            case 5:
                effects.spawn(x, y / cellHeight * cellHeight, type);
                return true;
            // Types 6 to 9 spawn effects 2 to 5 one row lower; with cellHeight 90 and y 200 that
            // is 180 + 90 = 270.
            case 6:
                effects.spawn(x, y / cellHeight * cellHeight + cellHeight, 2);
                return true;
            case 7:
                effects.spawn(x, y / cellHeight * cellHeight + cellHeight, 3);
                return true;
            case 8:
                effects.spawn(x, y / cellHeight * cellHeight + cellHeight, 4);
                return true;
            case 9:
                effects.spawn(x, y / cellHeight * cellHeight + cellHeight, 5);
                return true;
            case 10:
                // Gold power-up paid for with rage: taken only when rage is at least 50 and gold
                // mode is off. It sets robot power 6, queues the power-up sound, clears the cell
                // and spends 50 rage; a rage of 60 leaves 10.
                if (rage >= 50 && !hero.goldMode) {
                    hero.state.setState(27);
                    hero.goldMode = true;
                    Config.pendingPowerUpSound = true;
                    robots.setPlayerPower(6);
                    effects.spawn(item.x, item.y, type);
                    item.reset();
                    clearCell(screenNo, row, col);
                    addPoints(2, -50, 5);
                    return true;
                }
                // When refused, the break leads to the effect after the switch, so the call still
                // returns true and the item stays in its cell.
                break;
            // Taken every time: it queues the potion sound, clears the cell and adds 20 health.
            case 11:
                hero.state.setState(27);
                Config.pendingPotionSound = true;
                effects.spawn(item.x, item.y, type);
                item.reset();
                clearCell(screenNo, row, col);
                addPoints(1, 20, 4);
                return true;
            case 12:
                // Taken only while bonus is 0, which it raises to 1, so a second one waits until
                // that bonus has been spent.
                if (bonus == 0) {
                    hero.state.setState(27);
                    Config.pendingPotionSound = true;
                    effects.spawn(item.x, item.y, type);
                    item.reset();
                    clearCell(screenNo, row, col);
                    addPoints(3, 1, 4);
                    return true;
                }
                break;
            // Taken every time: it clears the cell and adds 100 rage.
            case 13:
                hero.state.setState(27);
                Config.pendingPotionSound = true;
                effects.spawn(item.x, item.y, type);
                item.reset();
                clearCell(screenNo, row, col);
                addPoints(2, 100, 4);
                return true;
            case 14:
                // Gold power-up paid for with bonus: it needs bonus above 0 and gold mode off, and
                // spends 1 bonus in place of the 50 rage that type 10 costs.
                if (bonus > 0 && !hero.goldMode) {
                    hero.state.setState(27);
                    hero.goldMode = true;
                    Config.pendingPowerUpSound = true;
                    robots.setPlayerPower(6);
                    effects.spawn(item.x, item.y, type);
                    item.reset();
                    clearCell(screenNo, row, col);
                    addPoints(3, -1, 5);
                    return true;
                }
                break;
            // Every other code, the empty code 1 included, is no pickup; returning false leaves
            // drawFrame free not to stop the hero.
            default:
                return false;
        }

        // Reached only by a refused 10, 12 or 14: an effect of the screen's draw kind is drawn at
        // the item's position and the call still reports true.
        effects.spawn(item.x, item.y, drawKind);
        return true;
    }

    /**
     * Updates the hero, the screens and the robots for one frame and draws
     * everything, the status panels last.
     */
    public final void drawFrame(Canvas canvas, float elapsedTime, boolean soundOn, int direction) {
        HeroState state = hero.state;
        // The caller's mode is kept and state.phaseMode is forced to 1. Mode 6 is raised below on a
        // pickup or an attack, and it switches the robots to the walking scale.
        int mode = state.phaseMode;
        state.phaseMode = 1;
        // Copied before anything can queue a sound, so playSound later in this frame follows this
        // frame's setting.
        soundEnabled = soundOn;
        // A direction of 1 leaves the hero's action as it is; any other value records the old
        // action as previousAction before applying the new one.
        if (direction != 1) {
            state.previousAction = state.action;
            hero.state.setAction(direction);
            hero.state.direction = direction;
        }

        /* Check if screen two has reached the left edge and become screen one. */
        if (backdrop.mSwitchToNewImage) {
            // Cleared at once so that a single report leads to a single swap.
            backdrop.mSwitchToNewImage = false;

            /* Copy screen two to screen one. */
            for (int i = 0; i < 8; i++) {
                // Copies values row by row into screen1's own arrays, so later edits to screen2
                // cannot reach screen1; 8 rows of 12 columns match the grid size.
                System.arraycopy(screen2[i], 0, screen1[i], 0, 12);
            }
            // Rebuilds screen one's sprites from the copied codes; robot starts on screen two were
            // already cleared when screen two was placed, so they do not spawn a second time.
            placeObjects(33, screen1);

            /* Restore the blank grid to screen two. */
            for (int i = 0; i < 8; i++) {
                // Restores screen2 to the contents of screenBackup; placing it next resets screen
                // two's pools to match.
                System.arraycopy(screenBackup[i], 0, screen2[i], 0, 12);
            }
            placeObjects(34, screen2);

            // Each swap costs 10 health, shown with sign 5 as every negative change in this class
            // is.
            addPoints(1, -10, 5);

            // On an odd phase, gold mode from a type-10 or type-14 pickup ends and robot power
            // drops back from 6 to 5.
            if (phase % 2 == 1) {
                hero.goldMode = false;
                robots.setPlayerPower(5);
            }

            // Applies the difficulty step that spawnPiece held back. For example, after a wrap
            // drops difficulty from 4 to 3, the next swap during phase 3 raises wave by one and
            // passes 3 to the robots; while difficulty is still 4, pendingSpawn stays set.
            if (pendingSpawn && phase == 3) {
                int level = difficulty;
                if (level < 4) {
                    pendingSpawn = false;
                    wave++;
                    robots.setDifficulty(level);
                    if (!spawnedBoss) {
                        spawnedBoss = true;
                    }
                }
            }
        }

        /* Check if screen one has scrolled half off: build the next screen before the swap. */
        if (backdrop.mHalfway) {
            // Cleared before the thread starts, so one report starts one GameLoopTask, which
            // receives this renderer to work with.
            backdrop.mHalfway = false;
            (bgThread = new Thread(new GameLoopTask(this))).start();
        }

        /* Check whether the hero touches an item in the direction he moves. */
        int heading = SlotTypeResolver.resolve(hero.state.action);
        boolean itemTaken;
        // Every branch assigns itemTaken, and a break out of this block leaves it false.
        itemCheck:
        {
            // Runs only when the hero's bottom pixel has just entered a row. With cellHeight 90,
            // snapMarginA 10 and y 185, bottom is 274, 274 % 90 = 4 passes, and the row tested is
            // 274 / 90 - 1 = 2.
            if (heading == 1) {
                int[][] grid = screen1;
                int halfWidth = screenWidth / 2;
                int y = state.y;
                int cellH = cellHeight;
                int bottom = y + cellH - 1;
                if (bottom % cellH <= snapMarginA) {
                    // left is the hero's x measured from screen one's left edge; when screen one
                    // has scrolled to a negative x, left grows by that amount.
                    int start = backdrop.screenOneX == 0 ? 0 : -backdrop.screenOneX;
                    int x = state.x;
                    int left = start + x;
                    int overlap;
                    boolean single;
                    int screenNo;
                    int rem;
                    int col;
                    int nextCol;
                    if (left < screenWidth) {
                        // col is the hero's grid column, rem how far its left edge is into that
                        // column, and overlap what is left of the column. With cellWidth 106,
                        // gridRemainderX 8 and x 300: px 292, col 2, rem 80, overlap 26.
                        int px = left - gridRemainderX;
                        int cellW = cellWidth;
                        rem = px % cellW;
                        overlap = cellW - rem;
                        col = px / cellW;
                        // If rem is within snapMarginC of the column's end, the hero is treated as
                        // standing in the next column alone. With a margin of 30, a rem of 80 is
                        // at least 106 - 30 = 76, so col becomes 3; a rem of 30 tests columns 2
                        // and 3.
                        if (rem < cellW - snapMarginC) {
                            single = false;
                            nextCol = col + 1;
                            screenNo = 33;
                        } else {
                            col++;
                            screenNo = 33;
                            single = true;
                            nextCol = 0;
                        }
                    } else {
                        // Reduces to x - screenTwoX - gridRemainderX, the hero's offset from
                        // screen two's left edge; with x 700, screenTwoX 640 and a remainder of 8
                        // that gives px 52, column 0.
                        int px = halfWidth - backdrop.screenTwoX - (halfWidth - x) - gridRemainderX;
                        int cellW = cellWidth;
                        rem = px % cellW;
                        overlap = cellW - rem;
                        col = px / cellW;
                        grid = screen2;
                        if (rem < cellW - snapMarginC) {
                            single = false;
                            nextCol = col + 1;
                            screenNo = 34;
                        } else {
                            col++;
                            screenNo = 34;
                            single = true;
                            nextCol = 0;
                        }
                    }
                    // Minus one selects the row just above the cell that holds the hero's bottom
                    // pixel.
                    int row = bottom / cellH - 1;
                    boolean first;
                    boolean second;
                    if (single) {
                        // Column 12 lies past screen one's last column, so the test moves to
                        // column 0 of screen two.
                        if (col == 12) {
                            grid = screen2;
                            screenNo = 34;
                            col = 0;
                        }
                        // Only one cell is tested, and its effect is drawn at the start of the
                        // next column, x + overlap.
                        first = collectItem(screenNo, grid[row][col], row, col, x + overlap, y);
                        second = false;
                    } else {
                        int[][] nextGrid;
                        int nextScreen;
                        // When the second cell falls past the last column, it is looked up in
                        // column 0 of screen two while the first cell stays on its own screen.
                        if (nextCol == 12) {
                            nextGrid = screen2;
                            nextScreen = 34;
                            nextCol = 0;
                        } else {
                            nextScreen = screenNo;
                            nextGrid = grid;
                        }
                        // Both cells are always tested, so two items can be taken in one frame;
                        // the first effect is drawn at x - rem, the column's start, and the second
                        // at x + overlap, the next column's start.
                        first = collectItem(screenNo, grid[row][col], row, col, x - rem, y);
                        int nextTile = nextGrid[row][nextCol];
                        second = collectItem(nextScreen, nextTile, row, nextCol, state.x + overlap, state.y);
                    }
                    itemTaken = first || second;
                } else {
                    itemTaken = false;
                }
            } else if (heading == 2) {
                int[][] grid = screen1;
                int halfWidth = screenWidth / 2;
                int y = state.y;
                int cellH = cellHeight;
                int bottom = y + cellH - 1;
                // The opposite tolerance to the upward test. With cellHeight 90, y 200 gives
                // bottom 289; 289 % 90 = 19 is at least a margin of 10, so row 289 / 90 = 3 is
                // tested.
                if (bottom % cellH >= snapMarginA) {
                    int start = backdrop.screenOneX == 0 ? 0 : -backdrop.screenOneX;
                    int x = state.x;
                    int left = start + x;
                    int rem;
                    int overlap;
                    boolean single;
                    int screenNo;
                    int col;
                    int nextCol;
                    if (left < screenWidth) {
                        int px = left - gridRemainderX;
                        int cellW = cellWidth;
                        rem = px % cellW;
                        overlap = cellW - rem;
                        col = px / cellW;
                        if (rem < cellW - snapMarginC) {
                            single = false;
                            nextCol = col + 1;
                            screenNo = 33;
                        } else {
                            col++;
                            screenNo = 33;
                            single = true;
                            nextCol = 0;
                        }
                    } else {
                        int px = halfWidth - backdrop.screenTwoX - (halfWidth - x) - gridRemainderX;
                        int cellW = cellWidth;
                        rem = px % cellW;
                        overlap = cellW - rem;
                        col = px / cellW;
                        grid = screen2;
                        if (rem < cellW - snapMarginC) {
                            single = false;
                            nextCol = col + 1;
                            screenNo = 34;
                        } else {
                            col++;
                            screenNo = 34;
                            single = true;
                            nextCol = 0;
                        }
                    }
                    // No minus one here: the row tested is the one that holds the hero's bottom
                    // pixel.
                    int row = bottom / cellH;
                    boolean first;
                    boolean second;
                    if (single) {
                        if (col == 12) {
                            grid = screen2;
                            screenNo = 34;
                            col = 0;
                        }
                        first = collectItem(screenNo, grid[row][col], row, col, x + overlap, y);
                        second = false;
                    } else {
                        int[][] nextGrid;
                        int nextScreen;
                        if (nextCol == 12) {
                            nextGrid = screen2;
                            nextScreen = 34;
                            nextCol = 0;
                        } else {
                            nextScreen = screenNo;
                            nextGrid = grid;
                        }
                        first = collectItem(screenNo, grid[row][col], row, col, x - rem, y);
                        int nextTile = nextGrid[row][nextCol];
                        second = collectItem(nextScreen, nextTile, row, nextCol, state.x + overlap, state.y);
                    }
                    itemTaken = first || second;
                } else {
                    itemTaken = false;
                }
            } else if (heading == 3) {
                // No vertical tolerance applies here: one cell at the hero's left edge is tested.
                int[][] grid = screen1;
                int halfWidth = screenWidth / 2;
                int start = backdrop.screenOneX == 0 ? 0 : -backdrop.screenOneX;
                int x = state.x;
                int left = start + x;
                int col;
                int screenNo;
                if (left < screenWidth) {
                    int px = left - gridRemainderX;
                    int cellW = cellWidth;
                    col = px / cellW;
                    // Skips the test when the left edge is within Config.edgeInset pixels of the
                    // next column, where the hero has nearly left the cell.
                    if (px % cellW > cellW - Config.edgeInset) {
                        itemTaken = false;
                        break itemCheck;
                    }
                    screenNo = 33;
                } else {
                    int px = halfWidth - backdrop.screenTwoX - (halfWidth - x) - gridRemainderX;
                    int cellW = cellWidth;
                    col = px / cellW;
                    grid = screen2;
                    if (px % cellW > cellW - Config.edgeInset) {
                        itemTaken = false;
                        break itemCheck;
                    }
                    screenNo = 34;
                }
                int y = state.y;
                int cellH = cellHeight;
                // (y + cellH - 1) / cellH rounds y / cellH up; y 200 with cellHeight 90 gives row
                // 3, and y 180 gives row 2.
                int row = (y + cellH - 1) / cellH;
                // The effect is drawn one cell width left of the hero, moved right by edgeInset.
                itemTaken = collectItem(screenNo, grid[row][col], row, col, x - cellWidth + Config.edgeInset, y);
            } else if (heading == 4) {
                int[][] grid = screen1;
                int halfWidth = screenWidth / 2;
                int start = backdrop.screenOneX == 0 ? 0 : -backdrop.screenOneX;
                int x = state.x;
                int width = hero.frameWidth;
                int col;
                int screenNo;
                // When moving right, the test uses the hero's right edge, x plus frameWidth.
                if (start + x + width < screenWidth) {
                    int px = width + x + start - gridRemainderX;
                    int cellW = cellWidth;
                    col = px / cellW;
                    // Java gives a negative remainder only for a negative px that is not a
                    // multiple of cellW, so this skips a right edge still left of the grid's first
                    // column.
                    if (px % cellW < 0) {
                        itemTaken = false;
                        break itemCheck;
                    }
                    // On screen one, column 12 is screen two's first column; the col reset below
                    // then points at column 0.
                    if (col != 12) {
                        screenNo = 33;
                    } else {
                        grid = screen2;
                        screenNo = 34;
                    }
                } else {
                    int px = halfWidth - backdrop.screenTwoX - (halfWidth - (width + x)) - gridRemainderX;
                    int cellW = cellWidth;
                    col = px / cellW;
                    grid = screen2;
                    if (px % cellW < 0) {
                        itemTaken = false;
                        break itemCheck;
                    }
                    screenNo = 34;
                }
                int y = state.y;
                int cellH = cellHeight;
                int row = (y + cellH - 1) / cellH;
                if (col == 12) {
                    col = 0;
                }
                // The effect is drawn one cell width plus snapMarginB right of the hero's x.
                itemTaken = collectItem(screenNo, grid[row][col], row, col, x + cellWidth + snapMarginB, y);
            } else {
                itemTaken = false;
            }
        }

        // A pickup stops the hero, keeping the old action, and raises mode 6, which puts the world
        // into the still state below.
        if (itemTaken) {
            state.previousAction = state.action;
            hero.state.setAction(1);
            mode = 6;
        }

        /* Move the robots: turn them at blocked tiles and let them grab or hit the hero. */
        int[][] first = screen1;
        int[][] second = screen2;
        int screenOneX = backdrop.screenOneX;
        int screenTwoX = backdrop.screenTwoX;
        SpritePool pool = robots.pool;
        for (int index = 0; index < 28; index++) {
            RobotUnit[] units = pool.units;
            // Only active, visible robots are tested; a robot that has not yet scrolled onto the
            // screen is neither turned nor able to grab.
            if (units[index].active && units[index].visible) {
                RobotCollider collider = robots.collider;
                RobotUnit robot = units[index];
                // The robot tests mirror the hero's four, using the collider's margins in place of
                // the renderer's; a robot with a negative offsetX is not tested.
                int robotHeading = SlotTypeResolver.resolve(robot.direction);
                tileCheck:
                {
                    if (robotHeading == 1) {
                        int x = robot.offsetX;
                        if (x >= 0) {
                            int cellH = collider.cellHeight;
                            int bottom = robot.offsetY + cellH - 1;
                            if (bottom % cellH <= collider.verticalMargin) {
                                int left = (screenOneX == 0 ? 0 : -screenOneX) + x;
                                int sw = collider.screenWidth;
                                int px;
                                int[][] grid;
                                int col;
                                if (left < sw) {
                                    px = left - collider.gridRemainderX;
                                    col = px / collider.cellWidth;
                                    grid = first;
                                } else {
                                    // Reduces to x - screenTwoX - gridRemainderX; robots choose
                                    // between the grids with the collider's full screen width.
                                    px = sw - screenTwoX - (sw - x) - collider.gridRemainderX;
                                    col = px / collider.cellWidth;
                                    grid = second;
                                }
                                int cellW = collider.cellWidth;
                                int nextCol;
                                boolean single;
                                // horizontalMargin is snapMarginC, copied by layoutForSize, so
                                // robots snap to the next column under the same rule as the hero.
                                if (px % cellW < cellW - collider.horizontalMargin) {
                                    nextCol = col + 1;
                                    single = false;
                                } else {
                                    col++;
                                    single = true;
                                    nextCol = 0;
                                }
                                int row = bottom / cellH - 1;
                                int tile;
                                if (single) {
                                    if (col == 12) {
                                        grid = second;
                                        col = 0;
                                    }
                                    tile = grid[row][col];
                                } else {
                                    int[][] nextGrid;
                                    if (nextCol == 12) {
                                        nextGrid = second;
                                        nextCol = 0;
                                    } else {
                                        nextGrid = grid;
                                    }
                                    // In the two-cell case both tiles go to checkTile, this column
                                    // first and then the next one.
                                    collider.checkTile(grid[row][col]);
                                    tile = nextGrid[row][nextCol];
                                }
                                // The outcome is read from collider.hitTile after this block, not
                                // from a return value.
                                collider.checkTile(tile);
                            }
                        }
                    } else if (robotHeading == 2) {
                        int x = robot.offsetX;
                        if (x >= 0) {
                            int cellH = collider.cellHeight;
                            int bottom = robot.offsetY + cellH - 1;
                            if (bottom % cellH >= collider.verticalMargin) {
                                int left = (screenOneX == 0 ? 0 : -screenOneX) + x;
                                int sw = collider.screenWidth;
                                int col;
                                int[][] grid;
                                int nextCol;
                                boolean single;
                                if (left < sw) {
                                    int px = left - collider.gridRemainderX;
                                    int cellW = collider.cellWidth;
                                    col = px / cellW;
                                    // Same snap rule as the upward test, written with the
                                    // comparison the other way round.
                                    if (px % cellW >= cellW - collider.horizontalMargin) {
                                        col++;
                                        grid = first;
                                        single = true;
                                        nextCol = 0;
                                    } else {
                                        nextCol = col + 1;
                                        grid = first;
                                        single = false;
                                    }
                                } else {
                                    int px = sw - screenTwoX - (sw - x) - collider.gridRemainderX;
                                    int cellW = collider.cellWidth;
                                    col = px / cellW;
                                    if (px % cellW >= cellW - collider.horizontalMargin) {
                                        col++;
                                        grid = second;
                                        single = true;
                                        nextCol = 0;
                                    } else {
                                        nextCol = col + 1;
                                        grid = second;
                                        single = false;
                                    }
                                }
                                // As for the hero, the downward test uses the row that holds the
                                // bottom pixel.
                                int row = bottom / cellH;
                                int tile;
                                if (single) {
                                    if (col == 12) {
                                        grid = second;
                                        col = 0;
                                    }
                                    tile = grid[row][col];
                                } else {
                                    int[][] nextGrid;
                                    if (nextCol == 12) {
                                        nextGrid = second;
                                        nextCol = 0;
                                    } else {
                                        nextGrid = grid;
                                    }
                                    collider.checkTile(grid[row][col]);
                                    tile = nextGrid[row][nextCol];
                                }
                                collider.checkTile(tile);
                            }
                        }
                    } else if (robotHeading == 3) {
                        int x = robot.offsetX;
                        if (x >= 0) {
                            int left = (screenOneX == 0 ? 0 : -screenOneX) + x;
                            int sw = collider.screenWidth;
                            if (left < sw) {
                                int px = left - collider.gridRemainderX;
                                int cellW = collider.cellWidth;
                                int col = px / cellW;
                                // layoutForSize sets edgeTolerance to 0, and a remainder never
                                // exceeds cellW, so with that setting every left-edge tile is
                                // checked.
                                if (px % cellW <= cellW - collider.edgeTolerance) {
                                    int cellH = collider.cellHeight;
                                    // The row is y / cellHeight rounded up, as in the hero's
                                    // sideways tests.
                                    collider.checkTile(first[(robot.offsetY + cellH - 1) / cellH][col]);
                                }
                            } else {
                                int px = sw - screenTwoX - (sw - x) - collider.gridRemainderX;
                                int cellW = collider.cellWidth;
                                int col = px / cellW;
                                if (px % cellW <= cellW - collider.edgeTolerance) {
                                    int cellH = collider.cellHeight;
                                    collider.checkTile(second[(robot.offsetY + cellH - 1) / cellH][col]);
                                }
                            }
                        }
                    } else if (robotHeading == 4) {
                        int x = robot.offsetX;
                        if (x >= 0) {
                            int start = screenOneX == 0 ? 0 : -screenOneX;
                            int left = start + x;
                            int width = robot.width;
                            int sw = collider.screenWidth;
                            int col;
                            int[][] grid;
                            if (left + width < sw) {
                                int px = x + width + start - collider.gridRemainderX;
                                int cellW = collider.cellWidth;
                                col = px / cellW;
                                // With edgeTolerance 0 this skips only a negative px, and the
                                // break leaves hitTile untouched for this robot.
                                if (px % cellW < collider.edgeTolerance) {
                                    break tileCheck;
                                }
                                if (col != 12) {
                                    grid = first;
                                } else {
                                    grid = second;
                                }
                            } else {
                                int px = sw - screenTwoX - (sw - (x + width)) - collider.gridRemainderX;
                                int cellW = collider.cellWidth;
                                col = px / cellW;
                                if (px % cellW < collider.edgeTolerance) {
                                    break tileCheck;
                                }
                                grid = second;
                            }
                            int cellH = collider.cellHeight;
                            int row = (robot.offsetY + cellH - 1) / cellH;
                            // Column 12 on screen one was already switched to the screen-two grid
                            // above; the column now becomes its index 0.
                            if (col == 12) {
                                col = 0;
                            }
                            collider.checkTile(grid[row][col]);
                        }
                    }
                }

                RobotUnit unit = pool.units[index];
                // A resolved hitTile from 1 to 14 means the robot's way is blocked and it turns;
                // any other value leads to the grab and fight checks.
                switch (SlotTypeResolver.resolve(robots.collider.hitTile)) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                        {
                            // The way is blocked: pick a new direction.
                            int turn = SlotTypeResolver.resolve(unit.direction);
                            // Headings 1, 2 and 4 ask the unit for a turn; heading 3 takes
                            // direction 2 if the previous state was 2 and otherwise sets direction
                            // 3. Each keeps the old direction as previousState.
                            if (turn == 1) {
                                unit.setPreviousState(unit.direction);
                                unit.setDirection(unit.turnFromUp());
                            } else if (turn == 2) {
                                unit.setPreviousState(unit.direction);
                                unit.setDirection(unit.turnFromDown());
                            } else if (turn == 3) {
                                if (unit.previousState == 2) {
                                    unit.setPreviousState(unit.direction);
                                    unit.setDirection(2);
                                } else {
                                    unit.setPreviousState(unit.direction);
                                    unit.setDirection(3);
                                }
                            } else if (turn == 4) {
                                unit.setPreviousState(unit.direction);
                                unit.setDirection(unit.turnFromRight());
                            }
                            // Reset after every turn, so the distance counted from here starts
                            // again at 0.
                            unit.travelled = 0;
                            break;
                        }
                    default:
                        {
                            // A grab happens only when the robot is in phase 4 with direction 4
                            // and the hero's action is 5 or 1.
                            if (unit.phase == 4 && unit.direction == 4) {
                                int action = state.action;
                                if (action == 5 || action == 1) {
                                    int heroBottom = state.y + state.height;
                                    int robotBottom = unit.offsetY + unit.height;
                                    int tolerance = robots.grabTolerance;
                                    // Bottoms must lie within grabTolerance of each other; with a
                                    // tolerance of 45 and a robot bottom of 400, the hero's bottom
                                    // has to be 356 to 444.
                                    if (heroBottom > robotBottom - tolerance && heroBottom < robotBottom + tolerance) {
                                        int heroRight = state.x + hero.frameWidth;
                                        int robotX = unit.offsetX;
                                        // The hero's right edge must lie strictly inside the grab
                                        // window; with grabStart 45, grabEnd 60 and a robot x of
                                        // 500 that is 546 to 559.
                                        if (heroRight > robots.grabStart + robotX && heroRight < robotX + robots.grabEnd) {
                                            // The robot grabs the hero.
                                            int facing = 3;
                                            // The robot and hero change together: the robot holds
                                            // still in mode 3, and the hero goes to input mode 3
                                            // and state 26.
                                            unit.setMode(3);
                                            unit.setDirection(1);
                                            hero.state.setInputMode(3);
                                            hero.state.setAction(1);
                                            hero.state.setState(26);
                                            int grabY = state.grabY = unit.offsetY;
                                            // The hero faces 2 when at or below the robot's y at
                                            // the grab, otherwise 3.
                                            if (state.y >= grabY) {
                                                facing = 2;
                                            }
                                            state.facing = facing;
                                        }
                                    }
                                }
                            }
                            // Robots in phase 3 join the fight once the hero is in input mode 1;
                            // grabCount counts how many robots each one thinks are holding the
                            // hero.
                            if (hero.state.inputMode == 1 && unit.phase == 3) {
                                unit.setMode(1);
                                unit.setAnimation(22);
                                unit.frameCounter = 0;
                                unit.grabCount++;
                            }
                            // Once the hero is back in input mode 4, every robot in phase 1 lets
                            // go and its grab, attack and hit counters start again.
                            if (hero.state.inputMode == 4 && unit.phase == 1) {
                                unit.setMode(4);
                                unit.setDirection(4);
                                unit.grabCount = 0;
                                unit.attackTimer = 0;
                                hero.state.hitCount = 0;
                            }
                            if (state.inputMode == 1 && unit.phase == 1) {
                                // The robot is destroyed when the hero's hits equal its health.
                                // The break skips this robot's attack check, and when grabCount
                                // reaches 0 the hero is released to input mode 4.
                                if (state.hitCount == unit.health) {
                                    // The hero has destroyed the robot.
                                    unit.setSpeed(0.15F, 0.125F, unit.areaWidth, unit.areaHeight);
                                    unit.setMode(2);
                                    unit.setAnimation(23);
                                    unit.frameCounter = 0;
                                    unit.elapsed = 0.0F;
                                    unit.grabCount--;
                                    state.hitCount = 0;
                                    state.setState(24);
                                    state.score++;
                                    state.killed = true;
                                    state.frame = 0;
                                    state.frameTime = 0.0F;
                                    Config.pendingRobotKillSound = true;
                                    if (unit.grabCount == 0) {
                                        state.setInputMode(4);
                                    }
                                    break;
                                }
                                // The robot strikes when attackTimer equals attackDelay; the timer
                                // and the hero's hit count go back to 0 and the hero shows state
                                // 23.
                                if (unit.attackTimer == unit.attackDelay) {
                                    // The robot hits the hero.
                                    unit.setAnimation(24);
                                    unit.attackTimer = 0;
                                    unit.frameCounter = 0;
                                    unit.elapsed = 0.0F;
                                    state.hitCount = 0;
                                    state.setState(23);
                                    state.frame = 0;
                                    state.frameTime = 0.0F;
                                    state.hit = true;
                                    Config.pendingPlayerHitSound = true;
                                }
                            }
                            break;
                        }
                }
                // Reset after each robot, so one robot's blocked tile cannot turn the next one.
                robots.collider.hitTile = 1;
            }
        }

        // hit is a single flag, so several robots striking in the same frame still cost 10 health
        // only once.
        if (state.hit) {
            state.hit = false;
            addPoints(1, -10, 5);
        }

        // Shows the kill: the score flash starts, the counter takes the new score and best, and
        // the popup shows +1 with sign 4.
        if (state.killed) {
            state.killed = false;
            int score = state.score;
            int best = highScore;
            panels.scoreFlash.start();
            RatioRenderer scoreCounter = panels.scoreCounter;
            scoreCounter.value = score;
            scoreCounter.best = best;
            ScoreDrawer popup = panels.scorePopup;
            popup.value = 1;
            popup.setSign(4);
        }

        // Unless the hero is in input mode 4 by now, the frame forces mode 6, so a grab or fight
        // keeps the world still.
        if (state.inputMode != 4) {
            if (state.direction == 4) {
                state.setInputMode(4);
            } else {
                state.setAction(1);
            }
            mode = 6;
        }

        // While worldStill is true, the scene draws with a still backdrop (offset 0). Mode 5
        // ends that and restores the normal robot scale.
        if (worldStill) {
            // Mode 5 only leaves the still state and restores the robots' walking scale; the scene
            // is not drawn this frame, only the panels.
            if (mode == 5) {
                robots.setScale(0.22500001F, 0.125F);
                worldStill = false;
                Config.animating = false;
            } else {
                // Elapsed time 0 holds the backdrop in place, and items animate where they stand
                // instead of moving with the scroll.
                backdrop.draw(canvas, 0.0F);
                items.screenOneItems.animate(elapsedTime);
                items.screenTwoItems.animate(elapsedTime);
                items.draw(33, canvas);
                items.draw(34, canvas);
                SpritePool drawnPool = robots.pool;
                for (int index = 0; index < 28; index++) {
                    RobotUnit[] units = drawnPool.units;
                    if (units[index].active) {
                        RobotUnit unit;
                        if (units[index].visible) {
                            unit = units[index];
                        } else {
                            // A hidden robot past the right edge only cycles its animation frames;
                            // one that has reached the screen becomes visible here without a speed
                            // change.
                            if (units[index].offsetX >= robots.screenWidth) {
                                // Still off screen: only advance its animation.
                                RobotUnit hidden = units[index];
                                // Frames advance every 250 ms and the overrun carries over: 240
                                // plus 20 gives 260, so the frame moves on and 10 is kept; a wrap
                                // to frame 0 drops the overrun.
                                float time = hidden.elapsed + elapsedTime;
                                hidden.elapsed = time;
                                if (time > 250.0F) {
                                    float rest;
                                    if (++hidden.frameCounter >= hidden.maxFrame) {
                                        hidden.frameCounter = 0;
                                        rest = 0.0F;
                                    } else {
                                        rest = time - 250.0F;
                                    }
                                    hidden.elapsed = rest;
                                }
                                continue;
                            }
                            units[index].visible = true;
                            unit = units[index];
                        }
                        unit.update(elapsedTime);
                    }
                }
                robots.draw(canvas);
                hero.updateAndRender(canvas, elapsedTime);
                // All nine particle slots step every 200 ms in the same way, and a particle
                // finishes when it would reach frame 4.
                for (int index = 0; index < 9; index++) {
                    Particle particle = effects.slots[index];
                    float time = particle.frameTimer + elapsedTime;
                    particle.frameTimer = time;
                    if (time > 200.0F) {
                        if (++particle.frame >= 4) {
                            particle.finish();
                        } else {
                            particle.frameTimer = time - 200.0F;
                        }
                    }
                }
                effects.drawEffects(canvas);
                scenery.screenOnePool.animate(elapsedTime);
                scenery.screenTwoPool.animate(elapsedTime);
                scenery.draw(33, canvas);
                scenery.draw(34, canvas);
            }
        } else if (mode == 6) {
            robots.setScale(0.075F, 0.125F);
            worldStill = true;
            Config.animating = true;
        } else {
            int action = hero.state.action;
            // Actions 2 and 3 also make the next frame still, but this frame still draws the
            // scrolling scene.
            if (action == 2 || action == 3) {
                robots.setScale(0.075F, 0.125F);
                worldStill = true;
                Config.animating = true;
            }
            // Elapsed time drives the scroll, and item and scenery pools move with it.
            backdrop.draw(canvas, elapsedTime);
            items.screenOneItems.move(elapsedTime);
            items.screenTwoItems.move(elapsedTime);
            items.draw(33, canvas);
            items.draw(34, canvas);
            SpritePool drawnPool = robots.pool;
            for (int index = 0; index < 28; index++) {
                RobotUnit[] units = drawnPool.units;
                if (units[index].active) {
                    // A robot becomes visible once its x is inside the screen, and it then gets
                    // the walking speed for the current screen size.
                    if (!units[index].visible) {
                        int x = units[index].offsetX;
                        int areaWidth = robots.screenWidth;
                        if (x < areaWidth) {
                            units[index].visible = true;
                            units[index].setSpeed(0.22500001F, 0.125F, areaWidth, robots.screenHeight);
                        }
                    }
                    drawnPool.units[index].update(elapsedTime);
                }
            }
            robots.draw(canvas);
            hero.render(canvas, elapsedTime);
            effects.drawAnimated(canvas, elapsedTime);
            scenery.screenOnePool.move(elapsedTime);
            scenery.screenTwoPool.move(elapsedTime);
            scenery.draw(33, canvas);
            scenery.draw(34, canvas);
        }

        // Each flag raised during the frame plays its sound once, in this fixed order; flags are
        // cleared even when sound is off, so those sounds are dropped, not held over.
        if (Config.pendingFirstSound) {
            playSound(36);
            Config.pendingFirstSound = false;
        }
        if (Config.pendingSecondSound) {
            playSound(37);
            Config.pendingSecondSound = false;
        }
        if (Config.pendingPlayerHitSound) {
            playSound(38);
            Config.pendingPlayerHitSound = false;
        }
        if (Config.pendingRobotKillSound) {
            playSound(39);
            Config.pendingRobotKillSound = false;
        }
        if (Config.pendingPowerUpSound) {
            playSound(40);
            Config.pendingPowerUpSound = false;
        }
        if (Config.pendingPotionSound) {
            playSound(41);
            Config.pendingPotionSound = false;
        }
        if (Config.pendingLastSound) {
            playSound(42);
            Config.pendingLastSound = false;
        }

        // Panels are drawn after the scene so they appear above it. Each shows its flash and popup
        // while the flash is active and its static icon otherwise, and its counter every frame.
        AnimatedSprite healthFlash = panels.healthFlash;
        if (healthFlash.state.active) {
            healthFlash.draw(canvas, elapsedTime);
            panels.healthPopup.draw(canvas);
        } else {
            panels.healthIcon.draw(canvas);
        }
        panels.healthCounter.draw(canvas);
        AnimatedSprite rageFlash = panels.rageFlash;
        if (rageFlash.state.active) {
            rageFlash.draw(canvas, elapsedTime);
            panels.ragePopup.draw(canvas);
        } else {
            panels.rageIcon.draw(canvas);
        }
        panels.rageCounter.draw(canvas);
        AnimatedSprite scoreFlash = panels.scoreFlash;
        if (scoreFlash.state.active) {
            scoreFlash.draw(canvas, elapsedTime);
            panels.scorePopup.draw(canvas);
        } else {
            panels.scoreIcon.draw(canvas);
        }
        panels.scoreCounter.draw(canvas);
        AnimatedSprite bonusFlash = panels.bonusFlash;
        if (bonusFlash.state.active) {
            bonusFlash.draw(canvas, elapsedTime);
            panels.bonusPopup.draw(canvas);
        } else {
            panels.bonusIcon.draw(canvas);
        }
        panels.bonusCounter.draw(canvas);
        AnimatedSprite waveFlash = panels.waveFlash;
        if (waveFlash.state.active) {
            waveFlash.draw(canvas, elapsedTime);
            panels.wavePopup.draw(canvas);
        } else {
            panels.waveIcon.draw(canvas);
        }
        panels.waveCounter.draw(canvas);
    }

    /**
     * Draws the background tiles and the ground sprites of one screen onto
     * the given canvas.
     */
    public final void drawScreen(int screenNo, Canvas canvas) {
        // Screen 34 uses the second layer and 35 the third; any other number, 33 included, uses
        // the first.
        EffectPool pool = terrain.firstLayer;
        switch (screenNo) {
            case 34:
                pool = terrain.secondLayer;
                break;
            case 35:
                pool = terrain.thirdLayer;
                break;
            default:
                break;
        }

        for (int i = 0; i < 8; i++) {
            // Eight terrain slots are scanned; only resolved kinds 1 to 4 have a sprite set, and
            // slots of any other kind are skipped.
            Spark[] backgroundTiles = (Spark[]) pool.items;
            if (backgroundTiles[i].active) {
                int effectDy = backgroundTiles[i].offsetY;
                int kind = SlotTypeResolver.resolve(backgroundTiles[i].type);
                Bitmap bitmap;
                if (kind == 1) {
                    bitmap = terrain.firSprites.frames[backgroundTiles[i].frame];
                } else if (kind == 2) {
                    bitmap = terrain.woodSprites.frames[backgroundTiles[i].frame];
                } else if (kind == 3) {
                    bitmap = terrain.desertSprites.frames[backgroundTiles[i].frame];
                } else if (kind == 4) {
                    bitmap = terrain.planetSprites.frames[backgroundTiles[i].frame];
                } else {
                    continue;
                }
                float x = backgroundTiles[i].startX;
                Spark tile = backgroundTiles[i];
                // Terrain is drawn at its start position, lowered by its offsetY; populateScreens
                // passes a canvas over a backdrop image, so the tiles become part of that image.
                canvas.drawBitmap(bitmap, x, tile.startY + effectDy, null);
            }
        }

        // The same layer choice as above, for the ground pools.
        EffectPool groundPool = ground.firstLayer;
        switch (screenNo) {
            case 34:
                groundPool = ground.secondLayer;
                break;
            case 35:
                groundPool = ground.thirdLayer;
                break;
            default:
                break;
        }

        // Sixteen ground slots are drawn the same way but with no vertical offset.
        for (int i = 0; i < 16; i++) {
            Puff[] groundPieces = (Puff[]) groundPool.items;
            if (groundPieces[i].active) {
                int kind = SlotTypeResolver.resolve(groundPieces[i].type);
                Bitmap bitmap;
                if (kind == 1) {
                    bitmap = ground.firSprites.frames[groundPieces[i].frame];
                } else if (kind == 2) {
                    bitmap = ground.woodSprites.frames[groundPieces[i].frame];
                } else if (kind == 3) {
                    bitmap = ground.desertSprites.frames[groundPieces[i].frame];
                } else if (kind == 4) {
                    bitmap = ground.planetSprites.frames[groundPieces[i].frame];
                } else {
                    continue;
                }
                float x = groundPieces[i].startX;
                Puff piece = groundPieces[i];
                canvas.drawBitmap(bitmap, x, piece.startY, null);
            }
        }
    }

    /** Sets up every component for the given screen size and builds the first screens. */
    public final void layoutForSize(int screenWidth, int screenHeight) {
        // Sizes in density-independent units become pixels for this screen's density before
        // anything uses them.
        float density = resources.getDisplayMetrics().density;
        Config.edgeInset = Config.toPixels(density, 20.0F);
        Config.toPixels(density, 10.0F);
        Config.snapMarginB = Config.toPixels(density, 20.0F);
        Config.snapMarginC = Config.toPixels(density, 30.0F);
        Config.grabStart = Config.toPixels(density, 30.0F);
        Config.grabEnd = Config.toPixels(density, 40.0F);
        Config.reachWidth = Config.toPixels(density, 100.0F);
        Config.snapMarginA = Config.toPixels(density, 10.0F);
        Config.toPixels(density, 20.0F);
        Config.toPixels(density, 30.0F);
        Config.grabTolerance = Config.toPixels(density, 30.0F);
        Config.reachHeight = Config.toPixels(density, 40.0F);
        // Sound flags are cleared so that nothing queued before the layout plays afterwards.
        Config.animating = true;
        Config.pendingFirstSound = false;
        Config.pendingSecondSound = false;
        Config.pendingPlayerHitSound = false;
        Config.pendingRobotKillSound = false;
        Config.pendingPowerUpSound = false;
        Config.pendingPotionSound = false;
        Config.pendingLastSound = false;

        this.screenWidth = screenWidth;
        // On a 1280 by 720 screen, cellWidth is 106 with a remainder of 8 and an offset of 4, and
        // cellHeight is 90 with no leftover.
        gridOffsetX = (gridRemainderX = screenWidth % 12) / 2;
        gridOffsetY = screenHeight % 8 / 2;
        int cellW = screenWidth / 12;
        cellWidth = cellW;
        int cellH = screenHeight / 8;
        cellHeight = cellH;
        // The renderer keeps its own copies, which the tile tests in drawFrame read.
        snapMarginA = Config.snapMarginA;
        snapMarginB = Config.snapMarginB;
        snapMarginC = Config.snapMarginC;

        backdrop.screenPixelWidth = screenWidth;
        backdrop.screenPixelHeight = screenHeight;
        // Each backdrop image is scaled to the screen; screenTwoX is set only while it is 0, so a
        // layout during a game keeps the scroll position.
        backdrop.image1 = Bitmap.createScaledBitmap(backdrop.getImage1(),
                backdrop.screenPixelWidth, backdrop.screenPixelHeight, true);
        backdrop.image2 = Bitmap.createScaledBitmap(backdrop.getImage2(),
                backdrop.screenPixelWidth, backdrop.screenPixelHeight, true);
        backdrop.newImage = Bitmap.createScaledBitmap(backdrop.getNewImage(),
                backdrop.screenPixelWidth, backdrop.screenPixelHeight, true);
        if (backdrop.screenTwoX == 0) {
            backdrop.screenTwoX = backdrop.getImage1().getWidth();
        }

        hero.cellWidth = cellWidth;
        hero.cellHeight = cellHeight;
        hero.screenWidth = screenWidth;
        hero.screenHeight = screenHeight;
        HeroState heroState = hero.state;
        // The hero may move right only to the middle of the screen, and its top limit lets its
        // frame rise one cell above the top row.
        heroState.leftLimit = 1;
        heroState.rightLimit = screenWidth / 2;
        heroState.topLimit = hero.frameHeight - cellHeight;
        heroState.bottomLimit = screenHeight - 1;
        heroState.effects = effects;

        /* Setting robot values here. */
        // The grab window runs from grabStart to grabEnd pixels right of a robot's x.
        // grabTolerance is the allowed vertical difference between the bottom of the hero and the
        // bottom of the robot.
        robots.cellWidth = cellWidth;
        robots.cellHeight = cellHeight;
        robots.screenWidth = screenWidth;
        robots.screenHeight = screenHeight;
        robots.grabStart = Config.grabStart;
        robots.grabEnd = Config.grabEnd;
        robots.grabTolerance = Config.grabTolerance;

        // Terrain and ground take one cell height as their base.
        terrain.baseY = cellHeight;
        ground.baseY = cellHeight;
        items.cellHeight = cellHeight;
        items.screenWidth = screenWidth;
        items.screenHeight = screenHeight;
        effects.screenWidth = screenWidth;
        effects.screenHeight = screenHeight;
        effects.cellHeight = cellHeight;
        scenery.screenWidth = screenWidth;
        scenery.screenHeight = screenHeight;
        scenery.cellHeight = cellHeight;

        // Read here so the panels start with the values the game already holds.
        int health = playerHealth;
        int rageValue = rage;
        int score = hero.state.score;
        int best = highScore;
        int bonusValue = bonus;
        int waveValue = wave;
        int bestWaveValue = bestWave;
        float height = screenHeight;
        // Panel geometry is given as fractions of the screen. On a 1280 by 720 screen, columnWidth
        // is 224, topMargin 15, textY 30 and popupOffset 60.
        panels.topMargin = Config.roundToInt(0.0208F * height);
        float width = screenWidth;
        // At 1280 wide, leftMargin is 32 and smallGap about 13.
        panels.leftMargin = Config.roundToInt(0.025F * width);
        panels.columnWidth = Config.roundToInt(0.175F * width);
        panels.textY = Config.roundToInt(0.0416F * height);
        panels.smallGap = Config.roundToInt(0.01F * width);
        // Multiplying by 0 makes xPad and digitGap both 0.
        float noPadding = width * 0.0F;
        panels.xPad = Config.roundToInt(noPadding);
        panels.digitGap = Config.roundToInt(noPadding);
        panels.popupOffset = Config.roundToInt(height * 0.0833F);

        // The wave panel sits at leftMargin and health, rage, score and bonus at one to four
        // columnWidths; at 1280 wide those are 224, 448, 672 and 896.
        StaticSprite waveIcon = panels.waveIcon;
        int waveX = panels.leftMargin;
        int waveY = panels.topMargin;
        waveIcon.x = waveX;
        waveIcon.y = waveY;
        panels.waveFlash.setPosition(waveX, waveY);
        RatioRenderer waveCounter = panels.waveCounter;
        waveCounter.value = waveValue;
        waveCounter.best = bestWaveValue;
        // Text starts after the icon plus xPad for wave and health, and plus smallGap for rage,
        // score and bonus; each popup shares its counter's x and uses popupOffset as its y.
        int waveTextX = panels.leftMargin + panels.waveIconWidth + panels.xPad;
        int waveDigitGap = panels.digitGap;
        int waveTextY = panels.textY;
        waveCounter.originX = waveTextX;
        waveCounter.spacing = waveDigitGap;
        waveCounter.positionY = waveTextY;
        panels.wavePopup.layout(waveTextX, waveDigitGap, panels.popupOffset);

        StaticSprite healthIcon = panels.healthIcon;
        int healthX = panels.columnWidth;
        int healthY = panels.topMargin;
        healthIcon.x = healthX;
        healthIcon.y = healthY;
        panels.healthFlash.setPosition(healthX, healthY);
        NumberRenderer healthCounter = panels.healthCounter;
        healthCounter.value = health;
        healthCounter.layout(panels.columnWidth + panels.healthIconWidth + panels.xPad, panels.digitGap, panels.textY);
        panels.healthPopup.layout(panels.columnWidth + panels.healthIconWidth + panels.xPad, panels.digitGap, panels.popupOffset);

        StaticSprite rageIcon = panels.rageIcon;
        int rageX = panels.columnWidth * 2;
        int rageY = panels.topMargin;
        rageIcon.x = rageX;
        rageIcon.y = rageY;
        panels.rageFlash.setPosition(rageX, rageY);
        NumberRenderer rageCounter = panels.rageCounter;
        rageCounter.value = rageValue;
        rageCounter.layout(panels.columnWidth * 2 + panels.rageIconWidth + panels.smallGap, panels.digitGap, panels.textY);
        panels.ragePopup.layout(panels.columnWidth * 2 + panels.rageIconWidth + panels.smallGap, panels.digitGap, panels.popupOffset);

        StaticSprite scoreIcon = panels.scoreIcon;
        int scoreX = panels.columnWidth * 3;
        int scoreY = panels.topMargin;
        scoreIcon.x = scoreX;
        scoreIcon.y = scoreY;
        panels.scoreFlash.setPosition(scoreX, scoreY);
        RatioRenderer scoreCounter = panels.scoreCounter;
        scoreCounter.value = score;
        scoreCounter.best = best;
        int scoreTextX = panels.columnWidth * 3 + panels.scoreIconWidth + panels.smallGap;
        int scoreDigitGap = panels.digitGap;
        int scoreTextY = panels.textY;
        scoreCounter.originX = scoreTextX;
        scoreCounter.spacing = scoreDigitGap;
        scoreCounter.positionY = scoreTextY;
        panels.scorePopup.layout(scoreTextX, scoreDigitGap, panels.popupOffset);

        StaticSprite bonusIcon = panels.bonusIcon;
        int bonusX = panels.columnWidth * 4;
        int bonusY = panels.topMargin;
        bonusIcon.x = bonusX;
        bonusIcon.y = bonusY;
        panels.bonusFlash.setPosition(bonusX, bonusY);
        NumberRenderer bonusCounter = panels.bonusCounter;
        bonusCounter.value = bonusValue;
        bonusCounter.layout(panels.columnWidth * 4 + panels.bonusIconWidth + panels.smallGap, panels.digitGap, panels.textY);
        panels.bonusPopup.layout(panels.columnWidth * 4 + panels.bonusIconWidth + panels.smallGap, panels.digitGap, panels.popupOffset);

        int offsetX = gridOffsetX;
        int offsetY = gridOffsetY;
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 12; col++) {
                // On 1280 by 720, row 2, column 3 spans left 3 * 106 + 4 = 322 to 428, and top 180
                // to 270.
                cellRects[row][col].left = col * cellW + offsetX;
                cellRects[row][col].right = cellRects[row][col].left + cellW;
                cellRects[row][col].top = row * cellH + offsetY;
                cellRects[row][col].bottom = cellRects[row][col].top + cellH;
            }
        }

        // populateScreens comes after the rectangles because placeObjects reads them, and
        // applyScale after both because its speeds depend on the widths just set.
        populateScreens();
        applyScale(0.15F, 0.25F);

        // The collider gets the same geometry; vertical and horizontal margins are snapMarginA and
        // snapMarginC, and edgeTolerance is 0.
        RobotCollider collider = robots.collider;
        collider.cellWidth = cellWidth;
        collider.cellHeight = cellHeight;
        collider.screenWidth = screenWidth;
        collider.gridRemainderX = gridRemainderX;
        collider.edgeTolerance = 0;
        collider.verticalMargin = snapMarginA;
        collider.horizontalMargin = snapMarginC;
    }

    /** Fills both screen grids with a new layout and renders them into the backdrop bitmaps. */
    public final void populateScreens() {
        // From the phase: 2 for phases 1 and 2, 4 for 3 and 4, 6 for 5 and 6, 7 after that.
        int iterations = getStepCount();
        int[][] levelGrid = screen1;
        // A resolved kind of 1 to 4 gives top piece 6 to 9; any other kind gives 1, the empty
        // code, so only the lower cell holds anything.
        int kind = SlotTypeResolver.resolve(pendingItem);
        int topPiece;
        if (kind == 1) {
            topPiece = 6;
        } else if (kind == 2) {
            topPiece = 7;
        } else if (kind == 3) {
            topPiece = 8;
        } else if (kind == 4) {
            topPiece = 9;
        } else {
            topPiece = 1;
        }

        // The pending item takes two cells: its own cell, plus the top piece in the cell
        // directly above. That happens only when the cell above is empty (1). The pile entry then
        // gets the index six lower, which is the cell above.
        int remaining = bottomLeftPile.next();
        // With index 9, the item goes to row 5, column 3, its top piece to row 4, and the pile
        // entry becomes 3, which is row 0, column 3 of that quadrant. Indices up to 6 place
        // nothing.
        int r = remaining / 6 + 4;
        int c = remaining % 6;
        if (remaining > 6) {
            int above = r - 1;
            if (levelGrid[above][c] == 1) {
                levelGrid[r][c] = pendingItem;
                levelGrid[above][c] = topPiece;
                bottomLeftPile.replaceCurrent(remaining - 6);
            }
        }

        // For indices 0 to 5 the cell above lies in the top-right quadrant's row 3, so that pile
        // takes 18 + index; index 2 puts the item at row 4, column 8 and makes 20, which is row 3,
        // column 8.
        int remainingB = bottomRightPile.next();
        int rB = remainingB / 6 + 4;
        int cB = remainingB % 6 + 6;
        if (remainingB < 6) {
            if (levelGrid[3][cB] == 1) {
                levelGrid[rB][cB] = pendingItem;
                levelGrid[3][cB] = topPiece;
                topRightPile.replaceCurrent(24 - (6 - remainingB));
            }
        } else {
            int above = rB - 1;
            if (levelGrid[above][cB] == 1) {
                levelGrid[rB][cB] = pendingItem;
                levelGrid[above][cB] = topPiece;
                bottomRightPile.replaceCurrent(remainingB - 6);
            }
        }

        // Indices above 11 (rows 2 and 3) are placed only over an empty cell, with the pile entry
        // moved to the cell above; smaller indices write both cells without that check.
        int remainingC = topRightPile.next();
        int rC = remainingC / 6;
        int cC = remainingC % 6 + 6;
        int aboveC = rC - 1;
        if (remainingC > 11) {
            if (levelGrid[aboveC][cC] == 1) {
                levelGrid[rC][cC] = pendingItem;
                topRightPile.replaceCurrent(remainingC - 6);
                levelGrid[aboveC][cC] = topPiece;
            }
        } else {
            levelGrid[rC][cC] = pendingItem;
            levelGrid[aboveC][cC] = topPiece;
        }

        // The same placement rules are applied again, with fresh indices from the piles.
        int[][] secondPass = screen1;
        int kindB = SlotTypeResolver.resolve(pendingItem);
        int topPieceB;
        if (kindB == 1) {
            topPieceB = 6;
        } else if (kindB == 2) {
            topPieceB = 7;
        } else if (kindB == 3) {
            topPieceB = 8;
        } else if (kindB == 4) {
            topPieceB = 9;
        } else {
            topPieceB = 1;
        }

        int remainingD = bottomLeftPile.next();
        int rD = remainingD / 6 + 4;
        int cD = remainingD % 6;
        if (remainingD > 6) {
            int above = rD - 1;
            if (secondPass[above][cD] == 1) {
                secondPass[rD][cD] = pendingItem;
                secondPass[above][cD] = topPieceB;
                bottomLeftPile.replaceCurrent(remainingD - 6);
            }
        }

        int remainingE = topRightPile.next();
        int rE = remainingE / 6;
        int cE = remainingE % 6 + 6;
        int aboveE = rE - 1;
        if (remainingE > 11) {
            if (secondPass[aboveE][cE] == 1) {
                secondPass[rE][cE] = pendingItem;
                topRightPile.replaceCurrent(remainingE - 6);
                secondPass[aboveE][cE] = topPieceB;
            }
        } else {
            secondPass[rE][cE] = pendingItem;
            secondPass[aboveE][cE] = topPieceB;
        }

        // Order matters, because a later write to the same cell replaces the earlier code: rounds
        // of 16, the phase item, a robot start (18) in the top left, the extra pairs of 19, then
        // rounds of 17, the hero start.
        placeAllTops(screen1, 16);
        placeAllTops(screen1, 16);
        placeAllTops(screen1, 16);
        placeAllTops(screen1, 16);
        spawnPiece(screen1);
        placeInQuadrant(screen1, 18, 29);
        for (int i = 0; i < iterations; i++) {
            placeInQuadrant(screen1, 19, 30);
            placeInQuadrant(screen1, 19, 32);
        }
        placeAllTops(screen1, 17);
        placeAllTops(screen1, 17);
        placeAllTops(screen1, 17);
        placeAllTops(screen1, 17);
        // Because placeObjects reads hero starts in row order, the last code-17 cell scanned sets
        // the hero's position.
        placeObjects(33, screen1);
        // A canvas over the backdrop image makes drawScreen draw screen one's terrain and ground
        // into that image.
        drawScreen(33, new Canvas(backdrop.getImage1()));

        // Reshuffle the quadrant piles for screen two.
        topLeftPile.reset();
        // All four piles are reset before screen two, so its cells are dealt afresh.
        topRightPile.reset();
        bottomLeftPile.reset();
        bottomRightPile.reset();

        // Screen two gets pending items and the same codes as screen one except the robot start;
        // spawnPiece runs a second time here, so each call advances the phase twice.
        shiftPilesForward(screen2);
        shiftPilesBackward(screen2);
        placeAllTops(screen2, 16);
        placeAllTops(screen2, 16);
        placeAllTops(screen2, 16);
        placeAllTops(screen2, 16);
        spawnPiece(screen2);
        for (int i = 0; i < iterations; i++) {
            placeInQuadrant(screen2, 19, 30);
            placeInQuadrant(screen2, 19, 32);
        }
        placeAllTops(screen2, 17);
        placeAllTops(screen2, 17);
        placeAllTops(screen2, 17);
        placeAllTops(screen2, 17);
        placeObjects(34, screen2);
        // Screen two's terrain and ground are drawn into the second backdrop image.
        drawScreen(34, new Canvas(backdrop.getImage2()));
    }

    /** Starts a fresh game. */
    public final void initNewGame() {
        // Ensure base screen grids are cleared.
        for (int i = 0; i < 8; i++) {
            // Both grids are blanked so no codes from the last game remain before the new layout
            // is dealt.
            for (int j = 0; j < 12; j++) {
                screen1[i][j] = 1;
                screen2[i][j] = 1;
            }
        }

        gameOver = false;
        spawnedBoss = false;
        // A new pending item is drawn for this game; difficulty goes back to 4, and the robots are
        // told.
        pendingItem = spawnPieceType();
        spawnCount = 2;
        phase = 1;
        difficulty = 4;
        robots.setDifficulty(4);
        worldStill = true;
        Config.animating = true;

        // The finished game's score is compared before the hero's score is reset further down.
        int score = hero.state.score;
        if (score > highScore) {
            highScore = score;
        }

        // Screen one starts at x 0 and screen two one image width to its right.
        backdrop.screenOneX = 0;
        backdrop.screenTwoX = backdrop.getImage1().getWidth();
        backdrop.elapsed = 0.0F;
        backdrop.xShift = 0;

        // Reset robots.
        SpritePool pool = robots.pool;
        // Pool filling starts again at slot 0, and all 28 robots are reset.
        pool.next = 0;
        for (int i = 0; i < 28; i++) {
            pool.units[i].reset();
        }

        HeroState st = hero.state;
        // The hero starts in state 26 and input mode 4, facing 1 with no hits or flags;
        // placeObjects later moves it to the code-17 cell.
        st.state = 26;
        st.y = 0;
        st.x = 0;
        st.accumX = 0.0F;
        st.accumY = 0.0F;
        st.frame = 0;
        st.frameTime = 0.0F;
        st.inputMode = 4;
        st.action = 1;
        st.direction = 1;
        st.previousAction = 1;
        st.facing = 1;
        st.hitCount = 0;
        st.score = 0;
        st.hit = false;
        st.killed = false;

        // All nine particle slots are finished, and filling starts again at slot 0.
        effects.nextSlot = 0;
        for (int i = 0; i < 9; i++) {
            effects.slots[i].finish();
        }

        playerHealth = 200;
        rage = 0;
        bonus = 0;
        // The finished game's wave is compared before wave goes back to 1.
        if (wave > bestWave) {
            bestWave = wave;
        }
        wave = 1;

        panels.healthCounter.value = 200;
        panels.rageCounter.value = 0;
        panels.bonusCounter.value = 0;
        RatioRenderer waveCounter = panels.waveCounter;
        waveCounter.value = 1;
        waveCounter.best = bestWave;
        RatioRenderer scoreCounter = panels.scoreCounter;
        scoreCounter.value = hero.state.score;
        scoreCounter.best = highScore;
        // Every panel flash is stopped so the new game starts with static icons.
        panels.healthFlash.stop();
        panels.rageFlash.stop();
        panels.bonusFlash.stop();
        panels.waveFlash.stop();
        panels.scoreFlash.stop();

        // Setup scaled frames
        backdrop.image1 = BitmapFactory.decodeResource(resources,
                com.lannorel.samuraivsrobots.R.drawable.bg_play_h, decodeOptions);
        // The images are scaled to the screenPixel sizes set by layoutForSize, so that method has
        // to have run first; newImage is not decoded again here.
        backdrop.image1 = Bitmap.createScaledBitmap(backdrop.getImage1(),
                backdrop.screenPixelWidth, backdrop.screenPixelHeight, true);
        backdrop.image2 = BitmapFactory.decodeResource(resources,
                com.lannorel.samuraivsrobots.R.drawable.bg_play_h, decodeOptions);
        backdrop.image2 = Bitmap.createScaledBitmap(backdrop.getImage2(),
                backdrop.screenPixelWidth, backdrop.screenPixelHeight, true);

        // The piles are reset before populateScreens deals from them.
        topLeftPile.reset();
        topRightPile.reset();
        bottomLeftPile.reset();
        bottomRightPile.reset();

        populateScreens();
        applyScale(0.15F, 0.25F);
    }

    /** Assigns scale ratios and rebuilds the derived per-frame speeds. */
    public final void applyScale(float scaleX, float scaleY) {
        // Scroll speed in pixels per second is the screen width times scaleX, and interval is
        // its inverse. For example, width 1280 and scale 0.15 give 192 px/s and about 5.2 ms per
        // pixel. A zero width would make interval infinite.
        int width = backdrop.screenPixelWidth;
        // With a width of 1280, the threshold is -640, half a screen to the left.
        backdrop.threshold = -(width / 2);
        float speed = backdrop.speed = width * scaleX;
        float second = 1000;
        backdrop.interval = second / speed;

        // The item and scenery pools of both screens get the same ratios and the screen size.
        items.screenOneItems.setScale(scaleX, scaleY, items.screenWidth, items.screenHeight);
        items.screenTwoItems.setScale(scaleX, scaleY, items.screenWidth, items.screenHeight);

        for (int i = 0; i < 9; i++) {
            Particle particle = effects.slots[i];
            // Each particle moves at screenWidth * scaleX pixels per second; with 1280 and 0.15
            // that is 192, or about 5.2 ms per pixel.
            particle.moveInterval = second / (particle.speed = effects.screenWidth * scaleX);
        }

        scenery.screenOnePool.setScale(scaleX, scaleY, scenery.screenWidth, scenery.screenHeight);
        scenery.screenTwoPool.setScale(scaleX, scaleY, scenery.screenWidth, scenery.screenHeight);

        HeroState st = hero.state;
        int playerWidth = hero.screenWidth;
        int playerHeight = hero.screenHeight;
        // With 1280 by 720 and ratios 0.15 and 0.25, the hero moves 192 and 180 pixels per second,
        // about 5.21 and 5.56 ms per pixel.
        float speedX = st.speedX = playerWidth * scaleX;
        float speedY = st.speedY = playerHeight * scaleY;
        st.intervalX = second / speedX;
        st.intervalY = second / speedY;

        // Robots get fixed ratios here, whatever the arguments; these are the same slow values
        // drawFrame uses while the world is still.
        robots.setScale(0.075F, 0.125F);
    }

    /** Adds to health (1), rage (2) or bonus (3) and shows the change in the status panels. */
    public final void addPoints(int counter, int value, int sign) {
        // Every call in this class passes sign 4 with a positive value and 5 with a negative one;
        // showChange gets the new total and the change.
        if (counter == 1) {
            int health = playerHealth += value;
            panels.showChange(1, health, sign, value);
            // At 0 or below, the health flash stops and gameOver is set; health itself is not
            // clamped and can go below 0.
            if (playerHealth <= 0) {
                panels.healthFlash.stop();
                if (!gameOver) {
                    gameOver = true;
                }
            }
        } else if (counter == 2) {
            // Rage and bonus are not clamped; a type-10 pickup at rage 60 leaves 10.
            int total = rage + value;
            rage = total;
            panels.showChange(2, total, sign, value);
        } else if (counter == 3) {
            int total = bonus + value;
            bonus = total;
            panels.showChange(3, total, sign, value);
        }
    }

    /**
     * Places the objects described by a level grid on the given screen.
     */
    public final void placeObjects(int screenNo, int[][] screen) {
        // Pools for the screen are cleared first, so calling this again rebuilds its sprites from
        // the grid alone.
        terrain.reset(screenNo);
        ground.reset(screenNo);

        if (screenNo == 33) {
            items.screenOneItems.reset();
        } else if (screenNo == 34) {
            items.screenTwoItems.reset();
        }

        if (screenNo == 33) {
            scenery.screenOnePool.reset();
        } else if (screenNo == 34) {
            scenery.screenTwoPool.reset();
        }

        // Every terrain, ground and scenery sprite on this screen uses the same draw kind, taken
        // from the grid's first terrain tile.
        int drawKind = getDrawKind(screenNo);

        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 12; j++) {
                switch (SlotTypeResolver.resolve(screen[i][j])) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        // Cells whose resolved code is 1 to 4 get a terrain sprite at their
                        // rectangle.
                        terrain.spawn(screenNo, cellRects[i][j].left, cellRects[i][j].top, drawKind);
                        break;
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                        {
                            // Items are shifted by backdrop.xShift, and those on screen two start
                            // one screen width further right.
                            int x = cellRects[i][j].left + backdrop.xShift;
                            int top = cellRects[i][j].top;
                            int type = screen[i][j];
                            int itemHeight;
                            switch (SlotTypeResolver.resolve(type)) {
                                case 9:
                                    itemHeight = items.swordHeight;
                                    break;
                                case 10:
                                    itemHeight = items.potionHeight;
                                    break;
                                case 11:
                                    itemHeight = items.keyHeight;
                                    break;
                                case 12:
                                    itemHeight = items.coinsHeight;
                                    break;
                                case 13:
                                    itemHeight = items.doorHeight;
                                    break;
                                default:
                                    itemHeight = 0;
                                    break;
                            }
                            // offsetY sets the item's bottom on the cell's bottom; with cellHeight
                            // 90 and a potion 60 high, the offset is 30.
                            int offsetY = items.cellHeight - itemHeight;
                            if (screenNo == 33) {
                                items.screenOneItems.add(x, top, type, offsetY);
                            } else if (screenNo == 34) {
                                items.screenTwoItems.add(x + items.screenWidth, top, type, offsetY);
                            }
                            break;
                        }
                    case 15:
                        ground.spawn(screenNo, cellRects[i][j].left, cellRects[i][j].top, drawKind);
                        break;
                    case 16:
                        {
                            int x = cellRects[i][j].left + backdrop.xShift;
                            int top = cellRects[i][j].top;
                            // Scenery is bottom-aligned the same way, using its single sprite
                            // height.
                            int offsetY = scenery.cellHeight - scenery.spriteHeight;
                            if (screenNo == 33) {
                                scenery.screenOnePool.add(x, top, drawKind, offsetY);
                            } else if (screenNo == 34) {
                                scenery.screenTwoPool.add(x + scenery.screenWidth, top, drawKind, offsetY);
                            }
                            break;
                        }
                    case 17:
                        {
                            // Start position of the hero.
                            int x = cellRects[i][j].left + backdrop.xShift;
                            // Every code-17 cell rewrites the whole hero state, so with several of
                            // them the last one in row order wins.
                            int top = cellRects[i][j].top;
                            HeroState st = hero.state;
                            int heroWidth = hero.cellWidth;
                            int heroHeight = hero.cellHeight;
                            st.state = 26;
                            st.frameTime = 0.0F;
                            st.frame = 0;
                            st.x = x;
                            st.y = top;
                            st.accumX = 0.0F;
                            st.accumY = 0.0F;
                            st.width = heroWidth;
                            st.height = heroHeight;
                            st.inputMode = 4;
                            st.action = 1;
                            st.direction = 1;
                            st.previousAction = 1;
                            st.facing = 1;
                            st.reachWidth = Config.reachWidth;
                            st.reachHeight = Config.reachHeight;
                            st.hitCount = 0;
                            st.hit = false;
                            st.killed = false;
                            break;
                        }
                    case 18:
                        {
                            // Start position of a robot.
                            int x = cellRects[i][j].left + backdrop.xShift;
                            int top = cellRects[i][j].top;
                            // Robot size is taken from the first moving frame.
                            int robotWidth = robots.moveSprites.bitmaps[0].getWidth();
                            int robotHeight = robots.moveSprites.bitmaps[0].getHeight();
                            if (screenNo == 33) {
                                SpritePool pool = robots.pool;
                                // A screen-one robot is spawned visible, while a screen-two robot
                                // starts one screen width to the right and stays hidden until
                                // drawFrame reveals it.
                                pool.units[pool.next].spawn(x, top, 21, robotWidth, robotHeight,
                                        robots.cellWidth, robots.cellHeight,
                                        robots.screenWidth, robots.screenHeight);
                                RobotUnit[] units = pool.units;
                                int current = pool.next;
                                units[current].visible = true;
                                int next = current + 1;
                                pool.next = next;
                                // pool.next wraps to 0 after slot 27, so a 29th spawn reuses the
                                // first slot.
                                if (next >= 28) {
                                    next = 0;
                                }
                                pool.next = next;
                            } else if (screenNo == 34) {
                                SpritePool pool = robots.pool;
                                pool.units[pool.next].spawn(x + robots.screenWidth, top, 21, robotWidth, robotHeight,
                                        robots.cellWidth, robots.cellHeight,
                                        robots.screenWidth, robots.screenHeight);
                                int next = pool.next + 1;
                                pool.next = next;
                                if (next >= 28) {
                                    next = 0;
                                }
                                pool.next = next;
                            }
                            if (screenNo == 33 || screenNo == 34) {
                                // The start cell is cleared once the robot exists, so copying
                                // screen2 into screen1 at a swap does not spawn it again.
                                clearCell(screenNo, i, j);
                            }
                            break;
                        }
                    default:
                        break;
                }
            }
        }
    }

    /** Places the item of the current phase and advances the phase. */
    public final void spawnPiece(int[][] screen) {
        int item;
        // Odd phases place 11, phase 2 places 13, phase 4 places 10 and phase 6 places 12; phase 8
        // places nothing.
        switch (phase) {
            case 1:
            case 3:
            case 5:
            case 7:
                item = 11;
                placeNext(screen, item);
                break;
            case 2:
                item = 13;
                placeNext(screen, item);
                break;
            case 4:
                item = 10;
                placeNext(screen, item);
                break;
            case 6:
                item = 12;
                placeNext(screen, item);
                break;
            default:
                break;
        }

        // After phase 8 the cycle restarts at 1, raises pendingSpawn and lowers difficulty by one,
        // down to 1: 4, 3, 2, 1, then 1 stays.
        if (++phase == 9) {
            phase = 1;
            pendingSpawn = true;
            int level = difficulty;
            if (level > 1) {
                level--;
                difficulty = level;
            }
        }
    }

    /** Places an item in a randomly chosen quadrant. */
    public final void placeNext(int[][] screen, int item) {
        // The quadrant comes from its own deck, and the cell from that quadrant's pile.
        int quadrant = quadrantDeck.nextType();
        if (quadrant == 1) {
            int remaining = topLeftPile.next();
            int r = remaining / 6;
            int c = remaining % 6;
            screen[r][c] = item;
        } else if (quadrant == 2) {
            int remaining = topRightPile.next();
            int r = remaining / 6;
            int c = remaining % 6 + 6;
            screen[r][c] = item;
        } else if (quadrant == 3) {
            int remaining = bottomLeftPile.next();
            int r = remaining / 6 + 4;
            int c = remaining % 6;
            screen[r][c] = item;
        } else if (quadrant == 4) {
            int remaining = bottomRightPile.next();
            int r = remaining / 6 + 4;
            int c = remaining % 6 + 6;
            screen[r][c] = item;
        }
    }

    /** Places an item in the given quadrant of the grid. */
    public final void placeInQuadrant(int[][] screen, int item, int quadrant) {
        // Quadrant codes 29 to 32 name the top left, top right, bottom left and bottom right
        // quadrants; other codes place nothing.
        switch (quadrant) {
            case 29:
                {
                    int remaining = topLeftPile.next();
                    int r = remaining / 6;
                    int c = remaining % 6;
                    screen[r][c] = item;
                    break;
                }
            case 30:
                {
                    int remaining = topRightPile.next();
                    int r = remaining / 6;
                    int c = remaining % 6 + 6;
                    screen[r][c] = item;
                    break;
                }
            case 31:
                {
                    int remaining = bottomLeftPile.next();
                    int r = remaining / 6 + 4;
                    int c = remaining % 6;
                    screen[r][c] = item;
                    break;
                }
            case 32:
                {
                    int remaining = bottomRightPile.next();
                    int r = remaining / 6 + 4;
                    int c = remaining % 6 + 6;
                    screen[r][c] = item;
                    break;
                }
            default:
                break;
        }
    }

    /** Places an item in each of the four quadrants. */
    public final void placeAllTops(int[][] screen, int item) {
        // Draws one index from each pile, putting one copy of the item in each quadrant; a cell
        // already filled is overwritten.
        int remaining = topLeftPile.next();
        int r = remaining / 6;
        int c = remaining % 6;
        screen[r][c] = item;

        remaining = topRightPile.next();
        r = remaining / 6;
        c = remaining % 6 + 6;
        screen[r][c] = item;

        remaining = bottomLeftPile.next();
        r = remaining / 6 + 4;
        c = remaining % 6;
        screen[r][c] = item;

        remaining = bottomRightPile.next();
        r = remaining / 6 + 4;
        c = remaining % 6 + 6;
        screen[r][c] = item;
    }

    /** Places the pending item with its top piece in the bottom quadrants and the top right one. */
    public final void shiftPilesForward(int[][] screen) {
        // Top piece chosen as in populateScreens; a kind outside 1 to 4 writes the empty code
        // above.
        int kind = SlotTypeResolver.resolve(pendingItem);
        int topPiece;
        if (kind == 1) {
            topPiece = 6;
        } else if (kind == 2) {
            topPiece = 7;
        } else if (kind == 3) {
            topPiece = 8;
        } else if (kind == 4) {
            topPiece = 9;
        } else {
            topPiece = 1;
        }

        int remaining = bottomLeftPile.next();
        int r = remaining / 6 + 4;
        int c = remaining % 6;
        // For indices 0 to 5 the cell above is row 3 of the top-left quadrant, so that pile takes
        // 18 + index; index 4 becomes 22, which is row 3, column 4.
        if (remaining < 6) {
            if (screen[3][c] == 1) {
                screen[r][c] = pendingItem;
                screen[3][c] = topPiece;
                topLeftPile.replaceCurrent(24 - (6 - remaining));
            }
        } else {
            int above = r - 1;
            if (screen[above][c] == 1) {
                screen[r][c] = pendingItem;
                screen[above][c] = topPiece;
                bottomLeftPile.replaceCurrent(remaining - 6);
            }
        }

        // The bottom-right pile follows the same rule, moving the top-right pile's entry when the
        // piece crosses into row 3.
        remaining = bottomRightPile.next();
        r = remaining / 6 + 4;
        c = remaining % 6 + 6;
        if (remaining < 6) {
            if (screen[3][c] == 1) {
                screen[r][c] = pendingItem;
                screen[3][c] = topPiece;
                topRightPile.replaceCurrent(24 - (6 - remaining));
            }
        } else {
            int above = r - 1;
            if (screen[above][c] == 1) {
                screen[r][c] = pendingItem;
                screen[above][c] = topPiece;
                bottomRightPile.replaceCurrent(remaining - 6);
            }
        }

        // As in populateScreens, only indices above 11 check the cell above before placing.
        remaining = topRightPile.next();
        r = remaining / 6;
        c = remaining % 6 + 6;
        int above = r - 1;
        if (remaining > 11) {
            if (screen[above][c] == 1) {
                screen[r][c] = pendingItem;
                topRightPile.replaceCurrent(remaining - 6);
                screen[above][c] = topPiece;
            }
        } else {
            screen[r][c] = pendingItem;
            screen[above][c] = topPiece;
        }
    }

    /** Places the pending item with its top piece in the bottom left quadrant and both top ones. */
    public final void shiftPilesBackward(int[][] screen) {
        int kind = SlotTypeResolver.resolve(pendingItem);
        int topPiece;
        if (kind == 1) {
            topPiece = 6;
        } else if (kind == 2) {
            topPiece = 7;
        } else if (kind == 3) {
            topPiece = 8;
        } else if (kind == 4) {
            topPiece = 9;
        } else {
            topPiece = 1;
        }

        // Same bottom-left rule as shiftPilesForward; the top-left and top-right placements that
        // follow use the over-11 check.
        int remaining = bottomLeftPile.next();
        int r = remaining / 6 + 4;
        int c = remaining % 6;
        if (remaining < 6) {
            if (screen[3][c] == 1) {
                screen[r][c] = pendingItem;
                screen[3][c] = topPiece;
                topLeftPile.replaceCurrent(24 - (6 - remaining));
            }
        } else {
            int above = r - 1;
            if (screen[above][c] == 1) {
                screen[r][c] = pendingItem;
                screen[above][c] = topPiece;
                bottomLeftPile.replaceCurrent(remaining - 6);
            }
        }

        remaining = topLeftPile.next();
        r = remaining / 6;
        c = remaining % 6;
        int above = r - 1;
        if (remaining > 11) {
            if (screen[above][c] == 1) {
                screen[r][c] = pendingItem;
                topLeftPile.replaceCurrent(remaining - 6);
                screen[above][c] = topPiece;
            }
        } else {
            screen[r][c] = pendingItem;
            screen[above][c] = topPiece;
        }

        remaining = topRightPile.next();
        r = remaining / 6;
        c = remaining % 6 + 6;
        above = r - 1;
        if (remaining > 11) {
            if (screen[above][c] == 1) {
                screen[r][c] = pendingItem;
                topRightPile.replaceCurrent(remaining - 6);
                screen[above][c] = topPiece;
            }
        } else {
            screen[r][c] = pendingItem;
            screen[above][c] = topPiece;
        }
    }

    /** Number of extra items per screen for the current phase. */
    public final int getStepCount() {
        int i = phase;
        // Phases 1 and 2 give 2, 3 and 4 give 4, 5 and 6 give 6, and 7 and up give 7; 0 or below
        // gives 2.
        return i > 6 ? 7 : i > 4 && i <= 6 ? 6 : i > 2 && i <= 4 ? 4 : 2;
    }

    /** Tile kind to draw for a screen, taken from the first tile found on it. */
    public final int getDrawKind(int screenNo) {
        int[][] screenGrid = screen1;
        if (screenNo == 34) {
            screenGrid = screen2;
        }
        // Scans row by row and returns for the first cell whose resolved code is 1 to 4, giving 2
        // to 5; a grid with none gives 1.
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 12; j++) {
                int tileType = SlotTypeResolver.resolve(screenGrid[i][j]);
                if (tileType == 1) {
                    return 2;
                }
                if (tileType == 2) {
                    return 3;
                }
                if (tileType == 3) {
                    return 4;
                }
                if (tileType == 4) {
                    return 5;
                }
            }
        }
        return 1;
    }

    public final void playSound(int type) {
        if (soundEnabled) {
            // Only codes 36 to 42 are forwarded; any other code is ignored even when sound is on.
            switch (type) {
                case 36:
                    audio.play(36);
                    break;
                case 37:
                    audio.play(37);
                    break;
                case 38:
                    audio.play(38);
                    break;
                case 39:
                    audio.play(39);
                    break;
                case 40:
                    audio.play(40);
                    break;
                case 41:
                    audio.play(41);
                    break;
                case 42:
                    audio.play(42);
                    break;
                default:
                    break;
            }
        }
    }

    /** Marks a cell as empty after its item has been taken. */
    public final void clearCell(int screenNo, int row, int col) {
        // Writes the empty code 1; a screen number other than 33 or 34 changes nothing.
        if (screenNo == 33) {
            screen1[row][col] = 1;
        } else if (screenNo == 34) {
            screen2[row][col] = 1;
        }
    }

    /** Picks the type of the next item placed with the screens. */
    public final int spawnPieceType() {
        // Deck values 1 to 4 give item types 2 to 5; any other value gives 3.
        int number = startDeck.nextType();
        switch (number) {
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            case 4:
                return 5;
            default:
                return 3;
        }
    }

    public GameRenderer(Resources resources, SoundManager mAudio) {
        this.resources = resources;
        audio = mAudio;
        decodeOptions = new BitmapFactory.Options();

        // Rectangles start empty; layoutForSize gives them their positions.
        Rect[][] rects = new Rect[8][];
        for (int i = 0; i < 8; i++) {
            Rect[] line = new Rect[12];
            for (int j = 0; j < 12; j++) {
                line[j] = new Rect();
            }
            rects[i] = line;
        }
        cellRects = rects;

        // All three grids start filled with the empty code 1, and screenBackup is later copied
        // into screen2 at each swap.
        int[][] first = new int[8][];
        for (int i = 0; i < 8; i++) {
            int[] line = new int[12];
            for (int j = 0; j < 12; j++) {
                line[j] = 1;
            }
            first[i] = line;
        }
        screen1 = first;

        int[][] second = new int[8][];
        for (int i = 0; i < 8; i++) {
            int[] line = new int[12];
            for (int j = 0; j < 12; j++) {
                line[j] = 1;
            }
            second[i] = line;
        }
        screen2 = second;

        int[][] backup = new int[8][];
        for (int i = 0; i < 8; i++) {
            int[] line = new int[12];
            for (int j = 0; j < 12; j++) {
                line[j] = 1;
            }
            backup[i] = line;
        }
        screenBackup = backup;

        // The top piles are built with extra arguments and the bottom piles with a size alone;
        // quadrantDeck and startDeck deal 4 values.
        startDeck = new ShuffleBag(4);
        topLeftPile = new ShuffleBag(24, 0, 1, 2, 3, 4, 5);
        topRightPile = new ShuffleBag(24, 0, 1, 2, 3, 4, 5);
        bottomLeftPile = new ShuffleBag(24);
        bottomRightPile = new ShuffleBag(24);
        quadrantDeck = new ShuffleBag(4);

        // These match the values initNewGame sets, so a game can begin from construction without
        // it.
        wave = 1;
        playerHealth = 200;
        spawnCount = 2;
        phase = 1;
        worldStill = true;
        soundEnabled = true;
        difficulty = 4;

        backdrop = new ScrollingBackground(this.resources);
        // Set before the sprite classes are built; each is handed the same resources.
        decodeOptions.inMutable = true;
        hero = new PlayerSprite(this.resources);
        robots = new Robot(this.resources);
        terrain = new ObjectLayer(this.resources);
        ground = new GroundLayer(this.resources);
        items = new ItemLayer(this.resources);
        effects = new EffectManager(this.resources);
        scenery = new ScreenRenderer(this.resources);
        panels = new StatusHud(this.resources);
        // Picked last, since spawnPieceType needs startDeck built first.
        pendingItem = spawnPieceType();
    }
}
