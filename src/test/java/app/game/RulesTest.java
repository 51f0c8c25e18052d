/*
 * Checks the game's rules and drawing under Robolectric with native graphics, building each object
 * directly against the app's resources so that drawn glyphs can be read back by pixel colour.
 * Helpers draw from a ShuffleBag, run one HeroState update, move a PlayerSprite by one 100 ms
 * frame, or place a robot beside a tile and run one GameRenderer frame. The tests then compare
 * counters, grid cells, poses and pixels with hand-worked values. Some tests clear a Config sound
 * flag before an action, so a set flag afterwards shows that the action queued the sound.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.lannorel.samuraivsrobots.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulesTest {
    private static final int NONE = Color.TRANSPARENT;
    /**
     * Expected colour of each digit glyph, indexed by the digit. PLUS, MINUS and SLASH are the
     * colours of the sign and slash glyphs.
     */
    private static final int[] DIGIT = {Color.BLACK, Color.WHITE, Color.RED, Color.rgb(0, 200, 0), Color.BLUE,
            Color.YELLOW, Color.MAGENTA, Color.CYAN, Color.rgb(255, 128, 0), Color.rgb(128, 0, 255)};
    private static final int PLUS = Color.rgb(0, 230, 0);
    private static final int MINUS = Color.rgb(230, 0, 0);
    private static final int SLASH = Color.rgb(250, 250, 250);

    private final Resources res = RuntimeEnvironment.getApplication().getResources();

    /**
     * Draws n values and fails on any repeat, so n draws from one cycle must be n distinct values.
     * oneBased switches to nextType, which the last test expects to give 1 to size rather than 0
     * to size-1.
     */
    private static Set<Integer> draw(ShuffleBag bag, int n, boolean oneBased) {
        Set<Integer> seen = new HashSet<>();
        for (int i = 0; i < n; i++) {
            assertTrue("repeat within a cycle", seen.add(oneBased ? bag.nextType() : bag.next()));
        }
        return seen;
    }

    /**
     * Both ends are included.
     */
    private static Set<Integer> range(int from, int to) {
        Set<Integer> s = new HashSet<>();
        for (int i = from; i <= to; i++) s.add(i);
        return s;
    }

    @Test
    public void shuffleBagDealsEachIndexOncePerCycle() {
        ShuffleBag bag = new ShuffleBag(5);
        // Twenty cycles of five: each cycle must give exactly 0 to 4, so the bag refills after the
        // fifth draw and never repeats within a cycle.
        for (int cycle = 0; cycle < 20; cycle++) {
            assertEquals(range(0, 4), draw(bag, 5, false));
        }
        // Extra constructor arguments are indices kept out of the deal. With 0 to 5 excluded, only
        // 6 to 23 come up, 18 per cycle.
        ShuffleBag top = new ShuffleBag(24, 0, 1, 2, 3, 4, 5);
        for (int cycle = 0; cycle < 10; cycle++) {
            assertEquals(range(6, 23), draw(top, 18, false));
        }
        ShuffleBag ends = new ShuffleBag(24, 0, 23);
        assertEquals(range(1, 22), draw(ends, 22, false));
        ShuffleBag removed = new ShuffleBag(5);
        // replaceCurrent(2) before any draw removes 2 from the first cycle only: four draws give
        // 0, 1, 3 and 4, and the next five are the full set again.
        removed.replaceCurrent(2);
        assertEquals(new HashSet<>(Arrays.asList(0, 1, 3, 4)), draw(removed, 4, false));
        assertEquals(range(0, 4), draw(removed, 5, false));
        ShuffleBag last = new ShuffleBag(3);
        Set<Integer> left = range(0, 2);
        left.removeAll(draw(last, 2, false));
        int remaining = left.iterator().next();
        // After two of three draws, the one value left is put back with replaceCurrent, and the
        // next draw must be that value.
        last.replaceCurrent(remaining);
        assertEquals(remaining, last.next());
        ShuffleBag types = new ShuffleBag(4);
        for (int cycle = 0; cycle < 10; cycle++) {
            assertEquals(range(1, 4), draw(types, 4, true));
        }
    }

    @Test
    public void inputTrackerIgnoresJitterAndPicksLargerAxis() {
        InputTracker t = new InputTracker();
        // A move of 4, -4 is ignored as jitter: position and deltas stay 0, the pose stays 6 and
        // no action is counted.
        t.update(4, -4);
        assertEquals(0, t.x);
        assertEquals(0, t.y);
        assertEquals(0, t.dx);
        assertEquals(0, t.dy);
        assertEquals(6, t.pose);
        assertEquals(0, t.actionCount);
        // 10, 3: x is the larger axis, so only x moves, y and dy stay 0, and the pose becomes 5.
        t.update(10, 3);
        assertEquals(10, t.x);
        assertEquals(0, t.y);
        assertEquals(10, t.dx);
        assertEquals(0, t.dy);
        assertEquals(5, t.pose);
        // From 10, 0 the move is -10, +6, so x wins with pose 4, while y still takes its new
        // value.
        t.update(0, 6);
        assertEquals(4, t.pose);
        assertEquals(6, t.y);
        // From 0, 6 the move is +5, -10: y wins with pose 2.
        t.update(5, -4);
        assertEquals(2, t.pose);
        // A move of -6, +12: y wins with pose 3.
        t.update(-1, 8);
        assertEquals(3, t.pose);
        // A move of +6, +6 ties and keeps pose 3, yet still counts as an action. The following -6,
        // +6 ties again and keeps 5.
        t.update(5, 14);
        assertEquals(3, t.pose);
        t.update(15, 14);
        assertEquals(5, t.pose);
        t.update(9, 20);
        assertEquals(5, t.pose);
        // Seven moves passed the threshold, the first 4, -4 did not.
        assertEquals(7, t.actionCount);
        // A move of +2, +2 is jitter, so the count stays 7.
        t.update(11, 22);
        assertEquals(7, t.actionCount);
        t.reset();
        assertEquals(1, t.pose);
        assertEquals(0, t.actionCount);
    }

    @Test
    public void addPointsUpdatesCountersAndEndsGameAtZeroHealth() {
        GameRenderer g = new GameRenderer(res, null);
        // Kind 1 is health: -30 from the start of 200 leaves 170, and the popup shows the amount
        // with sign 5.
        g.addPoints(1, -30, 5);
        assertEquals(170, g.playerHealth);
        assertEquals(170, g.panels.healthCounter.value);
        assertEquals(-30, g.panels.healthPopup.value);
        assertEquals(5, g.panels.healthPopup.mSign);
        // Kind 2 goes to rage and kind 3 to bonus, each with its own counter.
        g.addPoints(2, 100, 4);
        assertEquals(100, g.rage);
        assertEquals(100, g.panels.rageCounter.value);
        assertEquals(4, g.panels.ragePopup.mSign);
        g.addPoints(3, 1, 4);
        assertEquals(1, g.bonus);
        assertEquals(1, g.panels.bonusCounter.value);
        // Kind 4 changes none of the three values.
        g.addPoints(4, 50, 4);
        assertEquals(170, g.playerHealth);
        assertEquals(100, g.rage);
        assertEquals(1, g.bonus);
        assertFalse(g.gameOver);
        // Health at 0 ends the game. Health added later updates the counter but leaves gameOver
        // set.
        g.addPoints(1, -170, 5);
        assertTrue(g.gameOver);
        g.addPoints(1, 20, 4);
        assertEquals(20, g.panels.healthCounter.value);
        assertTrue(g.gameOver);
    }

    @Test
    public void spawnPiecePlacesPhaseItemAndWrapsPhase() {
        GameRenderer g = new GameRenderer(res, null);
        // items[p-1] is the cell value expected for phase p, 0 meaning nothing placed. steps[p-1]
        // is getStepCount at that phase.
        int[] items = {11, 13, 11, 10, 11, 12, 11, 0};
        int[] steps = {2, 2, 4, 4, 6, 6, 7, 7};
        g.difficulty = 2;
        for (int p = 1; p <= 8; p++) {
            g.phase = p;
            assertEquals(steps[p - 1], g.getStepCount());
            // An 8x12 grid of 1s, so any cell that is not 1 is the placed piece.
            int[][] grid = new int[8][12];
            for (int[] row : grid) Arrays.fill(row, 1);
            g.spawnPiece(grid);
            int placed = 0;
            for (int[] row : grid) {
                for (int cell : row) {
                    if (cell != 1) {
                        assertEquals(items[p - 1], cell);
                        placed++;
                    }
                }
            }
            assertEquals(items[p - 1] == 0 ? 0 : 1, placed);
            // The phase advances, wrapping 8 to 1, and only that wrap sets pendingSpawn.
            assertEquals(p == 8 ? 1 : p + 1, g.phase);
            assertEquals(p == 8, g.pendingSpawn);
        }
        // The wrap lowered difficulty from 2 to 1. A second wrap from 1 leaves it at 1.
        assertEquals(1, g.difficulty);
        g.phase = 8;
        g.spawnPiece(new int[8][12]);
        assertEquals(1, g.difficulty);
    }

    @Test
    public void itemsAreTakenOnlyWhenPaidFor() {
        GameRenderer g = new GameRenderer(res, null);
        g.layoutForSize(1280, 720);
        int[] row = g.screen1[2];
        Arrays.fill(row, 1);
        row[0] = 10;
        row[1] = 14;
        row[2] = 12;
        // the sword costs 50 rage, the door a bonus point; unpaid, they stay
        assertTrue(g.collectItem(33, 10, 2, 0, 0, 0));
        assertTrue(g.collectItem(33, 14, 2, 1, 0, 0));
        assertEquals(10, row[0]);
        assertEquals(14, row[1]);
        assertFalse(g.hero.goldMode);
        // With 60 rage, the sword's 50 leaves 10, turns on goldMode and queues the power-up sound.
        // Robot unit 0 then has health 3.
        g.rage = 60;
        app.util.Config.pendingPowerUpSound = false;
        assertTrue(g.collectItem(33, 10, 2, 0, 0, 0));
        assertEquals(1, row[0]);
        assertEquals(10, g.rage);
        assertTrue(g.hero.goldMode);
        assertTrue(app.util.Config.pendingPowerUpSound);
        assertEquals(3, g.robots.pool.units[0].health);
        // no second power-up while one runs
        g.bonus = 1;
        assertTrue(g.collectItem(33, 14, 2, 1, 0, 0));
        assertEquals(14, row[1]);
        g.hero.goldMode = false;
        // With goldMode cleared, the door is taken and its one bonus point spent.
        assertTrue(g.collectItem(33, 14, 2, 1, 0, 0));
        assertEquals(1, row[1]);
        assertEquals(0, g.bonus);
        // the key only while bonus is 0; coins and potion always
        g.bonus = 1;
        g.collectItem(33, 12, 2, 2, 0, 0);
        assertEquals(12, row[2]);
        g.bonus = 0;
        app.util.Config.pendingPotionSound = false;
        g.collectItem(33, 12, 2, 2, 0, 0);
        assertEquals(1, g.bonus);
        assertTrue(app.util.Config.pendingPotionSound);
        // Item 13 adds 100 rage, 10 to 110. Item 11 adds 20 health to the starting 200.
        g.collectItem(33, 13, 2, 3, 0, 0);
        assertEquals(110, g.rage);
        g.collectItem(33, 11, 2, 4, 0, 0);
        assertEquals(220, g.playerHealth);
        // 16 is not an item cell, so collectItem returns false.
        assertFalse(g.collectItem(33, 16, 2, 5, 0, 0));
    }

    /**
     * Runs one updateState from the given fields and returns the new state. All other fields keep
     * HeroState's defaults.
     */
    private static int next(int phaseMode, int inputMode, int action, int previousAction, int state) {
        HeroState h = new HeroState();
        h.phaseMode = phaseMode;
        h.inputMode = inputMode;
        h.action = action;
        h.previousAction = previousAction;
        h.state = state;
        h.updateState();
        return h.state;
    }

    @Test
    public void heroUpdateStateBranches() {
        // stopped at an edge: walks become waits, consume picks a wait side
        assertEquals(26, next(2, 4, 4, 1, 20));
        assertEquals(25, next(3, 1, 1, 1, 21));
        assertEquals(26, next(4, 4, 4, 1, 27));
        assertEquals(25, next(4, 4, 4, 4, 27));
        // State 22 is left unchanged here, as it is at 687 under input 1.
        assertEquals(22, next(2, 4, 4, 1, 22));
        // input 1 with action 1
        assertEquals(26, next(1, 1, 1, 1, 25));
        assertEquals(22, next(1, 1, 1, 1, 22));
        // consume holds unless input 2 or 3
        assertEquals(27, next(1, 1, 4, 4, 27));
        assertEquals(27, next(1, 4, 4, 1, 27));
        assertEquals(20, next(1, 2, 4, 1, 27));
        assertEquals(20, next(1, 3, 4, 1, 27));
        // input 1 picks the wait side from previousAction
        assertEquals(25, next(1, 1, 4, 4, 20));
        assertEquals(26, next(1, 1, 4, 5, 21));
        assertEquals(20, next(1, 1, 4, 1, 20));
        // waits start walking under input 2 or 3
        assertEquals(21, next(1, 2, 4, 1, 25));
        assertEquals(20, next(1, 3, 4, 1, 26));
        assertEquals(25, next(1, 4, 4, 1, 25));
    }

    /**
     * Sets action and position, resets the edge mode to 1 and runs one 100 ms frame on a 1280x720
     * canvas. Returns the same HeroState, whose fields the caller reads.
     */
    private HeroState move(PlayerSprite p, int action, int x, int y) {
        HeroState s = p.state;
        s.action = action;
        s.x = x;
        s.y = y;
        s.phaseMode = 1;
        p.updateAndRender(new Canvas(Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888)), 100);
        return s;
    }

    @Test
    public void heroStopsAtScreenEdges() {
        PlayerSprite p = new PlayerSprite(res);
        HeroState s = p.state;
        s.leftLimit = 10;
        s.rightLimit = 640;
        s.topLimit = 100;
        s.bottomLimit = 700;
        s.height = 90;
        s.width = 100;
        s.speedY = 1000;
        s.speedX = 1000;
        s.intervalX = 1;
        s.intervalY = 1;
        // each call moves 100 px
        assertEquals(200, move(p, 2, 300, 300).y);
        assertEquals(1, s.phaseMode);
        assertEquals(100, move(p, 2, 300, 150).y);
        assertEquals(3, s.phaseMode);
        // Action 3 moves down. From 580 the bottom edge would reach 580+100+90=770, past 700, so y
        // stops at 700-90=610 with phaseMode 4.
        assertEquals(400, move(p, 3, 300, 300).y);
        assertEquals(1, s.phaseMode);
        assertEquals(610, move(p, 3, 300, 580).y);
        assertEquals(4, s.phaseMode);
        // Action 4 moves left. From 50 it would pass leftLimit 10, so x stops at 10 with phaseMode
        // 2.
        assertEquals(200, move(p, 4, 300, 300).x);
        assertEquals(1, s.phaseMode);
        assertEquals(10, move(p, 4, 50, 300).x);
        assertEquals(2, s.phaseMode);
        // Action 5 moves right. From 500 x reaches 600 and phaseMode becomes 5.
        assertEquals(200, move(p, 5, 100, 300).x);
        assertEquals(1, s.phaseMode);
        assertEquals(600, move(p, 5, 500, 300).x);
        assertEquals(5, s.phaseMode);
    }

    /**
     * Clears both screens to tile 1, resets every robot, puts the hero far right and places the
     * given tile at row 4, column 3. Spawns robot 0 40 px right of that cell with state 21, then
     * runs one 1 ms frame and returns the robot.
     */
    private static RobotUnit robotBeside(GameRenderer g, int terrain) {
        for (int[] row : g.screen1) Arrays.fill(row, 1);
        for (int[] row : g.screen2) Arrays.fill(row, 1);
        Robot robots = g.robots;
        for (RobotUnit u : robots.pool.units) u.reset();
        robots.pool.next = 0;
        g.hero.state.x = 1100;
        g.hero.state.y = 0;
        int row = 4;
        int col = 3;
        g.screen1[row][col] = terrain;
        RobotUnit u = robots.pool.units[0];
        u.spawn(g.gridRemainderX + col * g.cellWidth + 40, row * g.cellHeight, 21,
                robots.moveSprites.bitmaps[0].getWidth(), robots.moveSprites.bitmaps[0].getHeight(),
                robots.cellWidth, robots.cellHeight, robots.screenWidth, robots.screenHeight);
        u.visible = true;
        // A nonzero travelled makes a reset to 0 visible as a turn.
        u.travelled = 5;
        g.drawFrame(new Canvas(Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888)), 1, false, 1);
        return u;
    }

    @Test
    public void robotTurnsOnlyAtBlockingTiles() {
        RobotCollider c = new RobotCollider();
        // 16 and 17 do not block, so hitTile keeps its start of 1. A blocking 2 survives a later
        // 1, and 15 survives a later 17.
        c.checkTile(16);
        c.checkTile(17);
        assertEquals(1, c.hitTile);
        c.checkTile(2);
        c.checkTile(1);
        assertEquals(2, c.hitTile);
        c.checkTile(15);
        c.checkTile(17);
        assertEquals(15, c.hitTile);

        GameRenderer g = new GameRenderer(res, null);
        g.layoutForSize(1280, 720);
        // Beside tile 2 the robot turns up or down, records 4 as previousState and restarts
        // travelled. By the frame's end the collider's hitTile is back to 1.
        RobotUnit blocked = robotBeside(g, 2);
        assertTrue(blocked.direction == 2 || blocked.direction == 3);
        assertEquals(4, blocked.previousState);
        assertEquals(0, blocked.travelled);
        assertEquals(1, g.robots.collider.hitTile);
        // Beside tile 1 it keeps direction 4 and its travelled count.
        RobotUnit free = robotBeside(g, 1);
        assertEquals(4, free.direction);
        assertEquals(5, free.travelled);
    }

    /**
     * Reads one pixel per glyph column, 10 px right of and 15 px below the column's corner, with
     * glyph i at x0 + i*step. NONE marks where nothing may be drawn.
     */
    private static void assertColumns(Bitmap b, int x0, int step, int y, int... colours) {
        for (int i = 0; i < colours.length; i++) {
            assertEquals("column " + i, colours[i], b.getPixel(x0 + i * step + 10, y + 15));
        }
    }

    private static Bitmap canvasBitmap() {
        return Bitmap.createBitmap(300, 60, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void numberLayoutsDrawDigitsInColumns() {
        // digitWidth 20 plus the spacing 3 given to layout makes the column step of 23 used below.
        NumberRenderer n = new NumberRenderer(res);
        assertEquals(20, n.digitWidth);
        n.layout(7, 3, 10);
        n.value = 3058;
        Bitmap b = canvasBitmap();
        n.draw(new Canvas(b));
        assertColumns(b, 7, 23, 10, DIGIT[3], DIGIT[0], DIGIT[5], DIGIT[8], NONE);
        // Both 0 and a negative value draw a single 0.
        for (int v : new int[] {0, -7}) {
            n.value = v;
            b = canvasBitmap();
            n.draw(new Canvas(b));
            assertColumns(b, 7, 23, 10, DIGIT[0], NONE);
        }

        // Drawn as value, slash, best, with columns 22 apart given spacing 2.
        RatioRenderer r = new RatioRenderer(res);
        r.originX = 5;
        r.spacing = 2;
        r.positionY = 20;
        r.value = 29;
        r.best = 4;
        b = canvasBitmap();
        r.draw(new Canvas(b));
        assertColumns(b, 5, 22, 20, DIGIT[2], DIGIT[9], SLASH, DIGIT[4], NONE);
        // At the slash column's top edge nothing is drawn.
        assertEquals(NONE, b.getPixel(5 + 2 * 22, 20));
        // A negative value is drawn as 0, and the two-digit best follows the slash.
        r.value = -3;
        r.best = 67;
        b = canvasBitmap();
        r.draw(new Canvas(b));
        assertColumns(b, 5, 22, 20, DIGIT[0], SLASH, DIGIT[6], DIGIT[7], NONE);

        ScoreDrawer s = new ScoreDrawer(res);
        // The sign takes the first column. Sign 4 draws a plus, sign 5 a minus followed by the
        // magnitude, and sign 1 leaves the column empty.
        s.layout(4, 1, 0);
        s.setSign(4);
        s.value = 7;
        b = canvasBitmap();
        s.draw(new Canvas(b));
        assertColumns(b, 4, 21, 0, PLUS, DIGIT[7], NONE);
        s.setSign(5);
        s.value = -12;
        b = canvasBitmap();
        s.draw(new Canvas(b));
        assertColumns(b, 4, 21, 0, MINUS, DIGIT[1], DIGIT[2], NONE);
        s.setSign(1);
        s.value = 40;
        b = canvasBitmap();
        s.draw(new Canvas(b));
        assertColumns(b, 4, 21, 0, NONE, DIGIT[4], DIGIT[0], NONE);
    }

    @Test
    public void effectRingSkipsDuplicateTerrainAndEndsAfterFourFrames() {
        EffectManager em = new EffectManager(res);
        em.cellHeight = 90;
        // Ten spawns on a ring of nine: nextSlot runs 1 to 8, then 0, then 1. The tenth spawn
        // overwrites slot 0 with x 9, while slot 1 keeps x 1.
        for (int i = 0; i < 10; i++) {
            em.spawn(i, 50, 11);
            assertEquals((i + 1) % 9, em.nextSlot);
        }
        assertEquals(9, em.slots[0].x);
        assertEquals(1, em.slots[1].x);
        assertEquals(90 - em.potionFx.frames[0].getHeight(), em.slots[0].baseY);

        em = new EffectManager(res);
        em.cellHeight = 90;
        app.util.Config.pendingLastSound = false;
        // Kind 2 queues the last sound and takes its baseY from the fire frames. Repeating it at
        // the same place takes no slot and queues nothing, while kind 3 there does both.
        em.spawn(3, 4, 2);
        assertTrue(app.util.Config.pendingLastSound);
        assertEquals(90 - em.fireFx.frames[0].getHeight(), em.slots[0].baseY);
        app.util.Config.pendingLastSound = false;
        em.spawn(3, 4, 2);
        assertEquals(1, em.nextSlot);
        assertFalse(app.util.Config.pendingLastSound);
        em.spawn(3, 4, 3);
        assertEquals(2, em.nextSlot);
        assertEquals(3, em.slots[1].kind);
        assertTrue(app.util.Config.pendingLastSound);

        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        // Each drawAnimated of 201 ms advances one frame. The call after frame 3 ends the effect
        // and returns it to frame 0.
        for (int f = 1; f < 4; f++) {
            em.drawAnimated(canvas, 201);
            assertTrue(em.slots[0].active);
            assertEquals(f, em.slots[0].frame);
        }
        em.drawAnimated(canvas, 201);
        assertFalse(em.slots[0].active);
        assertEquals(0, em.slots[0].frame);
    }

    @Test
    public void effectPoolsSpawnIntoEachKindAndReachEverySlot() {
        EffectPool ground = new EffectPool(1);
        ground.add(5, 6, 3, 0);
        assertTrue(((Puff[]) ground.items)[0].active);
        assertEquals(3, ((Puff[]) ground.items)[0].type);
        ground.setScale(1f, 1f, 100, 100);
        // After 300 ms of animation and movement, find(3) yields a slot of type 1, not the puff
        // added as type 3.
        ground.animate(300);
        ground.move(300);
        assertEquals(1, ground.find(3).type);

        EffectPool scenery = new EffectPool(0);
        // Twelve type-2 adds, then a type-3 add at x 12, which find(3) returns.
        for (int i = 0; i < 12; i++) scenery.add(i, 0, 2, 0);
        scenery.add(12, 0, 3, 0);
        assertEquals(12, scenery.find(3).x);

        // Ten items wrap the cursor to 0; every one of them still animates and moves.
        EffectPool items = new EffectPool(2);
        items.setScale(1f, 1f, 100, 100);
        for (int i = 0; i < 10; i++) items.add(100 + i, 0, 11, 0);
        // 260 ms brings the last flare to frame 1. After 1000 ms of movement, the flare added at
        // 109 is at 9, 100 px to the left.
        items.animate(260);
        assertEquals(1, ((Flare[]) items.items)[9].frame);
        items.move(1000);
        assertEquals(9, ((Flare[]) items.items)[9].x);
    }

    @Test
    public void soundManagerPlaysSoundOfEachType() {
        // Registers the music resource's media info so the MediaPlayer that SoundManager creates
        // can load it.
        ShadowMediaPlayer.addMediaInfo(
                DataSource.toDataSource("android.resource://com.lannorel.samuraivsrobots/" + R.raw.music),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        SoundManager sm = new SoundManager(RuntimeEnvironment.getApplication());
        ShadowSoundPool pool = shadowOf(sm.soundPool);
        // Types 36 to 42 map in order to these seven sounds, and each play must sound only its
        // own.
        int[] raws = {R.raw.samurai_strike, R.raw.robot_strike, R.raw.samurai_defeated, R.raw.robot_defeated,
                R.raw.green_sword, R.raw.item, R.raw.fx};
        for (int i = 0; i < raws.length; i++) {
            pool.clearPlayed();
            sm.play(36 + i);
            for (int j = 0; j < raws.length; j++) {
                assertEquals("type " + (36 + i) + " raw " + j, i == j, pool.wasResourcePlayed(raws[j]));
            }
        }
        pool.clearPlayed();
        // 35 and 43, just outside that range, play nothing, and type 0 throws a
        // NullPointerException.
        sm.play(35);
        sm.play(43);
        for (int raw : raws) assertFalse(pool.wasResourcePlayed(raw));
        assertThrows(NullPointerException.class, () -> sm.play(0));
    }
}
