/*
 * Opens the SQLite database "puzzledb" at version 1. On first creation it builds the LEVEL table
 * with one uncleared row for each stage of level 1.
 */
package info.zaldavo.moetto_slider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SlidePuzzle_DB extends SQLiteOpenHelper {

	private static final String DB_NAME = "puzzledb";
	private static final int DB_VER = 1;

	public SlidePuzzle_DB(Context context) {
		// DB名と、バージョンを指定
		super(context, DB_NAME, null, DB_VER);
	}

	public void onCreate(SQLiteDatabase db) {
		String sql = "";

		sql = "create table LEVEL (";
		sql += " No integer primary key autoincrement";
		sql += ",level integer";
		sql += ",stage integer";
		sql += ",col integer";
		sql += ",clear integer";
		sql += ")";
		// テーブル作成
		db.execSQL(sql);

		// Example: i = 5 builds values (1,5,4,0). The variable stage fixes level at 1, and i
		// supplies the stage. col is 3 for stages 1–2, 4 for 3–7 and 5 for 8–10, and clear starts
		// at 0.
		for (int stage = 1, i = 1; i < 11; i++) {

			sql = "insert into LEVEL (level,stage,col,clear) values (";

			sql += stage + ",";
			sql += i + ",";
			if (i < 3) {
				sql += "3,";
			} else if ((i < 8) & (i >= 3)) {
				sql += "4,";
			} else {
				sql += "5,";
			} 
			sql += "0)";
			db.execSQL(sql);
		}

	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
