/*
 * Carries an invitation that names the opponent by a string rather than by an id, together with
 * the inviting player's id, a game type id and a chess set id. These sit alongside the access
 * token held by ObveLioRequest.
 */
package com.ep.common.chessmates.v1.request;

import com.ep.common.rest.ObveLioRequest;

public class InviteOpponentToGameByNameRequest extends ObveLioRequest {

	private Integer playerId; // The player's id initiating the game.
	private String opponentName; // The name of the opponent the player wants to play against.
	private Integer gameTypeId; // The type of game.
	private Integer chessSetId; // The chess set (skin) id the player will be using.
	
	/**
	 * Leaves all four fields null so they can be filled through the setters.
	 */
	public InviteOpponentToGameByNameRequest(){}
	
	/**
	 * Stores the arguments as given; the opponent name is not checked, trimmed or resolved here.
	 */
	public InviteOpponentToGameByNameRequest(String accessToken, Integer playerId, String opponentName, Integer gameTypeId, Integer chessSetId) {
		
		super(accessToken);
		
		this.playerId = playerId;
		this.opponentName = opponentName;
		this.gameTypeId = gameTypeId;
		this.chessSetId = chessSetId;
	}

	public Integer getChessSetId() {
		return chessSetId;
	}

	public Integer getGameTypeId() {
		return gameTypeId;
	}

	public String getOpponentName() {
		return opponentName;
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

	public void setOpponentName(String opponentName) {
		this.opponentName = opponentName;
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
		builder.append("InviteOpponentToGameByNameRequest{");
		builder.append("playerId").append("=").append(playerId);
		builder.append(", ");
		builder.append("opponentName").append("=").append(opponentName);
		builder.append(", ");
		builder.append("gameTypeId").append("=").append(gameTypeId);
		builder.append(", ");
		builder.append("chessSetId").append("=").append(chessSetId);
		builder.append("}");
		return builder.toString();
	}
}
