/*
 * Shows the level-1 stage-select screen: each time it comes to the front it reads the LEVEL table,
 * unlocks stage buttons from their clear flags and wires each one to open the game or album screen
 * with a stage number. It also keeps background music in step with the "bgm" preference through
 * switchMusic, which onCreate, onStart and onRestart call. The home and push fields work together
 * across lifecycle callbacks. Pressing one of this screen's own buttons sets push, so leaving is
 * not treated as going home. Otherwise onUserLeaveHint sets home, so that onStop stops the music
 * and onRestart starts it again.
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
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

public class SlidePuzzle_StageSelect extends Activity {

    View view;
    /**
     * Key for the stage number put into extras for the game and album screens, and read back from
     * the intent that opened this screen.
     */
    final String KEY_SEND_PARAM = "stage_param";
    TextView tv1;
    /**
     * Fully qualified name of the music service class, compared with each running service's class
     * name in isServiceRunning.
     */
    private static final String mServiceName = SlidePuzzle_Music.class.getCanonicalName();
    /**
     * Same for the sound service, used by isSoundServiceRunning.
     */
    private static final String mSoundServiceName = SlidePuzzle_Sound.class.getCanonicalName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       // Must come before any content view is set; setContentView only happens later, in
       // stageSelect called from onResume.
       requestWindowFeature(Window.FEATURE_NO_TITLE);

        // If the sound service is running, it is stopped first; switchMusic then starts or stops
        // the music service according to the BGM preference.
        if (isSoundServiceRunning()) {
            //音楽再生 サービスが動いている場合止める。
            Intent musicintent = new Intent(this, SlidePuzzle_Sound.class);
            stopService(musicintent);
           switchMusic();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including straight after onRestart. switchMusic checks whether the
        // service is already running, so a second call in a row does not start it again.
        switchMusic();

    }



    /**
     * Set to 1 by onUserLeaveHint when the user leaves other than through this screen's buttons.
     * onStop then stops the music, and onRestart restarts it and clears the flag.
     */
    int home = 0;
    /**
     * Set to 1 by every button handler here before another screen opens, so onUserLeaveHint does
     * not flag home. It is reset to 0 in onRestart.
     */
    int push = 0;

    @Override
    protected void onRestart() {
        //Activityが再開した際に呼び出される。
        super.onRestart();
        // Cleared so the next user-leave hint is judged afresh after returning from a game or
        // album screen.
        push =0;
        // Only after a home-style exit, because onStop stopped the music then; this restarts it
        // according to the preference and clears the flag.
        if (home != 0) {
            switchMusic();
            home = 0;
        }

    }

    @Override
    protected void onUserLeaveHint() {
        //ホームボタンが押された時などにホーム画面に遷移
        super.onUserLeaveHint();
        // push is 1 when the leave came from one of this screen's buttons starting another screen,
        // and the music must keep playing; in every other case home is flagged.
        if (push != 1) {
            home = 1;
        }

    }

    @Override
    public void onPause() {
        //Activityが一時停止した際に呼び出される
        super.onPause();

    }

    @Override
    public void onResume() {
        //Activityが再度、前面に表示された場合に呼び出される
        super.onResume();

       // Rebuilds the buttons each time the screen returns to the front, so clears saved while a
       // game screen was open show up as unlocked stages.
       stageSelect();
    }

    @Override
    protected void onStop() {
        //Activityが停止した際に呼び出される
        super.onStop();
        // Stops the music only when the exit was flagged as home; buttons that open the game or
        // album set home to 0, so the music keeps running across those screens.
        if (home != 0) {
            //音楽停止
            Intent musicintent = new Intent(this, SlidePuzzle_Music.class);
            stopService(musicintent);
        }
    }

    @Override
    public void onDestroy() {
        //Activityが終了した際に呼び出される
        super.onDestroy();

    }

    //ステージ選択
    public void stageSelect() {

        //受け取ったステージ番号の処理
        int recv_data_int;
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        //データ受け取った場合
        if (bundle != null) {
            recv_data_int = bundle.getInt(KEY_SEND_PARAM);

            // The layout is set only when the opening intent carried extras; the button lookups
            // below expect it to be in place.
            setContentView(R.layout.stageselect);
        }

        // button01 to button10 correspond to stages 1 to 10 in the branches below.
        Button btn1 = this.findViewById(R.id.button01);
        Button btn2 = this.findViewById(R.id.button02);
        Button btn3 = this.findViewById(R.id.button03);
        Button btn4 = this.findViewById(R.id.button04);
        Button btn5 = this.findViewById(R.id.button05);
        Button btn6 = this.findViewById(R.id.button06);
        Button btn7 = this.findViewById(R.id.button07);
        Button btn8 = this.findViewById(R.id.button08);
        Button btn9 = this.findViewById(R.id.button09);
        Button btn10 = this.findViewById(R.id.button10);
        Button btn_album = this.findViewById(R.id.button_album);

        Button btn = this.findViewById(R.id.back);

        btn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Clearing home and setting push keeps onUserLeaveHint and onStop from treating
                // this exit as a home press.
                home = 0;
                push = 1;

                //レベル選択へ戻る場合
                Intent intent = new Intent();
                // Returns RESULT_OK with an empty intent to the screen that started this one, then
                // closes this screen.
                setResult(Activity.RESULT_OK, intent);
                SlidePuzzle_StageSelect.this.finish();

            }
        });

        //アルバム用処理
        btn_album.setBackgroundResource(R.drawable.custombutton_album);
        btn_album.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                Intent intent = new Intent(SlidePuzzle_StageSelect.this, SlidePuzzle_Album.class);
                final Bundle bundle = new Bundle();
                // The album screen receives 10 under the same key and is started with request code
                // 1, like the stage screens.
                bundle.putInt(KEY_SEND_PARAM, 10);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
                // Flags set the same way as for a stage launch, so the music keeps playing while
                // the album is open.
                home = 0;
                push = 1;
            }
        });

        //************データベース読込*************************************************************
        //変数設定
        int level = 1;
        // Overwritten on each row; only read inside the loop.
        String clear = "";


        //SQL文
        final String TABLE = "LEVEL";
        // The single entry "stage,clear" is written into the SELECT list as it stands, so the
        // cursor yields stage at index 0 and clear at index 1.
        final String[] COLUMN = {"stage,clear"};
        final String WHERE = "level = ? ";
        // level is fixed at 1, so WHERE_ARGS becomes {"1"} and only rows for level 1 are read.
        final String[] WHERE_ARGS = {"" + level + ""};
        // Row order matters: pre_stage_clear carries the previous row's state into the next, so
        // each stage's lock depends on the row read just before it.
        final String ORDER_BY = "stage ASC ";

        //データベース生成
        SlidePuzzle_DB data = new SlidePuzzle_DB(getApplicationContext());
        // The database and the cursor stay open through the whole loop and are closed together at
        // its end.
        final SQLiteDatabase db = data.getWritableDatabase();

        // Whether the stage in the previous row was cleared. It starts true, though stage 1 never
        // reads it.
        boolean pre_stage_clear = true;
        String stage = "";

        // No grouping or having clause is used. Each row is one stage of level 1, with its clear
        // flag.
        final Cursor cursor = db.query(TABLE, COLUMN, WHERE, WHERE_ARGS, null, null, ORDER_BY);
        //レコードを取得
        while (cursor.moveToNext()) {
            // stage and clear are compared as strings. A row whose stage is not "1" through "10"
            // matches no branch and changes nothing.
            stage = cursor.getString(0);
            clear = cursor.getString(1);

            //ステージ処理
            if  (stage.equals("1")) {
                // Stage 1 is always unlocked, whatever its clear flag.
                btn1.setBackgroundResource(R.drawable.custombutton1);
                btn1.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {

                        Intent intent = new Intent(SlidePuzzle_StageSelect.this, SlidePuzzle_Games.class);
                        final Bundle bundle = new Bundle();
                        bundle.putInt(KEY_SEND_PARAM, 1);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 1);
                        home = 0;
                        push = 1;
                    }
                });

                // Stage 1's clear flag decides whether the next row's stage may open even if it is
                // itself uncleared.
                if (clear.equals("1")) {
                    pre_stage_clear = true;
                } else {
                    pre_stage_clear = false;
                }
            }else if  (stage.equals("2")) {
                // A stage is locked only when its own clear is "0" and the previous stage is not
                // cleared, so either clear opens it. Example: stage 1 has clear "1", so pre is
                // true. Stage 2 has clear "0" but is unlocked, and pre becomes false. Stage 3 has
                // clear "0" and is locked. Any clear value other than "0" also unlocks.
                if (clear.equals("0") && pre_stage_clear == false) {
                    // A locked button gets the locked image and no click listener is attached
                    // here.
                    btn2.setBackgroundResource(R.drawable.locked_stageselect_icon02);
                    pre_stage_clear = false;
                } else {
                    btn2.setBackgroundResource(R.drawable.custombutton2);
                    // Opens the game screen with stage 2 under KEY_SEND_PARAM and request code 1,
                    // and sets the flags that keep the music playing.
                    btn2.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {

                            Intent intent = new Intent(SlidePuzzle_StageSelect.this, SlidePuzzle_Games.class);
                            final Bundle bundle = new Bundle();
                            bundle.putInt(KEY_SEND_PARAM, 2);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 1);
                            home = 0;
                            push = 1;
                        }
                    });
                }

                // Updated from this stage's own flag whether it was locked or not, so the chain
                // never skips a row.
                if (clear.equals("1")) {
                    pre_stage_clear = true;
                } else {
                    pre_stage_clear = false;
                }
            }else if  (stage.equals("3")) {
                // Same lock rule and flag update as stage 2, applied to stage 3.
                if (clear.equals("0") && pre_stage_clear == false) {
                    btn3.setBackgroundResource(R.drawable.locked_stageselect_icon03);
                    pre_stage_clear = false;
                } else {
                    btn3.setBackgroundResource(R.drawable.custombutton3);
                    btn3.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {

                            Intent intent = new Intent(SlidePuzzle_StageSelect.this, SlidePuzzle_Games.class);
                            final Bundle bundle = new Bundle();
                            bundle.putInt(KEY_SEND_PARAM, 3);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 1);
                            home = 0;
                            push = 1;
                        }
                    });
                }

                if (clear.equals("1")) {
                    pre_stage_clear = true;
                } else {
                    pre_stage_clear = false;
                }
            }else if  (stage.equals("4")) {
                // Same rule for stage 4; each later branch differs only in button, images and
                // stage number.
                if (clear.equals("0") && pre_stage_clear == false) {
                    btn4.setBackgroundResource(R.drawable.locked_stageselect_icon04);
                    pre_stage_clear = false;
                } else {
                    btn4.setBackgroundResource(R.drawable.custombutton4);
                    btn4.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {

                            Intent intent = new Intent(SlidePuzzle_StageSelect.this, SlidePuzzle_Games.class);
                            final Bundle bundle = new Bundle();
                            bundle.putInt(KEY_SEND_PARAM, 4);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 1);
                            home = 0;
                            push = 1;
                        }
                    });
                }

                if (clear.equals("1")) {
                    pre_stage_clear = true;
                } else {
                    pre_stage_clear = false;
                }
            }else if  (stage.equals("5")) {
                if (clear.equals("0") && pre_stage_clear == false) {
                    btn5.setBackgroundResource(R.drawable.locked_stageselect_icon05);
                    pre_stage_clear = false;
                } else {
                    btn5.setBackgroundResource(R.drawable.custombutton5);
                    btn5.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {

                            Intent intent = new Intent(SlidePuzzle_StageSelect.this, SlidePuzzle_Games.class);
                            final Bundle bundle = new Bundle();
                            bundle.putInt(KEY_SEND_PARAM, 5);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 1);
                            home = 0;
                            push = 1;
                        }
                    });
                }

                if (clear.equals("1")) {
                    pre_stage_clear = true;
                } else {
                    pre_stage_clear = false;
                }
            }else if  (stage.equals("6")) {
                if (clear.equals("0") && pre_stage_clear == false) {
                    btn6.setBackgroundResource(R.drawable.locked_stageselect_icon06);
                    pre_stage_clear = false;
                } else {
                    btn6.setBackgroundResource(R.drawable.custombutton6);
                    btn6.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {

                            Intent intent = new Intent(SlidePuzzle_StageSelect.this, SlidePuzzle_Games.class);
                            final Bundle bundle = new Bundle();
                            bundle.putInt(KEY_SEND_PARAM, 6);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 1);
                            home = 0;
                            push = 1;
                        }
                    });
                }

                if (clear.equals("1")) {
                    pre_stage_clear = true;
                } else {
                    pre_stage_clear = false;
                }
            }else if  (stage.equals("7")) {
                if (clear.equals("0") && pre_stage_clear == false) {
                    btn7.setBackgroundResource(R.drawable.locked_stageselect_icon07);
                    pre_stage_clear = false;
                } else {
                    btn7.setBackgroundResource(R.drawable.custombutton7);
                    btn7.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {

                            Intent intent = new Intent(SlidePuzzle_StageSelect.this, SlidePuzzle_Games.class);
                            final Bundle bundle = new Bundle();
                            bundle.putInt(KEY_SEND_PARAM, 7);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 1);
                            home = 0;
                            push = 1;
                        }
                    });
                }

                if (clear.equals("1")) {
                    pre_stage_clear = true;
                } else {
                    pre_stage_clear = false;
                }
            }else if  (stage.equals("8")) {
                if (clear.equals("0") && pre_stage_clear == false) {
                    btn8.setBackgroundResource(R.drawable.locked_stageselect_icon08);
                    pre_stage_clear = false;
                } else {
                    btn8.setBackgroundResource(R.drawable.custombutton8);
                    btn8.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {

                            Intent intent = new Intent(SlidePuzzle_StageSelect.this, SlidePuzzle_Games.class);
                            final Bundle bundle = new Bundle();
                            bundle.putInt(KEY_SEND_PARAM, 8);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 1);
                            home = 0;
                            push = 1;
                        }
                    });
                }

                if (clear.equals("1")) {
                    pre_stage_clear = true;
                } else {
                    pre_stage_clear = false;
                }
            }else if  (stage.equals("9")) {
                if (clear.equals("0") && pre_stage_clear == false) {
                    btn9.setBackgroundResource(R.drawable.locked_stageselect_icon09);
                    pre_stage_clear = false;
                } else {
                    btn9.setBackgroundResource(R.drawable.custombutton9);
                    btn9.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {

                            Intent intent = new Intent(SlidePuzzle_StageSelect.this, SlidePuzzle_Games.class);
                            final Bundle bundle = new Bundle();
                            bundle.putInt(KEY_SEND_PARAM, 9);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 1);
                            home = 0;
                            push = 1;
                        }
                    });
                }

                if (clear.equals("1")) {
                    pre_stage_clear = true;
                } else {
                    pre_stage_clear = false;
                }
            }else if  (stage.equals("10")) {
                // Stage 10 is the last one, so pre_stage_clear is not updated after this branch.
                if (clear.equals("0") && pre_stage_clear == false) {
                    btn10.setBackgroundResource(R.drawable.locked_stageselect_icon10);
                } else {
                    btn10.setBackgroundResource(R.drawable.custombutton10);
                    btn10.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {

                            Intent intent = new Intent(SlidePuzzle_StageSelect.this, SlidePuzzle_Games.class);
                            final Bundle bundle = new Bundle();
                            bundle.putInt(KEY_SEND_PARAM, 10);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 1);
                            home = 0;
                            push = 1;
                        }
                    });
                }
            }
        }

        // Closed once every row has been processed; the click listeners hold only stage numbers,
        // not the cursor.
        cursor.close();
        db.close();
    }


    public void switchMusic() {
       //設定ファイル読み込み BGMの設定を取得
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

            // Defaults to false when the "bgm" key was never saved, so music stays off until it is
            // turned on.
            boolean param = preferences.getBoolean("bgm", false);

            // Checking isServiceRunning first means the music service is started only when it is
            // not already running, and stopped only when it is.
            if (param == true) {
                //音楽再生を行う場合
                if (!isServiceRunning()) {
                    //もし、サービスが動いていなかったら
                    Intent musicintent = new Intent(this, SlidePuzzle_Music.class);
                    startService(musicintent);

                }
            } else {
                if (isServiceRunning()) {
                    //サービスが動いていたら
                    Intent musicintent = new Intent(this, SlidePuzzle_Music.class);
                    stopService(musicintent);
                }
            }
    }

    //サービスの状態を取得
    private boolean isServiceRunning() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Integer.MAX_VALUE is the maximum number of entries to return, so no running service is
        // cut from the list before the name check.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        // Returns true on the first service whose class name equals the music service's name, or
        // false after checking all of them.
        for (ActivityManager.RunningServiceInfo info : services)
            if (mServiceName.equals(info.service.getClassName())) {
                return true;
            }

        return false;
    }

    //サービスの状態を取得
    private boolean isSoundServiceRunning() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Same scan as isServiceRunning, matching the sound service's name; used only by onCreate.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo info : services)
            if (mSoundServiceName.equals(info.service.getClassName())) {
                return true;
            }

        return false;
    }
}
