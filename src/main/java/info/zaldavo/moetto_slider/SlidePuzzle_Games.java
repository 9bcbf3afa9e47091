package info.zaldavo.moetto_slider;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;

/**
 * The puzzle of the stage that the extras' stage_param names (0 without extras). While it shows,
 * SlidePuzzle_Sound plays in place of the BGM when "bgm" is on.
 */
public class SlidePuzzle_Games extends Activity {
	final String KEY_SEND_PARAM = "stage_param";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int stage = getIntent().getIntExtra(KEY_SEND_PARAM, 0);
		setContentView(new SlidePuzzle_SurfaceView(this, stage));
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("bgm", false)) {
			stopService(new Intent(this, SlidePuzzle_Music.class));
			startService(new Intent(this, SlidePuzzle_Sound.class));
		}
	}

	// Leaving the puzzle, by Back, clear or Home, stops its music; the screens' own switchMusic
	// brings the BGM back.
	@Override
	protected void onStop() {
		super.onStop();
		stopService(new Intent(this, SlidePuzzle_Sound.class));
	}
}
