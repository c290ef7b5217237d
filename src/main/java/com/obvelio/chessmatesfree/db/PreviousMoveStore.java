/*
 * Records moves in the previous_move table and reads them back as PreviousMove objects.
 * openForRead or openForWrite must run first to set the shared db field used by every query and
 * insert, and close releases it through PreviousMoveDbHelper. getMovesForGame, getLastMove and
 * getLastMoveId read in descending id order, getMovesForGameAsc in ascending order.
 */
package com.obvelio.chessmatesfree.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ep.common.game.v1.PreviousMove;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class PreviousMoveStore {

	/**
	 * The order gives the indices readMove reads, 0 for id through 6 for move_dt.
	 */
	private String[] columns = new String[] {"id", "game_id", "player_id", 
										"from_pos", "to_pos", "prior_board",
                		"move_dt"};
	private SQLiteDatabase db;
	private PreviousMoveDbHelper helper;
		
	public PreviousMoveStore(Context context) {
		helper = new PreviousMoveDbHelper(context);
	}
	
    private PreviousMove readMove(Cursor cursor) {
    	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	
        PreviousMove move = new PreviousMove();
        move.setId(cursor.getInt(0));
        move.setGameId(cursor.getInt(1));
        move.setPlayerId(cursor.getInt(2));
        move.setFromPos(cursor.getString(3));
        move.setToPos(cursor.getString(4));
        move.setPriorBoard(cursor.getString(5));
        try {
			move.setMoveDt(dateFormat.parse(cursor.getString(6)));
		} catch (ParseException e) {
			Log.e(PreviousMoveStore.class.getName(), "Unable to parse move dt", e);
		}
        
        return move;
    }
		
	public List<PreviousMove> getMovesForGame(Integer gameId) {
		List<PreviousMove> moves = new ArrayList<PreviousMove>();
		
		// gameId is bound to the ? placeholder; a null gameId throws on toString before the query
		// runs.
		Cursor cursor = db.query("previous_move", columns, "game_id=?", 
				new String[] {gameId.toString()}, null, null, "id DESC", null);
        
        if (cursor.moveToFirst()) {
            do {
                PreviousMove move = readMove(cursor);
                moves.add(move);
            } while (cursor.moveToNext());
        }
        cursor.close();
						
		return moves;
	}

	public void openForRead() {
		db = helper.getReadableDatabase();
	}

	public void insertMove(PreviousMove move) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ContentValues values = new ContentValues();
        // The id is taken from the move, not generated here; an id already stored means insert
        // adds no row and returns -1, which is not checked.
        values.put("id", move.getId());
        values.put("game_id", move.getGameId());
        values.put("player_id", move.getPlayerId());
        values.put("from_pos", move.getFromPos());
        values.put("to_pos", move.getToPos());
        values.put("prior_board", move.getPriorBoard());
        values.put("move_dt", dateFormat.format(move.getMoveDt()));
                
		db.insert("previous_move", null, values);		
	}

	public List<PreviousMove> getMovesForGameAsc(Integer gameId) {
		List<PreviousMove> moves = new ArrayList<PreviousMove>();
		
		Cursor cursor = db.query("previous_move", columns, "game_id=?", 
				new String[] {gameId.toString()}, null, null, "id ASC", null);
        
        if (cursor.moveToFirst()) {
            do {
                PreviousMove move = readMove(cursor);
                moves.add(move);
            } while (cursor.moveToNext());
        }
        cursor.close();
						
		return moves;
	}

	public void openForWrite() {
		db = helper.getWritableDatabase();
	}

	public PreviousMove getLastMove(Integer gameId) {
		// Limit "1" with descending id returns only the highest-id move for the game, or null when
		// it has none.
		Cursor cursor = db.query("previous_move", columns, "game_id=?", 
				new String[] {gameId.toString()}, null, null, "id DESC", "1");

        // The finally block closes the cursor even when the method returns from inside the try.
        try {
            if (cursor.moveToFirst()) {
            	return readMove(cursor);
            }
        } finally {
            cursor.close();
        }
						
		return null;
	}

	public void close() {
		helper.close();
	}

	public Integer getLastMoveId(Integer gameId) {
		// Same lookup as getLastMove but selects only id, giving null for a game without moves.
		Cursor cursor = db.query("previous_move", new String[] {"id"}, "game_id=?", 
				new String[] {gameId.toString()}, null, null, "id DESC", "1");

        try {
            if (cursor.moveToFirst()) {
            	return cursor.getInt(0);
            }
        } finally {
            cursor.close();
        }
						
		return null;
	}
}
