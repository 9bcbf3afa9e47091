/*
 * Robolectric tests that walk the screens from the title through the menu to stage select, album
 * and wallpaper. The helpers set state and drive clicks. clearStage writes clear = 1 straight into
 * a level-1 LEVEL row, and withStage builds an intent carrying stage_param. click returns the
 * intent the activity started, or null when nothing opened, and assertOpens checks that intent's
 * target and stage. Each test expects to start from a fresh database with only stage 1 open, so
 * only the rows it clears itself change what unlocks.
 */
package info.zaldavo.moetto_slider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Menu, stage select with its locks, album and wallpaper. */
@RunWith(RobolectricTestRunner.class)
public class StageFlowTest {
	/**
	 * Ordered by stage, so STAGE_BUTTONS[i] is the button for stage i + 1.
	 */
	static final int[] STAGE_BUTTONS = { R.id.button01, R.id.button02, R.id.button03, R.id.button04,
			R.id.button05, R.id.button06, R.id.button07, R.id.button08, R.id.button09, R.id.button10 };

	static void clearStage(int stage) {
		SQLiteDatabase db = new SlidePuzzle_DB(RuntimeEnvironment.getApplication()).getWritableDatabase();
		db.execSQL("update LEVEL set clear = 1 where level = 1 and stage = ?", new Object[] { stage });
		db.close();
	}

	static Intent withStage(Class<?> screen, int stage) {
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("stage_param", stage);
	}

	/** Clicks a view and returns the screen it opened, or null. */
	static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	static void assertOpens(Intent intent, Class<?> screen, int stage) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// The default of -1 makes an intent without stage_param fail instead of matching stage 0.
		assertEquals(stage, intent.getIntExtra("stage_param", -1));
	}

	static void assertBackFinishesOk(Activity activity) {
		activity.findViewById(R.id.back).performClick();
		// The back button must both finish the screen and report RESULT_OK.
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	@Test
	public void startOpensMenuAndEasyOpensStageSelect() {
		SlidePuzzle title = Robolectric.buildActivity(SlidePuzzle.class).setup().get();
		Intent menu = click(title, R.id.button1);
		SlidePuzzle_Menu mode = Robolectric.buildActivity(SlidePuzzle_Menu.class, menu).setup().get();
		Intent stages = click(mode, R.id.button_easy);
		assertOpens(stages, SlidePuzzle_StageSelect.class, 1);
		Activity select = Robolectric.buildActivity(SlidePuzzle_StageSelect.class, stages).setup().get();
		// All ten stage buttons are laid out and visible even before any stage is cleared.
		assertTrue(select.findViewById(R.id.button10).isShown());
	}

	@Test
	public void newDatabaseOpensOnlyStageOne() {
		SlidePuzzle_StageSelect select = Robolectric.buildActivity(SlidePuzzle_StageSelect.class,
				withStage(SlidePuzzle_StageSelect.class, 1)).setup().get();
		assertOpens(click(select, R.id.button01), SlidePuzzle_Games.class, 1);
		// Locked stages open nothing: click returns null for stages 2 to 10.
		for (int i = 1; i < 10; i++) {
			assertNull("stage " + (i + 1), click(select, STAGE_BUTTONS[i]));
		}
		// The album button passes 10 as its stage_param.
		assertOpens(click(select, R.id.button_album), SlidePuzzle_Album.class, 10);
		assertBackFinishesOk(select);
	}

	@Test
	public void clearingStageOneOpensStageTwoOnly() {
		clearStage(1);
		SlidePuzzle_StageSelect select = Robolectric.buildActivity(SlidePuzzle_StageSelect.class,
				withStage(SlidePuzzle_StageSelect.class, 1)).setup().get();
		assertOpens(click(select, R.id.button02), SlidePuzzle_Games.class, 2);
		// Stage 3 stays locked and shows its locked icon.
		assertNull(click(select, R.id.button03));
		assertEquals(R.drawable.locked_stageselect_icon03,
				shadowOf(select.findViewById(R.id.button03).getBackground()).getCreatedFromResId());
	}

	@Test
	public void albumOpensWallpaperOfClearedStageOnly() {
		clearStage(1);
		SlidePuzzle_Album album = Robolectric.buildActivity(SlidePuzzle_Album.class,
				withStage(SlidePuzzle_Album.class, 10)).setup().get();
		assertEquals(R.drawable.album_notcleared,
				shadowOf(album.findViewById(R.id.album_button02).getBackground()).getCreatedFromResId());
		// An uncleared stage's album entry shows album_notcleared and opens nothing, while stage
		// 1's entry opens its wallpaper.
		assertNull(click(album, R.id.album_button02));
		Intent wallpaper = click(album, R.id.album_button01);
		assertOpens(wallpaper, SlidePuzzle_WallPaper.class, 1);

		Activity shown = Robolectric.buildActivity(SlidePuzzle_WallPaper.class, wallpaper).setup().get();
		ImageView picture = shown.findViewById(R.id.imageView1);
		// Stage 1 maps to WALLPAPERS[0].
		assertEquals(R.drawable.wp_apple, shadowOf(picture.getDrawable()).getCreatedFromResId());
		shown.onBackPressed();
		assertTrue(shown.isFinishing());
		assertBackFinishesOk(album);
	}
}
