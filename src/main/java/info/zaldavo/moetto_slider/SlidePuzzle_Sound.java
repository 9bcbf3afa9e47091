package info.zaldavo.moetto_slider;

/**
 * Service that plays R.raw.puzzle while the puzzle shows, as SlidePuzzle_Music plays R.raw.moetto.
 */
public class SlidePuzzle_Sound extends SlidePuzzle_Music {

	@Override
	int sound() {
		return R.raw.puzzle;
	}
}
