/*
 * Shows two checkboxes seeded from the launching intent's extras and three buttons that share one
 * click handler. The handler marks the chosen button in a single result intent, adds the current
 * checkbox states and closes the screen.
 */
package com.lannorel.samuraivsrobots;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

/**
 * The pause screen. Every way out reports the music and sound settings with RESULT_OK; Reset adds
 * mResetData and Main menu adds mMainMenu.
 */
public final class OptionsActivity extends Activity implements View.OnClickListener
{
	public Intent mResultIntent;
	public CheckBox mMusicBox, mSoundBox;
	public Button mResumeButton, mResetButton, mMainMenuButton;

	public OptionsActivity()
	{
		// The result intent is built once, here, and filled only by onClick.
		mResultIntent = new Intent();
	}

	@Override
	public void onClick(final View v)
	{
		// Resume matches neither branch, so it adds no flag of its own. The music and sound states
		// below are added for every button.
		if (mResetButton.equals(v))
		{
			mResultIntent.putExtra("mResetData", true);
		}
		else if (mMainMenuButton.equals(v))
		{
			mResultIntent.putExtra("mMainMenu", true);
		}

		// The values are read at click time, so a box toggled on this screen is reported as it now
		// stands.
		mResultIntent.putExtra("mMusic", mMusicBox.isChecked());
		mResultIntent.putExtra("mSound", mSoundBox.isChecked());
		setResult(RESULT_OK, mResultIntent);

		finish();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_options);

		mMusicBox = findViewById(R.id.cb_music);
		// A missing extra leaves the box checked.
		mMusicBox.setChecked(getIntent().getBooleanExtra("mMusic", true));

		mSoundBox = findViewById(R.id.cb_sound);
		mSoundBox.setChecked(getIntent().getBooleanExtra("mSound", true));

		mResumeButton = findViewById(R.id.b_resume);
		mResumeButton.setOnClickListener(this);

		mResetButton = findViewById(R.id.b_reset);
		mResetButton.setOnClickListener(this);

		mMainMenuButton = findViewById(R.id.b_mainmenu);
		mMainMenuButton.setOnClickListener(this);
	}

	/**
	 * Leaving with back counts as Resume.
	 */
	@Override
	public void onBackPressed()
	{
		onClick(mResumeButton);
	}
}
