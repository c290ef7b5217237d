/*
 * Creates and versions the SQLite file holding the previous_move table, one row per move with
 * game, player, from and to positions, the prior board and the move time. The game_id index serves
 * the per-game lookups. When the stored version is below DATABASE_VERSION, onUpgrade drops the
 * table, erasing every stored move. Dropping the table also removes its index, so onCreate can
 * create both again.
 */
package com.obvelio.chessmatesfree.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Creates the required tables for storing the previous moves 
 * for a game.
 *
 */
public class PreviousMoveDbHelper extends SQLiteOpenHelper {
	
	private static final int DATABASE_VERSION = 2;
	
	public PreviousMoveDbHelper(Context context) {
		super(context, "PreviousMove.db", null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL("   CREATE TABLE previous_move" + 
        		" (id INTEGER PRIMARY KEY, game_id INTEGER NOT NULL, " +
        		" player_id INTEGER NOT NULL, from_pos TEXT NOT NULL, " +
        		" to_pos TEXT NOT NULL, prior_board TEXT NOT NULL, " +
        		" move_dt TEXT NOT NULL)");
	
		database.execSQL("CREATE INDEX game_id_idx ON previous_move (game_id)");			
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		Log.w(PreviousMoveDbHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        database.execSQL("DROP TABLE IF EXISTS previous_move");
        onCreate(database);
	}

}
