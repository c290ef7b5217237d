/*
 * Serializable request body carrying only a player session id; the no-arg constructor leaves it
 * null, and toString prints whatever it holds.
 */
package com.ep.common.rest;

import java.io.Serializable;

public class ObveLioRequest implements Serializable {

	private String playerSessionId;
	
	public ObveLioRequest() {
	}
	
	public ObveLioRequest(String playerSessionId) {
		this.playerSessionId = playerSessionId;
	}
	
	public String getPlayerSessionId() {
		return playerSessionId;
	}

	public void setPlayerSessionId(String playerSessionId) {
		this.playerSessionId = playerSessionId;
	}

	@Override
	public String toString() {
		return "ObveLioRequest{" +
                       "playerSessionId=" + playerSessionId + "}";
	}
	
}
