/*
 * Keeps the SlidePuzzle_Music service in step with the "bgm" preference across a screen's
 * lifecycle. onStart runs switchMusic, which starts or stops the service only when its running
 * state disagrees with the setting. home and push tell Home apart from opening another screen:
 * onUserLeaveHint sets home unless push is 1, onStop stops the music only when home is set, and
 * onRestart clears push and, after a Home leave, re-runs switchMusic and clears home.
 */
package info.zaldavo.moetto_slider;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;

import java.util.List;

/**
 * A plain screen whose BGM follows the "bgm" setting, as on the other screens: leaving by Home
 * stops it and coming back starts it again. A screen that opens another sets push = 1 first.
 */
public class SlidePuzzle_Screen extends Activity {
	final String KEY_SEND_PARAM = "stage_param";
	int home = 0;
	int push = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void onStart() {
		super.onStart();
		switchMusic();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (home != 0) {
			stopService(new Intent(this, SlidePuzzle_Music.class));
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Back in front, so the next leave hint counts as Home again unless a new screen is opened
		// first.
		push = 0;
		if (home != 0) {
			switchMusic();
			home = 0;
		}
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		if (push != 1) {
			home = 1;
		}
	}

	public void switchMusic() {
		boolean bgm = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("bgm", false);
		// Starting only when the service isn't running matters, because each start request rewinds
		// SlidePuzzle_Music to the beginning.
		if (bgm && !isServiceRunning()) {
			startService(new Intent(this, SlidePuzzle_Music.class));
		} else if (!bgm && isServiceRunning()) {
			stopService(new Intent(this, SlidePuzzle_Music.class));
		}
	}

	private boolean isServiceRunning() {
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
		for (ActivityManager.RunningServiceInfo info : services) {
			if (SlidePuzzle_Music.class.getCanonicalName().equals(info.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
}
