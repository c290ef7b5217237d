/*
 * Names a game message and the player marking it read. The three-argument constructor forwards the
 * session id to ObveLioRequest, and the no-argument constructor leaves both ids null.
 */
package com.ep.common.obvelio.v1.request;

import com.ep.common.rest.ObveLioRequest;

public class MarkMessageAsReadRequest extends ObveLioRequest {

	private Integer gameMessageId;
	private Integer playerId;

	public MarkMessageAsReadRequest() {

	}

	/**
	 * The message id comes before the player id. Every other constructor shown here that takes a
	 * playerId puts it first, and since both are Integer, a swap still compiles.
	 */
	public MarkMessageAsReadRequest(String sessionId, Integer gameMessageId, Integer playerId) {
		super(sessionId);
		this.gameMessageId = gameMessageId;
		this.playerId = playerId;
	}

	public Integer getGameMessageId() {
		return gameMessageId;
	}

	public Integer getPlayerId() {
		return playerId;
	}

	public void setGameMessageId(Integer gameMessageId) {
		this.gameMessageId = gameMessageId;
	}

	public void setPlayerId(Integer playerId) {
		this.playerId = playerId;
	}

	/**
	 * Prints both ids. The session id is left out.
	 */
	public String toString() {
		return "MarkMessageAsReadRequest{" +
			   "gameMessageId=" + gameMessageId +
			   ", playerId=" + playerId +
			   '}';
	}
}
