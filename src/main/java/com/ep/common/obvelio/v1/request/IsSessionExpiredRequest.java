package com.ep.common.obvelio.v1.request;

import com.ep.common.rest.ObveLioRequest;

/**
 * The session to check travels in its own playerSessionId field, separate from any session id held
 * by ObveLioRequest.
 */
public class IsSessionExpiredRequest extends ObveLioRequest{

	private String playerSessionId;
	
	public IsSessionExpiredRequest() {
		
	}
	
	public IsSessionExpiredRequest(String playerSessionId) {
		this.playerSessionId = playerSessionId;
	}
	
	public String getPlayerSessionId() {
		return playerSessionId;
	}

	public void setPlayerSessionId(String playerSessionId) {
		this.playerSessionId = playerSessionId;
	}

	
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("IsSessionExpiredRequest{");
		sb.append("playerSessionId=").append(playerSessionId);
		sb.append('}');
		return sb.toString();
	}
}
