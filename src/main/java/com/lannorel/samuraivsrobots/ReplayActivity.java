/*
 * Shows a replay button and a main-menu button and hands an OK result back to its caller with an
 * "mReplay" or "mMainMenu" flag set, then closes. Pressing back counts as replay. One result
 * intent, created in the constructor, carries the flag.
 */
package com.lannorel.samuraivsrobots;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public final class ReplayActivity extends Activity implements View.OnClickListener
{
	public Intent mResultIntent;
	public Button mReplayButton, mMainMenuButton;

	public ReplayActivity()
	{
		mResultIntent = new Intent();
	}

	@Override
	public void onClick(final View v)
	{
		if (mReplayButton.equals(v))
		{
			mResultIntent.putExtra("mReplay", true);
			setResult(RESULT_OK, mResultIntent);
		}
		else if (mMainMenuButton.equals(v))
		{
			mResultIntent.putExtra("mMainMenu", true);
			setResult(RESULT_OK, mResultIntent);
		}

		// Runs for every click, so a view that is neither button closes the screen with no result
		// set.
		finish();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_replay);

		mReplayButton = findViewById(R.id.b_replay);
		mReplayButton.setOnClickListener(this);

		mMainMenuButton = findViewById(R.id.b_mainmenu);
		mMainMenuButton.setOnClickListener(this);
	}

	@Override
	public void onBackPressed()
	{
		// Back sets the same result as the replay button.
		mResultIntent.putExtra("mReplay", true);

		setResult(RESULT_OK, mResultIntent);

		finish();
	}
}
