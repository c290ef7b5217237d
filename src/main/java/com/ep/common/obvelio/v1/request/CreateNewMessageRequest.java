/*
 * Holds a player id, a game id and the message text. The four-argument constructor forwards the
 * session id to ObveLioRequest and sets the three fields. The no-argument constructor leaves them
 * null.
 */
package com.ep.common.obvelio.v1.request;

import com.ep.common.rest.ObveLioRequest;

/**
 * Carries message text for a game, sent by a player. The session id is held in ObveLioRequest.
 */
public class CreateNewMessageRequest extends ObveLioRequest {

	private Integer playerId;
	private Integer gameId;
	/**
	 * Stored unchanged. Nothing here checks the text's length or whether it is empty or null.
	 */
	private String message;

	public CreateNewMessageRequest() {

	}

	public CreateNewMessageRequest(String sessionId, Integer playerId, Integer gameId, String message) {
		super(sessionId);
		this.playerId = playerId;
		this.gameId = gameId;
		this.message = message;
	}

	public Integer getGameId() {
		return gameId;
	}

	public String getMessage() {
		return message;
	}

	public Integer getPlayerId() {
		return playerId;
	}

	public void setGameId(Integer gameId) {
		this.gameId = gameId;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setPlayerId(Integer playerId) {
		this.playerId = playerId;
	}

	/**
	 * The whole message text is included, so a long message produces an equally long string.
	 */
	public String toString() {
		return "CreateNewMessageRequest{" +
			   "playerId=" + playerId +
			   ", gameId=" + gameId +
			   ", message=" + message +
			   '}';
	}
}
