/*
 * Loads the sprites, counters and signed-change text for five status entries, and updates three of
 * them on demand. The constructor decodes one icon and one four-frame flash animation per entry
 * and caches each icon's width. It builds a NumberRenderer for the health, rage and bonus entries
 * and a RatioRenderer for score and wave. showChange then starts a flash and sets a counter and
 * popup value for a single entry.
 */
package app.game;

import android.content.res.Resources;

import com.lannorel.samuraivsrobots.R;

import app.util.Config;

public final class StatusHud {
    /**
     * The rage entry uses the coins drawables, score the robots drawables, bonus the key drawables
     * and wave the level drawables; health uses the life drawables.
     */
    public AnimatedSprite rageFlash;
    public StaticSprite rageIcon;
    public NumberRenderer rageCounter;
    public int rageIconWidth;
    public int topMargin;
    public int leftMargin;
    public ScoreDrawer ragePopup;

    public RatioRenderer scoreCounter;
    public AnimatedSprite scoreFlash;
    public StaticSprite scoreIcon;
    public int scoreIconWidth;
    public int columnWidth;
    public int textY;
    public ScoreDrawer scorePopup;

    public RatioRenderer waveCounter;
    public AnimatedSprite waveFlash;
    public StaticSprite waveIcon;
    public int waveIconWidth;
    public int smallGap;
    public ScoreDrawer wavePopup;

    public AnimatedSprite healthFlash;
    public StaticSprite healthIcon;
    public NumberRenderer healthCounter;
    public int healthIconWidth;
    public int xPad;
    public int digitGap;
    public ScoreDrawer healthPopup;

    public AnimatedSprite bonusFlash;
    public StaticSprite bonusIcon;
    public NumberRenderer bonusCounter;
    public int bonusIconWidth;
    public int popupOffset;
    public ScoreDrawer bonusPopup;

    public StatusHud(Resources res) {
        Config.checkNotNullParameter(res, "res");
        this.healthIcon = new StaticSprite(res, R.drawable.state_life);
        this.rageIcon = new StaticSprite(res, R.drawable.state_coins);
        this.scoreIcon = new StaticSprite(res, R.drawable.state_robots);
        this.bonusIcon = new StaticSprite(res, R.drawable.state_key);
        this.waveIcon = new StaticSprite(res, R.drawable.state_level);
        // Widths come from the decoded icon bitmaps, so they are fixed once construction ends.
        this.healthIconWidth = this.healthIcon.image.getWidth();
        this.rageIconWidth = this.rageIcon.image.getWidth();
        this.scoreIconWidth = this.scoreIcon.image.getWidth();
        this.bonusIconWidth = this.bonusIcon.image.getWidth();
        this.waveIconWidth = this.waveIcon.image.getWidth();
        this.healthFlash = new AnimatedSprite(res, R.drawable.statefx_life_1, R.drawable.statefx_life_2, R.drawable.statefx_life_3, R.drawable.statefx_life_4);
        this.rageFlash = new AnimatedSprite(res, R.drawable.statefx_coins_1, R.drawable.statefx_coins_2, R.drawable.statefx_coins_3, R.drawable.statefx_coins_4);
        this.scoreFlash = new AnimatedSprite(res, R.drawable.statefx_robots_1, R.drawable.statefx_robots_2, R.drawable.statefx_robots_3, R.drawable.statefx_robots_4);
        this.bonusFlash = new AnimatedSprite(res, R.drawable.statefx_key_1, R.drawable.statefx_key_2, R.drawable.statefx_key_3, R.drawable.statefx_key_4);
        this.waveFlash = new AnimatedSprite(res, R.drawable.statefx_level_1, R.drawable.statefx_level_2, R.drawable.statefx_level_3, R.drawable.statefx_level_4);
        this.healthCounter = new NumberRenderer(res);
        this.rageCounter = new NumberRenderer(res);
        this.bonusCounter = new NumberRenderer(res);
        this.scoreCounter = new RatioRenderer(res);
        this.waveCounter = new RatioRenderer(res);
        this.healthPopup = new ScoreDrawer(res);
        this.ragePopup = new ScoreDrawer(res);
        this.scorePopup = new ScoreDrawer(res);
        this.bonusPopup = new ScoreDrawer(res);
        this.wavePopup = new ScoreDrawer(res);
    }

    /**
     * type is matched through type - 1: type 1 updates health, 2 rage and 3 bonus, and any other
     * nonzero type does nothing. For example, showChange(2, 150, sign, 20) starts rageFlash, shows
     * 150 in rageCounter and 20 in ragePopup. Type 0 is refused with throw null, which raises a
     * NullPointerException.
     */
    public final void showChange(int type, int total, int sign, int change) {
        if (type == 0) throw null;
        switch (type - 1) {
            case 0:
                this.healthFlash.start();
                // total becomes the shown count and change the value of the signed text; robots
                // and level are never updated here.
                this.healthCounter.value = total;
                this.healthPopup.value = change;
                // sign is passed to the popup separately from change, so the popup's value and
                // sign are stored independently.
                this.healthPopup.setSign(sign);
                return;
            case 1:
                this.rageFlash.start();
                this.rageCounter.value = total;
                this.ragePopup.value = change;
                this.ragePopup.setSign(sign);
                return;
            case 2:
                this.bonusFlash.start();
                this.bonusCounter.value = total;
                this.bonusPopup.value = change;
                this.bonusPopup.setSign(sign);
                return;
            default:
                return;
        }
    }
}
