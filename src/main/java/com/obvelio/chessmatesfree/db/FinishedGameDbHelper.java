/*
 * Creates and versions the SQLite file holding the finished_game table, one row per game keyed by
 * game_id with status, state, type, opponent and timestamp columns. Android calls onCreate when
 * the file is first created and onUpgrade when the stored version is below DATABASE_VERSION. The
 * upgrade drops the table and recreates it, so every saved finished game is lost.
 */
package com.obvelio.chessmatesfree.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Creates the required table for storing finished games.
 */
public class FinishedGameDbHelper extends SQLiteOpenHelper {
	
	private static final int DATABASE_VERSION = 1;
	
	public FinishedGameDbHelper(Context context) {
		super(context, "FinishedGame.db", null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL("   CREATE TABLE finished_game" +
        		" (game_id INTEGER PRIMARY KEY, last_move_dt TEXT NOT NULL, " +
        		" status TEXT NOT NULL, game_state INTEGER NOT NULL, " +
        		" player_status TEXT NOT NULL, game_type INTEGER NOT NULL, " +
        		" opponent_id INTEGER NOT NULL, opponent_username TEXT NOT NULL," +
        		" created_dt TEXT NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		Log.w(PreviousMoveDbHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        database.execSQL("DROP TABLE IF EXISTS finished_game");
        onCreate(database);
	}

}
