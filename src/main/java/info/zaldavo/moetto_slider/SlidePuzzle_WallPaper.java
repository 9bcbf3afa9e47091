/*
 * Shows a stage's wallpaper picture. stage_param, which is 1 when missing, counts from 1 into
 * WALLPAPERS, so stage 1 gives wp_apple and stage 10 the tenth entry.
 */
package info.zaldavo.moetto_slider;

import android.os.Bundle;
import android.widget.ImageView;

/** Shows the full picture of the stage that the extras' stage_param names. */
public class SlidePuzzle_WallPaper extends SlidePuzzle_Screen {
	static final int[] WALLPAPERS = { R.drawable.wp_apple, R.drawable.wp_banana,
			R.drawable.wp_cherry, R.drawable.wp_grape, R.drawable.wp_kiwi, R.drawable.wp_lemon,
			R.drawable.wp_melon, R.drawable.wp_mikan, R.drawable.wp_pineapple,
			R.drawable.wp_strawberry };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallpaper);
		int stage = getIntent().getIntExtra(KEY_SEND_PARAM, 1);
		((ImageView) findViewById(R.id.imageView1)).setImageResource(WALLPAPERS[stage - 1]);
	}
}
