/*
 * Watches the accelerometer while this screen is active and opens SlidePuzzle_Games after a strong
 * enough shake. Each reading updates a low-pass gravity estimate, and that estimate is subtracted
 * to leave linear acceleration. The absolute values of the three axes are then summed into one
 * magnitude. A running peak is tracked, a launch is judged once a reading stops beating it, and
 * waitFlag then blocks further triggers for 3 seconds.
 */
package info.zaldavo.moetto_slider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;

import java.text.DecimalFormat;

public class shake extends Activity implements SensorEventListener{

    static DecimalFormat format =new DecimalFormat();
    static{
        format.applyLocalizedPattern("#0.000");
    }
    SensorManager sensorManager;
    float[] accelerometerValue;
    
    // ローパスフィルタで求めた重力成分
    private float[] currentOrientationValues = {0.0f, 0.0f, 0.0f};

    // 重力成分を除いた加速度 (単位は(m/s2))
    private float[] currentAccelerationValues = {0.0f,0.0f,0.0f};

    
    
    private Sensor mAccelerometer;	//sensor type 1
    TextView orientationValue;
    TextView filteredOrientationValue;
    TextView filteredAccelerationValue;
    boolean waitFlag = false;
    /**
     * Largest magnitude in the current shake; it is reset only when a shake is judged, so it can
     * carry over between bursts.
     */
    float maximumValue = 0;
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        

        sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
    
        mAccelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        WindowManager wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay();
        
        setContentView(R.layout.shake);

        
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    
        sensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    }

    
	public void onSensorChanged(SensorEvent event) {
		        // センサ情報が通知された場合の処理
		switch(event.sensor.getType()){
		case Sensor.TYPE_ACCELEROMETER:
			accelerometerValue=event.values.clone();
	
			
			// Keeps 10% of each new reading; the estimate starts at zero, so a steady 9.8 on one
			// axis first gives 0.98 and a residual of 8.82.
			currentOrientationValues[0] = 0.1f*event.values[0] + 0.9f*currentOrientationValues[0];
			currentOrientationValues[1] = 0.1f*event.values[1] + 0.9f*currentOrientationValues[1];
			currentOrientationValues[2] = 0.1f*event.values[2] + 0.9f*currentOrientationValues[2];
	
			currentAccelerationValues[0] = event.values[0] - currentOrientationValues[0];
			currentAccelerationValues[1] = event.values[1] - currentOrientationValues[1];
			currentAccelerationValues[2] = event.values[2] - currentOrientationValues[2];

			// Sums absolute axis values rather than taking the Euclidean length; residuals 5, -6
			// and 3 give 14, which passes the 12 threshold.
			final float targetValue=Math.abs(currentAccelerationValues[0])+Math.abs(currentAccelerationValues[1])+Math.abs(currentAccelerationValues[2]);
			
			final Handler processHandler=new Handler();
			
			final Runnable processRunnable = new Runnable(){
				public void run(){
					waitFlag=false;
				}
			};
			
			// Magnitudes 15, 22, 18 set the peak to 15, then 22; 18 fails to beat it and 22 > 20,
			// so the game launches. A peak of 15 followed by 13 starts the lockout without
			// launching.
			if(targetValue > 12 && !waitFlag){
				if(maximumValue<targetValue){
					maximumValue=targetValue;
					// Leaves the switch before the lockout, so the peak keeps rising while the
					// shake builds.
					break;
				}
				if(maximumValue>20){
					String memoryLog = "Free=" + Long.toString(android.os.Debug.getNativeHeapFreeSize())
						+ "byte, Allocated="
						+ Long.toString(android.os.Debug.getNativeHeapAllocatedSize())
						+ "byte, Size=" + Long.toString(android.os.Debug.getNativeHeapSize())
						+ "byte";
					Log.w("Heap", memoryLog);
					
					Intent i = new Intent(getApplicationContext(),
							SlidePuzzle_Games.class);
					startActivity(i);
				}
				waitFlag=true;
				maximumValue=0;	//maxValを初期化
				// Clears waitFlag after 3000 ms through a Handler bound to the current thread's
				// looper.
				processHandler.postDelayed(processRunnable, 3000);
			}
		break;
        }
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    	//センサの精度が変更された場合の処理を記述
    }

	
    @Override
    protected void onStop() {
        super.onStop();
        sensorManager.unregisterListener(this);
    }

	

}
