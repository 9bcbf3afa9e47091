/*
 * Shows the settings screen built from R.xml.pref and keeps the BGM service in step with the "bgm"
 * preference. switchMusic runs on each start. A Home departure, recorded in home by
 * onUserLeaveHint, makes onStop stop the service. onRestart then reapplies the preference and
 * clears the flag.
 */
package info.zaldavo.moetto_slider;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import java.util.List;

public class SlidePuzzle_Config extends PreferenceActivity {

	/** BackKey **/
	int home = 0;
	/**
	 * Unlike in SlidePuzzle_Album, onUserLeaveHint here sets home on every call without checking
	 * push.
	 */
	int push = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref);
	}

	public void switchMusic() {
		// PreferenceからBGM設定を読み込む
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(this);
		boolean playBGM = pref.getBoolean("bgm", false);
		if (playBGM) {
			// bgm再生中でなければ再生
			if (!isServiceRunning()) {
				startService(new Intent(this, SlidePuzzle_Music.class));
			}
		} else {
			// bgm再生中であれば停止
			if (isServiceRunning()) {
				stopService(new Intent(this, SlidePuzzle_Music.class));
			}
		}
	}

	// サービスがバックグランドで実行しているかチェック//
	private static final String mServiceName = SlidePuzzle_Music.class
			.getCanonicalName();

	/**
	 * Uses the same scan as SlidePuzzle_Album. It returns true once any running service reports
	 * SlidePuzzle_Music's class name.
	 */
	private boolean isServiceRunning() {
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> services = manager
				.getRunningServices(Integer.MAX_VALUE);

		for (ActivityManager.RunningServiceInfo info : services) {
			if (mServiceName.equals(info.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// PreferenceからBGM設定を読み込む
		switchMusic();
	}

	// ホームボタンで離れた時はBGMを止める
	@Override
	protected void onStop() {
		super.onStop();
		// home is 1 only after onUserLeaveHint. Closing this screen with Back leaves it at 0, so
		// the music keeps playing.
		if (home != 0) {
			stopService(new Intent(this, SlidePuzzle_Music.class));
		}
	}

	// アクティビティが再開された
	@Override
	protected void onRestart() {
		super.onRestart();
		push = 0; // リスタートされたら戻るボタンではないのでpushは"0"
		if (home != 0) { // 前面に復帰するとき
			// PreferenceからBGM設定を読み込む
			switchMusic();
			home = 0;
		}
	}

	// ホームボタンの処理
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		home = 1;
	}

}
