/*
 * Fills the screen with a SlidePuzzle_SurfaceView built from this activity and the argument 0.
 */
package info.zaldavo.moetto_slider;

import android.app.Activity;
import android.os.Bundle;

public class surfaceViewActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(new SlidePuzzle_SurfaceView(this, 0));
	}
}
