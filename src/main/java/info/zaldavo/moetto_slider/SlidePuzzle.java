/*
 * Home screen that writes default settings on first launch, opens sub-screens from its buttons and
 * keeps a background music service in step with the "bgm" preference. The home and push flags tell
 * a Home-key exit apart from opening one of the app's own screens. A button sets push, so
 * onUserLeaveHint leaves home at 0. A Home-key exit sets home, so onStop stops the music and
 * onRestart turns it back on.
 */
package info.zaldavo.moetto_slider;

import android.app.ActivityGroup;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import java.util.List;

public class SlidePuzzle extends ActivityGroup{
	/**
	 * Matched against each running service's class name in isServiceRunning.
	 */
	private static final String mServiceName = SlidePuzzle_Music.class.getCanonicalName();
	private SharedPreferences atfirst;
	private SharedPreferences.Editor editorf;
	int home = 0;
	int push = 0;

    /** 最初に呼ばれる */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //初回起動なら初期設定を書き込む
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( this ); 
		SharedPreferences.Editor editor = prefs.edit();
		// The first-launch marker lives in its own private preference file, so it is kept apart
		// from the default preferences that hold bgm and effect.
		atfirst = getSharedPreferences("Preference Name", MODE_PRIVATE);
		editorf = atfirst.edit();
		// On a fresh install this writes bgm and effect as true before switchMusic reads bgm, so
		// music starts at once.
		if(atfirst.getBoolean("Launched", false) == false){
			editorf.putBoolean("Launched", true);
			editorf.commit();
			editor.putBoolean("bgm", true);
			editor.putBoolean("effect", true);
			editor.commit();
			switchMusic();
		}
		else{
			switchMusic();
		}

        
        setContentView(R.layout.main);

        Button btn1= findViewById(R.id.button1);
    	Button btn2 = findViewById(R.id.button2);
    	Button btn3 = findViewById(R.id.button3);
    	Button btn4 = findViewById(R.id.button4);
    	Button btn5 = findViewById(R.id.button5);
    	
    	btn1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Intent intent = new Intent(SlidePuzzle.this, SlidePuzzle_Menu.class);
            	home = 0;
            	push = 1;
    			startActivity(intent);
            }
        });
        
    	btn2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Intent intent = new Intent(SlidePuzzle.this, SlidePuzzle_Config.class);
            	home = 0;
            	push = 1;
    			startActivity(intent);
            }
        });
        
    	btn3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Intent intent = new Intent(SlidePuzzle.this, SlidePuzzle_Help.class);
            	home = 0;
            	push = 1;
    			startActivity(intent);
            }
        });
        
    	btn4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
    			// Closing the activity leads to onDestroy, which stops the music service.
    			finish();
            }
        });
        
    	btn5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Intent intent = new Intent(SlidePuzzle.this, SlidePuzzle_Info.class);
            	home = 0;
            	push = 1;
    			startActivity(intent);
            }
        });        
    }
    @Override
    protected void onResume() {
    	super.onResume();
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
		switchMusic();
    }
    @Override
    protected void onStop() {
    	super.onStop();
		// Only a Home-key exit stops the music, so moving to a sub-screen keeps it playing.
		if(home != 0){
			stopService(new Intent(this, SlidePuzzle_Music.class));
		}
    }
    @Override
    protected void onRestart() {
    	super.onRestart();
    	// Clears the button marker so that a later Home press can set home again.
    	push = 0;
    	if(home != 0){
        	switchMusic();
        	home = 0;
    	}
    }
	protected void onUserLeaveHint() {
	    super.onUserLeaveHint();
	    // Skipped when a button has just started a sub-screen, since that also counts as the user
	    // leaving.
	    if(push != 1){
	    	home = 1;
	    }
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopService(new Intent(this, SlidePuzzle_Music.class));
    }
    
	public void switchMusic(){
	    // A missing "bgm" entry reads as false, which means music off.
	    boolean bgm = PreferenceManager.getDefaultSharedPreferences( this ).getBoolean("bgm", false); 
		if( bgm ){
        	// Starts or stops the service only when its running state differs from the preference,
        	// so repeat calls from onStart and onRestart do no harm.
        	if( isServiceRunning()==false ){
				startService(new Intent( this, SlidePuzzle_Music.class ) );
        	}
        } else {
        	if (isServiceRunning() == true) {
            	stopService(new Intent(this, SlidePuzzle_Music.class));
        	}
        }
	}
    private boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, with no limit on the list's length.
        List<ActivityManager.RunningServiceInfo> list = manager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo info : list) {
            if (mServiceName.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }    
    
    
}
