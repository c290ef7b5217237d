/*
 * Saves and lists finished games in the finished_game table, converting between ClientGameLite
 * objects and rows. Callers must run openForRead or openForWrite before any query or insert, since
 * all of them use the db field those set. close releases the connection through
 * FinishedGameDbHelper.
 */
package com.obvelio.chessmatesfree.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ep.common.game.util.GamePlayerStatusEnum;
import com.ep.common.game.util.GameStateEnum;
import com.ep.common.game.util.GameStatusEnum;
import com.ep.common.game.util.GameTypeEnum;
import com.ep.common.game.v1.ClientGameLite;
import com.ep.common.game.v1.OpponentList;
import com.ep.common.player.LitePlayer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FinishedGameStore {

	/**
	 * The order fixes the cursor indices readGame uses, 0 for game_id through 8 for created_dt;
	 * created_dt is selected but not read back.
	 */
	private String[] columns = new String[] {"game_id", "last_move_dt", "status", 
										"game_state", "player_status", "game_type", 
										"opponent_id", "opponent_username", "created_dt"};
	private SQLiteDatabase db;
	private FinishedGameDbHelper helper;
		
	public FinishedGameStore(Context context) {
		helper = new FinishedGameDbHelper(context);
	}
	
	/**
	 * Reads a game from the cursor.
	 */
	private ClientGameLite readGame(Cursor cursor) {
		// Dates are stored as text in this pattern, so reading must use the same pattern
		// insertGame writes with.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		ClientGameLite game = new ClientGameLite();
		
		game.setGameId(cursor.getInt(0));
		
		try {
			game.setLastMoveDt(dateFormat.parse(cursor.getString(1)));
		} catch (ParseException e) {
			Log.e(FinishedGameStore.class.getName(), "Unable to parse last move dt", e);
		}
		
		game.setStatus(GameStatusEnum.getGameStatus(cursor.getString(2)));
		game.setGameState(GameStateEnum.getGameState(cursor.getInt(3)));
		game.setPlayerStatus(GamePlayerStatusEnum.getGameStatus(cursor.getString(4)));
		game.setGameType(GameTypeEnum.getGameType(cursor.getInt(5)));
		// Each row holds one opponent, so the rebuilt opponent list always has exactly one entry.
		List<LitePlayer> opponents = new ArrayList<LitePlayer>();
		LitePlayer opponent = new LitePlayer();
		opponent.setPlayerId(cursor.getInt(6));
		opponent.setUsername(cursor.getString(7));
		opponents.add(opponent);
		game.setOpponentList(new OpponentList(opponents));
		
		return game;
	}
	
	
	
	/**
	 * Index 0 because getAllGameIds selects only the game_id column.
	 */
	private Integer readGameId(Cursor cursor) {
		return cursor.getInt(0);
	}
		
	public void openForRead() {
		db = helper.getReadableDatabase();
	}

	public void insertGame(ClientGameLite game) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ContentValues values = new ContentValues();
        values.put("game_id", game.getGameId());
        values.put("last_move_dt", dateFormat.format(game.getLastMoveDt()));
        values.put("status", game.getStatus().getStatus());
        values.put("game_state", game.getGameState().getState());
        values.put("player_status", game.getPlayerStatus().getStatus());
        values.put("game_type", game.getGameType().getType());
        // Only the first opponent is stored; an empty opponent list makes get(0) throw before
        // anything is written.
        values.put("opponent_id", game.getOpponentList().getOpponents().get(0).getPlayerId());
        values.put("opponent_username", game.getOpponentList().getOpponents().get(0).getUsername());
        // created_dt records when the row was inserted, not a time taken from the game.
        values.put("created_dt", dateFormat.format(new Date()));
                
		// A game_id already present violates the primary key, so SQLiteDatabase.insert adds no row
		// and returns -1, which is not checked here.
		db.insert("finished_game", null, values);
	}

	public void openForWrite() {
		db = helper.getWritableDatabase();
	}

	public void close() {
		helper.close();
	}

	public List<ClientGameLite> getAllGames() {
		List<ClientGameLite> games = new ArrayList<ClientGameLite>();
		
		Cursor cursor = db.query("finished_game", columns, 
				null, null, null, null, "game_id DESC", null);
        
        if (cursor.moveToFirst()) {
            do {
                ClientGameLite game = readGame(cursor);
                games.add(game);
            } while (cursor.moveToNext());
        }
        cursor.close();
						
		return games;
	}

	public List<Integer> getAllGameIds() {
		List<Integer> gameIds = new ArrayList<Integer>();
		
		Cursor cursor = db.query("finished_game", new String[] {"game_id"}, 
				null, null, null, null, "game_id DESC", null);
        
        if (cursor.moveToFirst()) {
            do {
                Integer gameId = readGameId(cursor);
                gameIds.add(gameId);
            } while (cursor.moveToNext());
        }
        cursor.close();
						
		return gameIds;
	}
}
