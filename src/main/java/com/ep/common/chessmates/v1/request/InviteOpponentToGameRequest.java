/*
 * Carries an invitation that names the opponent by numeric id, together with the inviting player's
 * id, a game type id and a chess set id. These sit alongside the access token held by
 * ObveLioRequest.
 */
package com.ep.common.chessmates.v1.request;

import com.ep.common.rest.ObveLioRequest;

public class InviteOpponentToGameRequest extends ObveLioRequest {

	private Integer playerId; // The player's id initiating the game.
	private Integer opponentId; // The opponent's id which the player wants to play against.
	private Integer gameTypeId; // The type of game.
	private Integer chessSetId; // The chess set (skin) id the player will be using.
	
	/**
	 * Leaves all four fields null so they can be filled through the setters.
	 */
	public InviteOpponentToGameRequest(){}
	
	/**
	 * Stores the arguments as given. playerId and opponentId share a type, so swapping them
	 * compiles without error.
	 */
	public InviteOpponentToGameRequest(String accessToken, Integer playerId, Integer opponentId, Integer gameTypeId, Integer chessSetId) {
		
		super(accessToken);
		
		this.playerId = playerId;
		this.opponentId = opponentId;
		this.gameTypeId = gameTypeId;
		this.chessSetId = chessSetId;
	}

	public Integer getChessSetId() {
		return chessSetId;
	}

	public Integer getGameTypeId() {
		return gameTypeId;
	}

	public Integer getOpponentId() {
		return opponentId;
	}

	public Integer getPlayerId() {
		return playerId;
	}

	public void setChessSetId(Integer chessSetId) {
		this.chessSetId = chessSetId;
	}

	public void setGameTypeId(Integer gameTypeId) {
		this.gameTypeId = gameTypeId;
	}

	public void setOpponentId(Integer opponentId) {
		this.opponentId = opponentId;
	}

	public void setPlayerId(Integer playerId) {
		this.playerId = playerId;
	}
	
	/**
	 * Prints the four invite fields in declaration order and leaves out the access token.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("InviteOpponentToGameRequest{");
		builder.append("playerId").append("=").append(playerId);
		builder.append(", ");
		builder.append("opponentId").append("=").append(opponentId);
		builder.append(", ");
		builder.append("gameTypeId").append("=").append(gameTypeId);
		builder.append(", ");
		builder.append("chessSetId").append("=").append(chessSetId);
		builder.append("}");
		return builder.toString();
	}
}
