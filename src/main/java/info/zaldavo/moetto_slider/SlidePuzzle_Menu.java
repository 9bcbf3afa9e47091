/*
 * A menu with one wired button: the easy button opens SlidePuzzle_StageSelect with level 1 in
 * stage_param.
 */
package info.zaldavo.moetto_slider;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/** Mode menu: the easy mode opens the stage select for level 1. */
public class SlidePuzzle_Menu extends SlidePuzzle_Screen {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mode);

		findViewById(R.id.button_easy).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(SlidePuzzle_Menu.this, SlidePuzzle_StageSelect.class);
				Bundle bundle = new Bundle();
				bundle.putInt(KEY_SEND_PARAM, 1);
				intent.putExtras(bundle);
				// push = 1 before startActivity stops onUserLeaveHint, which also fires for this
				// switch, from setting home, so onStop leaves the BGM playing.
				home = 0;
				push = 1;
				startActivity(intent);
			}
		});
	}
}
