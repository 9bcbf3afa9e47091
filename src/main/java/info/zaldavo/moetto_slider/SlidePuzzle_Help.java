/*
 * Sets the help layout after SlidePuzzle_Screen's onCreate has run, because its
 * requestWindowFeature call must come before any content view is set.
 */
package info.zaldavo.moetto_slider;

import android.os.Bundle;

/** Shows the help text, str_help_strings. */
public class SlidePuzzle_Help extends SlidePuzzle_Screen {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
	}
}
