package com.ep.common.obvelio.v1.request;

import com.ep.common.rest.ObveLioRequest;

/**
 * Carries the ids needed to fetch the messages of one game for a player.
 */
public class GetGameMessagesRequest extends ObveLioRequest {

	private Integer gameId;
	private Integer playerId;

	public GetGameMessagesRequest() {

	}

	/**
	 * The argument order is session id, game id, then player id, unlike CreateNewMessageRequest,
	 * which puts playerId first.
	 */
	public GetGameMessagesRequest(String sessionId, Integer gameId, Integer playerId) {
		super(sessionId);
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

	public String toString() {
		return "GetGameMessagesRequest{" +
			   "gameId=" + gameId +
			   ", playerId=" + playerId +
			   '}';
	}
}
