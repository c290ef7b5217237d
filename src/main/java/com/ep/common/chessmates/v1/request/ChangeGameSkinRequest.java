/*
 * Carries a game id, a player id and the chess set id to switch to, alongside the access token
 * held by ObveLioRequest, with a getter and a setter for each.
 */
package com.ep.common.chessmates.v1.request;

import com.ep.common.rest.ObveLioRequest;

public class ChangeGameSkinRequest extends ObveLioRequest {

	private Integer gameId;
	private Integer playerId;
	private Integer chessSetId;
	
	/**
	 * Leaves all three ids null so they can be filled through the setters.
	 */
	public ChangeGameSkinRequest() {}
	
	public ChangeGameSkinRequest(String accessToken, Integer gameId, Integer playerId, Integer chessSetId) {
		
		// The token is handed to the superclass, and the ids are stored as given, nulls included.
		super(accessToken);
		
		this.gameId = gameId;
		this.playerId = playerId;
		this.chessSetId = chessSetId;
	}

	public Integer getChessSetId() {
		return chessSetId;
	}

	public Integer getGameId() {
		return gameId;
	}

	public Integer getPlayerId() {
		return playerId;
	}

	public void setChessSetId(Integer chessSetId) {
		this.chessSetId = chessSetId;
	}

	public void setGameId(Integer gameId) {
		this.gameId = gameId;
	}

	public void setPlayerId(Integer playerId) {
		this.playerId = playerId;
	}
	
	/**
	 * Prints the three ids in declaration order and leaves out the access token.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ChangeGameSkinRequest{");
		builder.append("gameId").append("=").append(gameId);
		builder.append(", ");
		builder.append("playerId").append("=").append(playerId);
		builder.append(", ");
		builder.append("chessSetId").append("=").append(chessSetId);
		builder.append("}");
		return builder.toString();
	}
}
