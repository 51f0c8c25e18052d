/*
 * Owns a pool of 28 robot units and five four-frame sprite sheets, and pushes settings into every
 * unit of the pool. The constructor decodes all the sheets up front. draw then walks the pool,
 * skips inactive units and picks a sheet from each unit's resolved kind. setScale, setPlayerPower
 * and setDifficulty write speed, health and attack delay into the units. cellHeight must be set
 * before draw, and screenWidth and screenHeight before setScale, since those calls read them.
 */
package app.game;

import android.content.res.Resources;
import android.graphics.Canvas;

import com.lannorel.samuraivsrobots.R;

public final class Robot {
    /**
     * Every loop here indexes units 0 to 27, so the pool must hold at least 28 units.
     */
    public SpritePool pool;
    public RobotCollider collider;
    public RobotSpriteSheet moveSprites;
    public RobotSpriteSheet fightSprites;
    public RobotSpriteSheet defeatedSprites;
    public RobotSpriteSheet victorySprites;
    public RobotSpriteSheet waitSprites;

    public int cellWidth;
    public int cellHeight;
    public int screenWidth;
    public int screenHeight;
    public int grabStart;
    public int grabEnd;
    public int grabTolerance;

    /**
     * All twenty bitmaps are decoded here, so construction carries the image loading cost and
     * every sheet is ready before the first draw.
     */
    public Robot(Resources res) {
        pool = new SpritePool();
        collider = new RobotCollider();

        moveSprites = new RobotSpriteSheet(
                res,
                R.drawable.robot_move_left_1,
                R.drawable.robot_move_left_2,
                R.drawable.robot_move_left_3,
                R.drawable.robot_move_left_4
        );
        fightSprites = new RobotSpriteSheet(
                res,
                R.drawable.robot_fight_1,
                R.drawable.robot_fight_2,
                R.drawable.robot_fight_3,
                R.drawable.robot_fight_4
        );
        defeatedSprites = new RobotSpriteSheet(
                res,
                R.drawable.robot_defeated_1,
                R.drawable.robot_defeated_2,
                R.drawable.robot_defeated_3,
                R.drawable.robot_defeated_4
        );
        victorySprites = new RobotSpriteSheet(
                res,
                R.drawable.robot_victory_1,
                R.drawable.robot_victory_2,
                R.drawable.robot_victory_3,
                R.drawable.robot_victory_4
        );
        waitSprites = new RobotSpriteSheet(
                res,
                R.drawable.robot_wait_1,
                R.drawable.robot_wait_2,
                R.drawable.robot_wait_3,
                R.drawable.robot_wait_4
        );
    }

    public void draw(Canvas c) {
        SpritePool p = pool;
        // The height of the first move frame is the anchor for units of every kind, whichever
        // sheet they draw from.
        int anchorY = moveSprites.bitmaps[0].getHeight();

        for (int i = 0; i < 28; i++) {
            if (!p.units[i].active) continue;

            // Align the sprite bottom with cellHeight
            int y = p.units[i].offsetY;
            // Shifts offsetY by the gap between sprite height and cellHeight; with height 120 and
            // cellHeight 100, y drops by 20.
            if (anchorY > cellHeight) y -= (anchorY - cellHeight);
            else y += cellHeight - anchorY;

            // Both branches above reduce to offsetY plus cellHeight minus anchorY. The clamp keeps
            // a sprite taller than that sum from starting above the canvas top.
            if (y < 0) y = 0;

            switch (SlotTypeResolver.resolve(p.units[i].kind)) {
                // frameCounter indexes the four bitmaps, and update keeps it between 0 and 3.
                case 27 -> c.drawBitmap(waitSprites.bitmaps[p.units[i].frameCounter], p.units[i].offsetX, y, null);
                case 20 -> c.drawBitmap(moveSprites.bitmaps[p.units[i].frameCounter], p.units[i].offsetX, y, null);
                case 21 -> c.drawBitmap(fightSprites.bitmaps[p.units[i].frameCounter], p.units[i].offsetX, y, null);
                case 22 -> c.drawBitmap(defeatedSprites.bitmaps[p.units[i].frameCounter], p.units[i].offsetX, y, null);
                case 23 -> c.drawBitmap(victorySprites.bitmaps[p.units[i].frameCounter], p.units[i].offsetX, y, null);
                // Kinds that resolve to any other key are not drawn.
                default -> {
                }
            }
        }
    }

    /**
     * Only active units get new speeds, so a unit spawned afterwards keeps whatever speed it was
     * last given.
     */
    public void setScale(float stepX, float stepY) {
        SpritePool p = pool;

        for (int i = 0; i < 28; i++) {
            if (!p.units[i].active) continue;

            // Parts that are not visible, or are in phase 2, use fixed factors instead of the
            // caller's steps.
            if (p.units[i].visible && p.units[i].phase != 2) {
                p.units[i].setSpeed(stepX, stepY, screenWidth, screenHeight);
            } else {
                p.units[i].setSpeed(0.15f, 0.125f, screenWidth, screenHeight);
            }
        }
    }

    /**
     * This covers all 28 units, active or not. Because spawn and reset leave health alone, the
     * value set here carries into later spawns.
     */
    public void setPlayerPower(int value) {
        SpritePool p = pool;

        for (int i = 0; i < 28; i++) {
            // Only values 5 and 6 change health; any other value leaves it untouched.
            switch (value) {
                case 5 -> p.units[i].health = 6;
                case 6 -> p.units[i].health = 3;
            }
        }
    }

    public void setDifficulty(int value) {
        SpritePool p = pool;
        for (int i = 0; i < 28; i++) {
            // Inactive units are included, and neither spawn nor reset touches attackDelay, so the
            // value persists across respawns.
            p.units[i].attackDelay = value;
        }
    }
}
