/*
 * Robolectric tests for the puzzle screen and its music. puzzleOf pulls the
 * SlidePuzzle_SurfaceView out of a started SlidePuzzle_Games, and game builds one with stage_param
 * through StageFlowTest.withStage. tap sends a touch-down and a touch-up at a cell's centre, so
 * the tests drive the puzzle as a user would while reading and setting its package-visible tiles,
 * blank and cleared directly. Music checks read the shadow application's queues of started and
 * stopped services in order, and sound checks borrow TitleScreenTest.playable to catch the
 * MediaPlayer that gets created. The LEVEL table comes from SlidePuzzle_DB in the test
 * application's context.
 */
package info.zaldavo.moetto_slider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

/** The puzzle, its music, surfaceViewActivity and shake. */
@RunWith(RobolectricTestRunner.class)
public class PuzzleTest {
	final Application app = RuntimeEnvironment.getApplication();

	/**
	 * SlidePuzzle_Games passes the view to setContentView, so it is the first child of the content
	 * frame.
	 */
	static SlidePuzzle_SurfaceView puzzleOf(Activity activity) {
		return (SlidePuzzle_SurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Taps the middle of the tile at a position, as a finger would. */
	static void tap(SlidePuzzle_SurfaceView puzzle, int position) {
		// Centre of the cell: with col 3 and a 900 x 900 view, position 5 is column 2, row 1,
		// giving x = 2.5 * 300 = 750 and y = 1.5 * 300 = 450.
		float x = (position % puzzle.col + 0.5f) * puzzle.getWidth() / puzzle.col;
		float y = (position / puzzle.col + 0.5f) * puzzle.getHeight() / puzzle.col;
		long now = SystemClock.uptimeMillis();
		puzzle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// onTouchEvent ignores the touch-up; only the touch-down can move a tile.
		puzzle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	static int neighbourOfBlank(SlidePuzzle_SurfaceView puzzle) {
		int row = puzzle.blank / puzzle.col;
		// The tile above the blank, or below it when the blank is on the top row, so the result is
		// a legal move on any board with two or more rows.
		return row > 0 ? puzzle.blank - puzzle.col : puzzle.blank + puzzle.col;
	}

	ActivityController<SlidePuzzle_Games> game(int stage) {
		return Robolectric.buildActivity(SlidePuzzle_Games.class, StageFlowTest.withStage(SlidePuzzle_Games.class, stage)).setup();
	}

	/**
	 * Stages 1, 5 and 8 read col 3, 4 and 5 from their LEVEL rows; with no extras the stage is 0
	 * and col falls back to 3.
	 */
	@Test
	public void stageButtonOpensPuzzleOfThatStageWithItsCol() {
		SlidePuzzle_StageSelect select = Robolectric.buildActivity(SlidePuzzle_StageSelect.class,
				StageFlowTest.withStage(SlidePuzzle_StageSelect.class, 1)).setup().get();
		Intent opened = StageFlowTest.click(select, R.id.button01);
		SlidePuzzle_SurfaceView puzzle = puzzleOf(Robolectric.buildActivity(SlidePuzzle_Games.class, opened).setup().get());
		assertEquals(1, puzzle.stage);
		assertEquals(3, puzzle.col);
		assertEquals(4, puzzleOf(game(5).get()).col);
		assertEquals(5, puzzleOf(game(8).get()).col);
		SlidePuzzle_SurfaceView withoutExtras = puzzleOf(Robolectric.buildActivity(SlidePuzzle_Games.class).setup().get());
		assertEquals(0, withoutExtras.stage);
		assertEquals(3, withoutExtras.col);
	}

	@Test
	public void shuffledPuzzleIsSolvableAndNotSolved() {
		for (int stage : new int[] { 1, 5, 8 }) {
			SlidePuzzle_SurfaceView puzzle = puzzleOf(game(stage).get());
			assertFalse(puzzle.isSolved());
			// Each legal move swaps the blank with a neighbour, so the tiles' permutation and the
			// blank's distance from its home corner always change parity together.
			int swaps = 0;
			int[] tiles = puzzle.tiles.clone();
			for (int i = 0; i < tiles.length; i++) {
				// Cycle sort: each swap puts one tile home, so the parity of the count is the
				// parity of the permutation.
				while (tiles[i] != i) {
					int t = tiles[i];
					tiles[i] = tiles[t];
					tiles[t] = t;
					swaps++;
				}
			}
			int last = puzzle.col - 1;
			// Rows plus columns from the blank to the bottom-right cell, where the blank starts
			// before shuffling.
			int distance = last - puzzle.blank / puzzle.col + last - puzzle.blank % puzzle.col;
			assertEquals(distance % 2, swaps % 2);
		}
	}

	@Test
	public void tapBesideBlankSlidesTileAndOtherTapsDoNothing() {
		MediaPlayer[] played = TitleScreenTest.playable(R.raw.se);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("effect", true).commit();

		SlidePuzzle_SurfaceView puzzle = puzzleOf(game(1).get());
		int blank = puzzle.blank;
		int[] before = puzzle.tiles.clone();
		// (blank + 4) % 9 is never next to the blank on a 3 x 3 board.
		tap(puzzle, (blank + 4) % 9);
		assertArrayEquals(before, puzzle.tiles);
		// A tap that moves nothing plays no sound, so no player has been created.
		assertNull(played[0]);
		int tile = neighbourOfBlank(puzzle);
		tap(puzzle, tile);
		assertEquals(tile, puzzle.blank);
		// The tapped tile lands in the cell the blank left.
		assertEquals(before[tile], puzzle.tiles[blank]);
		assertEquals(TitleScreenTest.sound(R.raw.se), shadowOf(played[0]).getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(played[0]).getState());
	}

	@Test
	public void solvingStageOneClearsItsRowAndUnlocksStageTwo() {
		ActivityController<SlidePuzzle_Games> controller = game(1);
		SlidePuzzle_SurfaceView puzzle = puzzleOf(controller.get());
		// One move from solved: tile 8 (the last) sits where the blank belongs.
		for (int i = 0; i < 9; i++) {
			puzzle.tiles[i] = i;
		}
		puzzle.tiles[8] = 7;
		puzzle.tiles[7] = 8;
		puzzle.blank = 7;
		tap(puzzle, 8);
		assertTrue(puzzle.cleared);
		// Solving only sets cleared and redraws; the activity stays until the next tap.
		assertFalse(controller.get().isFinishing());

		SQLiteDatabase db = new SlidePuzzle_DB(app).getReadableDatabase();
		// Exactly one row, stage 1's, has clear = 1.
		Cursor cursor = db.rawQuery("select stage from LEVEL where clear = 1", null);
		assertTrue(cursor.moveToNext());
		assertEquals(1, cursor.getInt(0));
		assertFalse(cursor.moveToNext());
		cursor.close();
		db.close();

		tap(puzzle, 0);
		assertTrue(controller.get().isFinishing());
		SlidePuzzle_StageSelect select = Robolectric.buildActivity(SlidePuzzle_StageSelect.class,
				StageFlowTest.withStage(SlidePuzzle_StageSelect.class, 1)).setup().get();
		// StageSelect now opens stage 2's puzzle, which the fresh-database test shows as locked.
		assertEquals(SlidePuzzle_Games.class.getName(),
				StageFlowTest.click(select, R.id.button02).getComponent().getClassName());
	}

	@Test
	public void puzzleMusicPlaysInPlaceOfBgmUntilThePuzzleIsLeft() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("bgm", true).commit();
		ActivityController<SlidePuzzle_StageSelect> select = Robolectric.buildActivity(SlidePuzzle_StageSelect.class,
				StageFlowTest.withStage(SlidePuzzle_StageSelect.class, 1)).setup();
		assertEquals(SlidePuzzle_Music.class, TitleScreenTest.nextStarted(shadowOf(app).getNextStartedService()));
		select.pause().stop();

		ActivityController<SlidePuzzle_Games> game = game(1);
		// Games' onStart swaps the BGM for SlidePuzzle_Sound because "bgm" is on.
		assertEquals(SlidePuzzle_Music.class, TitleScreenTest.nextStarted(shadowOf(app).getNextStoppedService()));
		assertEquals(SlidePuzzle_Sound.class, TitleScreenTest.nextStarted(shadowOf(app).getNextStartedService()));
		// Back from the puzzle: the select screen restarts before the game stops. Its switchMusic
		// starts the BGM, which the shadow doesn't report as running, and then the game's onStop
		// stops SlidePuzzle_Sound.
		game.get().finish();
		game.pause();
		select.restart().start().resume();
		game.stop().destroy();
		assertEquals(SlidePuzzle_Sound.class, TitleScreenTest.nextStarted(shadowOf(app).getNextStoppedService()));
		assertEquals(SlidePuzzle_Music.class, TitleScreenTest.nextStarted(shadowOf(app).getNextStartedService()));
	}

	@Test
	public void soundServicePlaysPuzzleMusic() {
		MediaPlayer[] created = TitleScreenTest.playable(R.raw.puzzle);
		// startCommand reaches the service's onStart, which rewinds and starts the player that
		// onCreate made.
		Robolectric.buildService(SlidePuzzle_Sound.class).create().startCommand(0, 1);
		assertEquals(TitleScreenTest.sound(R.raw.puzzle), shadowOf(created[0]).getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(created[0]).getState());
	}

	@Test
	public void surfaceViewActivityShowsPlayableStageZero() {
		SlidePuzzle_SurfaceView puzzle = puzzleOf(Robolectric.buildActivity(surfaceViewActivity.class).setup().get());
		assertEquals(0, puzzle.stage);
		// Stage 0 falls back to a 3 x 3 board and still accepts moves.
		int tile = neighbourOfBlank(puzzle);
		tap(puzzle, tile);
		assertEquals(tile, puzzle.blank);
	}

	@Test
	public void shakePeakAbove20OpensPuzzleAndWeakOneDoesNot() {
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		shake screen = Robolectric.buildActivity(shake.class).setup().get();

		// Readings of 16 then 15 judge a peak of about 14.4; after the 3-second pause, 30 then 20
		// judge one of about 24.4.
		float[][] readings = { { 16, 0, 0 }, { 15, 0, 0 }, { 30, 0, 0 }, { 20, 0, 0 } };
		for (int i = 0; i < readings.length; i++) {
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
					.setValues(readings[i]).setTimestamp(i).build());
			// After the weak pair nothing has opened; idling the looper for 3 seconds lets the
			// next readings count.
			if (i == 1) {
				assertNull(shadowOf(screen).getNextStartedActivity());
				ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
			}
		}
		Intent opened = shadowOf(screen).getNextStartedActivity();
		assertEquals(SlidePuzzle_Games.class.getName(), opened.getComponent().getClassName());
		// No extras, so the puzzle opens as stage 0.
		assertNull(opened.getExtras());
	}
}
