package info.zaldavo.moetto_slider;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

/**
 * Service that plays R.raw.moetto (the sound of sound()) from the start on each start request and
 * stops itself when playback ends.
 */
public class SlidePuzzle_Music extends Service {

	private MediaPlayer mediaPlayer;
	private static final int HELLO_ID = 1;

	@Override
	public IBinder onBind(Intent intent) {
		// バインドしない場合は、nullを返す
		return null;
	}

	// サービスの生成時に実行
	@Override
	public void onCreate() {
		Log.d(this.getClass().getSimpleName(), "BackGround_onCreate");
		// mediaPlayerの設定
		try {
			mediaPlayer = MediaPlayer.create(this, sound());
			
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						// Ending the service on completion leads to onDestroy, which releases the
						// player.
						public void onCompletion(MediaPlayer mp) {
							
							// 再生終了時にサービスを終了させる
							stopSelf();
						}
					});
		} catch (Exception e) {

		}
	}

	/** The sound this service plays; SlidePuzzle_Sound plays another one the same way. */
	int sound() {
		return R.raw.moetto;
	}

	// サービスの再開時にも実行
	@SuppressWarnings("deprecation")
	@Override
	public void onStart(Intent intent, int startID) {
		Log.d(this.getClass().getSimpleName(), "BackGround_onStart");
		// MediaPlayの再生
		try {
			// Rewinding first makes every start request play from the beginning, even while
			// already playing.
			mediaPlayer.seekTo(0);
			mediaPlayer.start();
		} catch (Exception e) {

		}
	}

	// サービスの破棄時に実行
	@Override
	public void onDestroy() {
		Log.d(this.getClass().getSimpleName(), "BackGround_onDestroy");
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		// Removes any notification posted under HELLO_ID.
		mNotificationManager.cancel(HELLO_ID);
		// MediaPlayerの停止処理
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		// Message(停止)の表示
		Toast.makeText(this, "Stop MusicService", Toast.LENGTH_SHORT).show();
	}

}
