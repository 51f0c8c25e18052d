package com.lannorel.samuraivsrobots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import app.game.GameRenderer;
import app.game.HeroState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the game: PlayActivity lays out its GameView, which plays frame after frame as game time
 * passes, and a swipe sends the hero right. Every second of play is saved as
 * target/frames/frame-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayGameTest
{
    @Test
    public void playsFrameAfterFrame() throws Exception
    {
        final PlayActivity activity = Game.launch().get();
        final GameRenderer board = activity.getGameView().board;
        final HeroState hero = board.hero.state;

        final Bitmap first = Game.frame(activity, 40);
        // The health panel shows 200 in digits 2, 0, 0 (red, black, black) from x 254, y 30.
        assertEquals(Color.RED, first.getPixel(264, 45));
        assertEquals(Color.BLACK, first.getPixel(284, 45));
        assertEquals(Color.BLACK, first.getPixel(304, 45));
        // The wave panel shows 1 (white) over the best wave 0 from x 62.
        assertEquals(Color.WHITE, first.getPixel(72, 45));
        // 62 + 50 = 112 lies on the best wave digit.
        assertEquals(Color.BLACK, first.getPixel(112, 45));
        // The hero stands on a cell of screen one.
        assertTrue(hero.x > 0 && hero.x < 640);
        assertEquals(0, (hero.y) % board.cellHeight);

        // mkdirs returns false when the folder already exists; that result is ignored.
        new File("target/frames").mkdirs();
        // 250 frames of 40 ms are 10 seconds; every 25th frame is one second, so frame-1.png to
        // frame-10.png are saved. Frame 50 comes at two seconds.
        for (int frame = 1; frame <= 250; frame++)
        {
            if (frame == 50)
            {
                // After two seconds a swipe sends the hero right, and past the middle the world scrolls.
                Game.swipe(activity, 200, 0);
            }
            final Bitmap screen = Game.frame(activity, 40);
            if (frame % 25 == 0)
            {
                try (FileOutputStream out = new FileOutputStream("target/frames/frame-" + frame / 25 + ".png"))
                {
                    // PNG is lossless, so the quality of 100 is ignored.
                    screen.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
        }
    }
}
