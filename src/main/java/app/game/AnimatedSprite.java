package app.game;

import android.content.res.Resources;
import android.graphics.Canvas;

/* EN: Sprite animation object stepping through 4 frames,
       one frame every 200 time units
*/

public final class AnimatedSprite
{
    public FrameSet4 sprite;
    public EffectState state;

    // Constructor
    public AnimatedSprite
    (
        Resources res, int rId1, int rId2, int rId3, int rId4
    )
    {
        this.sprite =
            new FrameSet4
            (
                res, rId1, rId2, rId3, rId4
            );

        this.state = new EffectState();
    }

    public final void setPosition(int x, int y)
    {
        this.state.x = x;
        this.state.y = y;
    }

    public final void draw(Canvas canvas, float elapsedTime)
    {
        this.state.timer += elapsedTime;

        if(state.timer > 200.0F)
        {
            // Every 200 time units the frame moves forward one, and the leftover time is carried
            // over to the next frame.
            state.frame++;

            // After the fourth frame the animation returns to frame 0 and clears active; the frame
            // is still drawn, since draw does not check active.
            if (this.state.frame >= 4)
            {
                // Reset and stop
                this.state.active = false;
                this.state.timer = 0.0F;
                this.state.frame = 0;
            }
            else
                this.state.timer -= 200.0F;
        }

        canvas.drawBitmap(this.sprite.frames[this.state.frame], this.state.x, this.state.y, null);
    }

    public final void start()
    {
        this.state.active = true;
    }

    public final void stop()
    {
        this.state.active = false;
    }
}
