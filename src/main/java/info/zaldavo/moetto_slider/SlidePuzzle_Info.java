/*
 * Sets the info layout only after SlidePuzzle_Screen's onCreate, since requestWindowFeature there
 * has to precede setContentView.
 */
package info.zaldavo.moetto_slider;

import android.os.Bundle;

/** Shows the info text, str_info_strings. */
public class SlidePuzzle_Info extends SlidePuzzle_Screen {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
	}
}
