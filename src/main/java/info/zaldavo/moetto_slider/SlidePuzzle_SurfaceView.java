/*
 * Runs one stage's sliding puzzle on a SurfaceView. The constructor loads the stage's picture,
 * reads col from the LEVEL table, lays the tiles out solved and shuffles them by random legal
 * moves through isNextToBlank and slide. Each touch-down maps to a cell; a cell next to the blank
 * slides, plays the "effect" sound, checks isSolved and redraws. Solving sets cleared and writes
 * clear = 1 into the stage's level-1 row. draw then shows the whole picture with the clear image,
 * and the next tap finishes the activity.
 */
package info.zaldavo.moetto_slider;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Random;

/**
 * The sliding puzzle of one stage: its picture cut into col x col tiles, the last tile left blank.
 * tiles[position] holds the number of the tile shown there; the puzzle is solved when every tile
 * stands at its own number.
 */
public class SlidePuzzle_SurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	static final int[] PICTURES = { R.drawable.picture, R.drawable.stage01, R.drawable.stage02,
			R.drawable.stage03, R.drawable.stage04, R.drawable.stage05, R.drawable.stage06,
			R.drawable.stage07, R.drawable.stage08, R.drawable.stage09, R.drawable.stage10 };

	final int stage;
	final int col;
	final int[] tiles;
	int blank;
	boolean cleared = false;
	private final Bitmap picture;
	private final Paint paint = new Paint();

	public SlidePuzzle_SurfaceView(Context context, int stage) {
		super(context);
		this.stage = stage;
		getHolder().addCallback(this);
		picture = BitmapFactory.decodeResource(getResources(), PICTURES[stage]);
		paint.setTextSize(40);

		// The stage's row of level 1 gives col; a stage without a row, such as 0, takes 3.
		SQLiteDatabase db = new SlidePuzzle_DB(context.getApplicationContext()).getWritableDatabase();
		Cursor cursor = db.query("LEVEL", new String[] { "col" }, "level = ? and stage = ?",
				new String[] { "1", "" + stage }, null, null, null);
		col = cursor.moveToNext() ? cursor.getInt(0) : 3;
		cursor.close();
		db.close();

		tiles = new int[col * col];
		for (int i = 0; i < tiles.length; i++) {
			tiles[i] = i;
		}
		// The blank starts in the last cell, and slide always writes tiles.length - 1 into the new
		// blank cell, so that number marks the blank throughout.
		blank = tiles.length - 1;
		// Only legal moves shuffle the tiles, so the puzzle can always be solved.
		Random random = new Random();
		// At least 50 * col attempts (150 on a 3 x 3 board), and the loop keeps going past that
		// while the board is still solved, so it never hands over a solved puzzle.
		for (int n = 0; n < 50 * col || isSolved(); n++) {
			int step = random.nextInt(4);
			// Steps 0 to 3 aim up, down, left and right. A left or right step off a row's end
			// lands on the far edge of the next row, which isNextToBlank rejects: with col 3,
			// blank 3 minus 1 gives 2, a distance of 1 + 2 = 3.
			int target = blank + (step == 0 ? -col : step == 1 ? col : step == 2 ? -1 : 1);
			if (isNextToBlank(target)) {
				slide(target);
			}
		}
	}

	boolean isNextToBlank(int position) {
		if (position < 0 || position >= tiles.length) {
			return false;
		}
		int row = position / col, column = position % col;
		int blankRow = blank / col, blankColumn = blank % col;
		return Math.abs(row - blankRow) + Math.abs(column - blankColumn) == 1;
	}

	private void slide(int position) {
		tiles[blank] = tiles[position];
		tiles[position] = tiles.length - 1;
		blank = position;
	}

	boolean isSolved() {
		for (int i = 0; i < tiles.length; i++) {
			if (tiles[i] != i) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the touch-down acts; returning true for every other event keeps the gesture's
		// events coming to this view.
		if (event.getAction() != MotionEvent.ACTION_DOWN) {
			return true;
		}
		if (cleared) {
			((Activity) getContext()).finish();
			return true;
		}
		// Scales the touch to a cell: on a 900-pixel-wide view with col 3, x = 450 gives 450 * 3 /
		// 900 = column 1.
		int column = (int) (event.getX() * col / getWidth());
		int row = (int) (event.getY() * col / getHeight());
		int position = row * col + column;
		// column < col catches x equal to the width, which would give column col and a position in
		// the next row that could pass isNextToBlank.
		if (column < col && row < col && isNextToBlank(position)) {
			slide(position);
			if (PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("effect", false)) {
				// A fresh player for each slide, released by its own completion listener; create
				// returns null when the sound can't be prepared, and then nothing plays.
				MediaPlayer se = MediaPlayer.create(getContext(), R.raw.se);
				if (se != null) {
					se.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer mp) {
							mp.release();
						}
					});
					se.start();
				}
			}
			if (isSolved()) {
				cleared = true;
				ContentValues values = new ContentValues();
				values.put("clear", 1);
				SQLiteDatabase db = new SlidePuzzle_DB(getContext().getApplicationContext()).getWritableDatabase();
				db.update("LEVEL", values, "level = ? and stage = ?", new String[] { "1", "" + stage });
				db.close();
			}
			draw();
		}
		return true;
	}

	private void draw() {
		Canvas canvas = getHolder().lockCanvas();
		if (canvas == null) {
			return;
		}
		canvas.drawColor(Color.BLACK);
		int width = getWidth() / col, height = getHeight() / col;
		int pictureWidth = picture.getWidth() / col, pictureHeight = picture.getHeight() / col;
		for (int i = 0; i < tiles.length; i++) {
			int tile = tiles[i];
			// Once cleared, the blank cell is drawn too, and since it holds tile tiles.length - 1
			// this completes the picture.
			if (i == blank && !cleared) {
				continue;
			}
			// Source cut for the tile's number: with col 3, tile 5 is column 2, row 1 of the
			// picture.
			Rect from = new Rect(tile % col * pictureWidth, tile / col * pictureHeight,
					(tile % col + 1) * pictureWidth, (tile / col + 1) * pictureHeight);
			// Inset by one pixel on each side, which leaves a two-pixel black gap between
			// neighbouring tiles.
			Rect to = new Rect(i % col * width + 1, i / col * height + 1,
					(i % col + 1) * width - 1, (i / col + 1) * height - 1);
			canvas.drawBitmap(picture, from, to, null);
			paint.setColor(Color.BLACK);
			canvas.drawText("" + (tile + 1), to.left + 10, to.top + 45, paint);
		}
		if (cleared) {
			Bitmap clear = BitmapFactory.decodeResource(getResources(), R.drawable.clear);
			canvas.drawBitmap(clear, (getWidth() - clear.getWidth()) / 2,
					(getHeight() - clear.getHeight()) / 2, null);
		}
		getHolder().unlockCanvasAndPost(canvas);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		draw();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		draw();
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
