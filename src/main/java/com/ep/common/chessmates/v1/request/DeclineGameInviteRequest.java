package com.ep.common.chessmates.v1.request;

import com.ep.common.rest.ObveLioRequest;

/**
 * Carries the game and the player declining its invite (or cancelling their own pending request).
 */
public class DeclineGameInviteRequest extends ObveLioRequest {

	private Integer gameId;
	private Integer playerId;
	
	/**
	 * Leaves both ids null.
	 */
	public DeclineGameInviteRequest(){}
	
	public DeclineGameInviteRequest(String accessToken, Integer gameId, Integer playerId) {
		
		super(accessToken);
		
		this.gameId = gameId;
		this.playerId = playerId;
	}

	public Integer getGameId() {
		return gameId;
	}

	public Integer getPlayerId() {
		return playerId;
	}

	public void setGameId(Integer gameId) {
		this.gameId = gameId;
	}

	public void setPlayerId(Integer playerId) {
		this.playerId = playerId;
	}
	
	/**
	 * Only the ids are printed, never the access token given to the constructor.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("DeclineGameInviteRequest{");
		builder.append("gameId").append("=").append(gameId);
		builder.append(", ");
		builder.append("playerId").append("=").append(playerId);
		builder.append("}");
		return builder.toString();
	}
}
