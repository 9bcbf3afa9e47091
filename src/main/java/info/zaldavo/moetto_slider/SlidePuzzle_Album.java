/*
 * Shows an album of ten buttons, one per stage of level 1, based on the clear flags in the LEVEL
 * table. A cleared stage gets its artwork, and clicking it opens SlidePuzzle_WallPaper with that
 * stage number. An uncleared stage shows a locked image. The screen is rebuilt on every resume.
 * The home and push fields decide whether the BGM service keeps running. onUserLeaveHint records a
 * Home departure unless one of this screen's buttons caused the departure. onStop then stops the
 * music, and onRestart starts it again from the preference.
 */
package info.zaldavo.moetto_slider;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

public class SlidePuzzle_Album extends Activity {
	/**param接続用***/
	final String KEY_SEND_PARAM = "stage_param";
	TextView tv1;
	View view;

	/** BackKey **/
	int home = 0;
	/**
	 * push is set to 1 just before this screen leaves through one of its own buttons. home is set
	 * by onUserLeaveHint when push is not 1, and it is read by onStop and onRestart.
	 */
	int push = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();

		// Because the buttons are rebuilt on each resume, the clear flags are read again.
		// Returning from the wallpaper screen or from elsewhere therefore shows the current state.
		stageSelect();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// PreferenceからBGM設定を読み込む
		switchMusic();

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Only a departure flagged by onUserLeaveHint stops the music. Leaving through the back
		// button or an album button keeps home at 0, so the service keeps running.
		if (home != 0) {
			stopService(new Intent(this, SlidePuzzle_Music.class));
		}
	}

	// アクティビティが再開された
	@Override
	protected void onRestart() {
		super.onRestart();
		push = 0; // リスタートされたら戻るボタンではないのでpushは"0"
		// After a Home departure, onStop has stopped the service, so the preference is applied
		// again here. onStart runs right after and calls switchMusic once more; by then it finds
		// the service running and does nothing.
		if (home != 0) { // 前面に復帰するとき
			// PreferenceからBGM設定を読み込む
			switchMusic();
			home = 0;
		}
	}

	// ホームボタンの時、動く
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();

		// push == 1 means the departure came from this screen's own buttons, so home stays 0 and
		// the music is left alone.
		if (push == 1) {
			Log.d("onUserLeaveHint", "push=1だよ");
			Log.d("onUserLeaveHint", "home=0だよ");

		} else {
			home = 1;
			Log.d("onUserLeaveHint", "push=0だよ");
			Log.d("onUserLeaveHint", "home=1だよ");

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Reads stage and clear for every level 1 row and sets up each album button to match. Only
	 * cleared stages get a click handler here.
	 */
	public void stageSelect() {
		int intStageNum;
		int i;
		// 直前のActivityからパラメータを取得。
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// getInt returns 0 when the key is absent from the extras.
			intStageNum = bundle.getInt(KEY_SEND_PARAM);

			setContentView(R.layout.album);
			tv1 = findViewById(R.id.textView1);

			switch (intStageNum) {

			default:
				break;
			}
		}

		Button btn1 = findViewById(R.id.album_button01);
		Button btn2 = findViewById(R.id.album_button02);
		Button btn3 = findViewById(R.id.album_button03);
		Button btn4 = findViewById(R.id.album_button04);
		Button btn5 = findViewById(R.id.album_button05);
		Button btn6 = findViewById(R.id.album_button06);
		Button btn7 = findViewById(R.id.album_button07);
		Button btn8 = findViewById(R.id.album_button08);
		Button btn9 = findViewById(R.id.album_button09);
		Button btn10 = findViewById(R.id.album_button10);

		// push = 1 before finish stops onUserLeaveHint from counting this as Home. The result goes
		// back to the caller as RESULT_OK with an empty intent.
		Button btn = findViewById(R.id.back);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				home = 0;
				push = 1;
				Intent intent = new Intent();

				setResult(RESULT_OK, intent);
				finish();

			}
		});

		SQLiteDatabase db;
		SlidePuzzle_DB helper = new SlidePuzzle_DB(getApplicationContext());

		String table = "LEVEL";

		// The single string goes into the SELECT list as written. It yields two result columns,
		// read below as index 0 (stage) and index 1 (clear).
		String[] columns = new String[] { "stage,clear" };

		String where = "level = ? ";
		String[] where_args = { "1" };
		String order_by = "stage ASC ";

		// On first use, the helper runs SlidePuzzle_DB.onCreate, which seeds ten level 1 rows with
		// clear = 0. A fresh install therefore shows every button as locked.
		db = helper.getWritableDatabase();
		Cursor cursor = db.query(table, columns, where, where_args, null, null,
				order_by);
		// Each row is matched to a button by its stage value read as text, so stage 10 must equal
		// "10" exactly. Clear "1" unlocks the button, and any other value shows the locked image.
		while (cursor.moveToNext()) {

			String strCol1 = cursor.getString(0);
			String strCol2 = cursor.getString(1);

			if (strCol1.equals("1")) {
				if (strCol2.equals("1")) {
					// For the row (1, 1), button 1 gets custombutton_album1. A click then opens
					// SlidePuzzle_WallPaper with stage_param 1 and request code 1. The other nine
					// branches do the same with their own number.
					btn1.setBackgroundResource(R.drawable.custombutton_album1);
					btn1.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {

							Intent intent = new Intent(
									SlidePuzzle_Album.this,
									SlidePuzzle_WallPaper.class);
							Bundle bundle = new Bundle();

							bundle.putInt(KEY_SEND_PARAM, 1);
							intent.putExtras(bundle);
							startActivityForResult(intent, 1);

							// These are set after the launch so that onUserLeaveHint sees push ==
							// 1 and keeps the music playing while the wallpaper is shown.
							home = 0;
							push = 1;
						}
					});

				} else {
					btn1.setBackgroundResource(R.drawable.album_notcleared);
				}
			} else if (strCol1.equals("2")) {
				if (strCol2.equals("1")) {
					btn2.setBackgroundResource(R.drawable.custombutton_album2);
					btn2.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {

							Intent intent = new Intent(
									SlidePuzzle_Album.this,
									SlidePuzzle_WallPaper.class);
							Bundle bundle = new Bundle();

							bundle.putInt(KEY_SEND_PARAM, 2);
							intent.putExtras(bundle);
							startActivityForResult(intent, 1);

							home = 0;
							push = 1;
						}
					});

				} else {
					btn2.setBackgroundResource(R.drawable.album_notcleared);
				}
			} else if (strCol1.equals("3")) {
				if (strCol2.equals("1")) {
					btn3.setBackgroundResource(R.drawable.custombutton_album3);
					btn3.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {

							Intent intent = new Intent(
									SlidePuzzle_Album.this,
									SlidePuzzle_WallPaper.class);
							Bundle bundle = new Bundle();

							bundle.putInt(KEY_SEND_PARAM, 3);
							intent.putExtras(bundle);
							startActivityForResult(intent, 1);

							home = 0;
							push = 1;
						}
					});

				} else {
					btn3.setBackgroundResource(R.drawable.album_notcleared);
				}
			} else if (strCol1.equals("4")) {
				if (strCol2.equals("1")) {
					btn4.setBackgroundResource(R.drawable.custombutton_album4);
					btn4.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {

							Intent intent = new Intent(
									SlidePuzzle_Album.this,
									SlidePuzzle_WallPaper.class);
							Bundle bundle = new Bundle();

							bundle.putInt(KEY_SEND_PARAM, 4);
							intent.putExtras(bundle);
							startActivityForResult(intent, 1);

							home = 0;
							push = 1;
						}
					});

				} else {
					btn4.setBackgroundResource(R.drawable.album_notcleared);
				}
			} else if (strCol1.equals("5")) {
				if (strCol2.equals("1")) {
					btn5.setBackgroundResource(R.drawable.custombutton_album5);
					btn5.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {

							Intent intent = new Intent(
									SlidePuzzle_Album.this,
									SlidePuzzle_WallPaper.class);
							Bundle bundle = new Bundle();

							bundle.putInt(KEY_SEND_PARAM, 5);
							intent.putExtras(bundle);
							startActivityForResult(intent, 1);

							home = 0;
							push = 1;
						}
					});

				} else {
					btn5.setBackgroundResource(R.drawable.album_notcleared);
				}
			} else if (strCol1.equals("6")) {
				if (strCol2.equals("1")) {
					btn6.setBackgroundResource(R.drawable.custombutton_album6);
					btn6.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {

							Intent intent = new Intent(
									SlidePuzzle_Album.this,
									SlidePuzzle_WallPaper.class);
							Bundle bundle = new Bundle();

							bundle.putInt(KEY_SEND_PARAM, 6);
							intent.putExtras(bundle);
							startActivityForResult(intent, 1);

							home = 0;
							push = 1;
						}
					});

				} else {
					btn6.setBackgroundResource(R.drawable.album_notcleared);
				}
			} else if (strCol1.equals("7")) {
				if (strCol2.equals("1")) {
					btn7.setBackgroundResource(R.drawable.custombutton_album7);
					btn7.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {

							Intent intent = new Intent(
									SlidePuzzle_Album.this,
									SlidePuzzle_WallPaper.class);
							Bundle bundle = new Bundle();

							bundle.putInt(KEY_SEND_PARAM, 7);
							intent.putExtras(bundle);
							startActivityForResult(intent, 1);

							home = 0;
							push = 1;
						}
					});

				} else {
					// Stages 7 to 10 use album_notcleared2 as their locked image, while stages 1
					// to 6 use album_notcleared.
					btn7.setBackgroundResource(R.drawable.album_notcleared2);
				}
			} else if (strCol1.equals("8")) {
				if (strCol2.equals("1")) {
					btn8.setBackgroundResource(R.drawable.custombutton_album8);
					btn8.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {

							Intent intent = new Intent(
									SlidePuzzle_Album.this,
									SlidePuzzle_WallPaper.class);
							Bundle bundle = new Bundle();

							bundle.putInt(KEY_SEND_PARAM, 8);
							intent.putExtras(bundle);
							startActivityForResult(intent, 1);

							home = 0;
							push = 1;
						}
					});

				} else {
					btn8.setBackgroundResource(R.drawable.album_notcleared2);
				}
			} else if (strCol1.equals("9")) {
				if (strCol2.equals("1")) {
					btn9.setBackgroundResource(R.drawable.custombutton_album9);
					btn9.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {

							Intent intent = new Intent(
									SlidePuzzle_Album.this,
									SlidePuzzle_WallPaper.class);
							Bundle bundle = new Bundle();

							bundle.putInt(KEY_SEND_PARAM, 9);
							intent.putExtras(bundle);
							startActivityForResult(intent, 1);

							home = 0;
							push = 1;
						}
					});

				} else {
					btn9.setBackgroundResource(R.drawable.album_notcleared2);
				}
			} else if (strCol1.equals("10")) {
				if (strCol2.equals("1")) {
					btn10.setBackgroundResource(R.drawable.custombutton_album10);
					btn10.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {

							Intent intent = new Intent(
									SlidePuzzle_Album.this,
									SlidePuzzle_WallPaper.class);
							Bundle bundle = new Bundle();

							bundle.putInt(KEY_SEND_PARAM, 10);
							intent.putExtras(bundle);
							startActivityForResult(intent, 1);

							home = 0;
							push = 1;
						}
					});

				} else {
					btn10.setBackgroundResource(R.drawable.album_notcleared2);
				}
			}
		}
		// The cursor and database are closed once all rows are read. The click handlers only use
		// fixed stage numbers, so nothing reads the cursor later.
		cursor.close();
		db.close();
	}

	/**
	 * Brings the BGM service in line with the "bgm" preference, which counts as off when unset.
	 * The running check matters because SlidePuzzle_Music seeks to 0 on every start request.
	 * Starting it again while it plays would restart the tune.
	 */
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
			Log.d(this.getClass().getSimpleName(), "TOP_switchMusic_start");
		} else {
			// bgm再生中であれば停止
			if (isServiceRunning()) {
				stopService(new Intent(this, SlidePuzzle_Music.class));
			}
			Log.d(this.getClass().getSimpleName(), "TOP_switchMusic_stop");
		}
	}

	/**
	 * SlidePuzzle_Music is a top-level class, so its canonical name equals the class name that
	 * ActivityManager reports for the running component.
	 */
	private static final String mServiceName = SlidePuzzle_Music.class
			.getCanonicalName();

	/**
	 * Scans every running service the system reports, with the limit set to Integer.MAX_VALUE.
	 * Returns true on the first entry whose class is SlidePuzzle_Music, and false when none
	 * matches.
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

}
