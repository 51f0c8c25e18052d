package app.game;

import android.content.res.Resources;

import com.lannorel.samuraivsrobots.R;

import app.util.Checks;
import app.util.Config;

/**
 * Heads-up display with an icon, a four-frame effect, counters and a signed text for life, coins,
 * robots, key and level.
 */
public final class StatusHud {
    public AnimatedSprite coinsFx;
    public StaticSprite coinsIcon;
    public NumberRenderer coinsFrames;
    public int coinsIconWidth;
    public int coinsIconX;
    public int coinsIconY;
    public ScoreDrawer coinsText;

    public RatioRenderer robotsCounter;
    public AnimatedSprite robotsFx;
    public StaticSprite robotsIcon;
    public int robotsIconWidth;
    public int robotsIconX;
    public int robotsIconY;
    public ScoreDrawer robotsText;

    public RatioRenderer levelCounter;
    public AnimatedSprite levelFx;
    public StaticSprite levelIcon;
    public int levelIconWidth;
    public int levelIconX;
    public ScoreDrawer levelText;

    public AnimatedSprite lifeFx;
    public StaticSprite lifeIcon;
    public NumberRenderer lifeFrames;
    public int lifeIconWidth;
    public int lifeIconX;
    public int lifeIconY;
    public ScoreDrawer lifeText;

    public AnimatedSprite keyFx;
    public StaticSprite keyIcon;
    public NumberRenderer keyFrames;
    public int keyIconWidth;
    public int keyIconX;
    public ScoreDrawer keyText;

    public StatusHud(Resources res) {
        Config.checkNotNullParameter(res, "res");
        this.lifeIcon = new StaticSprite(res, R.drawable.state_life);
        this.coinsIcon = new StaticSprite(res, R.drawable.state_coins);
        this.robotsIcon = new StaticSprite(res, R.drawable.state_robots);
        this.keyIcon = new StaticSprite(res, R.drawable.state_key);
        this.levelIcon = new StaticSprite(res, R.drawable.state_level);
        // Icon widths are read once here, so replacing an icon bitmap later leaves these widths
        // unchanged.
        this.lifeIconWidth = this.lifeIcon.image.getWidth();
        this.coinsIconWidth = this.coinsIcon.image.getWidth();
        this.robotsIconWidth = this.robotsIcon.image.getWidth();
        this.keyIconWidth = this.keyIcon.image.getWidth();
        this.levelIconWidth = this.levelIcon.image.getWidth();
        this.lifeFx = new AnimatedSprite(res, R.drawable.statefx_life_1, R.drawable.statefx_life_2, R.drawable.statefx_life_3, R.drawable.statefx_life_4);
        this.coinsFx = new AnimatedSprite(res, R.drawable.statefx_coins_1, R.drawable.statefx_coins_2, R.drawable.statefx_coins_3, R.drawable.statefx_coins_4);
        this.robotsFx = new AnimatedSprite(res, R.drawable.statefx_robots_1, R.drawable.statefx_robots_2, R.drawable.statefx_robots_3, R.drawable.statefx_robots_4);
        this.keyFx = new AnimatedSprite(res, R.drawable.statefx_key_1, R.drawable.statefx_key_2, R.drawable.statefx_key_3, R.drawable.statefx_key_4);
        this.levelFx = new AnimatedSprite(res, R.drawable.statefx_level_1, R.drawable.statefx_level_2, R.drawable.statefx_level_3, R.drawable.statefx_level_4);
        // Robots and level use ratio counters; life, coins and key use plain number counters.
        this.lifeFrames = new NumberRenderer(res);
        this.coinsFrames = new NumberRenderer(res);
        this.keyFrames = new NumberRenderer(res);
        this.robotsCounter = new RatioRenderer(res);
        this.levelCounter = new RatioRenderer(res);
        this.lifeText = new ScoreDrawer(res);
        this.coinsText = new ScoreDrawer(res);
        this.robotsText = new ScoreDrawer(res);
        this.keyText = new ScoreDrawer(res);
        this.levelText = new ScoreDrawer(res);
    }

    /**
     * type is 1-based: 1 is life, 2 is coins, 3 is key. Any other nonzero type returns without
     * changing anything, and a type of 0 throws.
     */
    public final void showChange(int type, int delta, int sign, int pos) {
        Checks.checkNotNull(type, "type");
        Checks.checkNotNull(sign, "sign");
        // The type of 0 must be rejected here because type - 1 would give -1 below.
        if (type == 0) throw null;
        switch (type - 1) {
            case 0:
                this.lifeFx.start();
                // delta becomes the shown count and pos the value of the signed text; robots and
                // level are never updated here.
                this.lifeFrames.value = delta;
                ScoreDrawer scoreDrawer = this.lifeText;
                scoreDrawer.value = pos;
                scoreDrawer.setSign(sign);
                return;
            case 1:
                this.coinsFx.start();
                this.coinsFrames.value = delta;
                ScoreDrawer scoreDrawer2 = this.coinsText;
                scoreDrawer2.value = pos;
                scoreDrawer2.setSign(sign);
                return;
            case 2:
                this.keyFx.start();
                this.keyFrames.value = delta;
                ScoreDrawer scoreDrawer3 = this.keyText;
                scoreDrawer3.value = pos;
                scoreDrawer3.setSign(sign);
                return;
            default:
                return;
        }
    }
}
