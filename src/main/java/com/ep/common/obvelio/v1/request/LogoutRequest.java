package com.ep.common.obvelio.v1.request;

import com.ep.common.rest.ObveLioRequest;

/**
 * The session to end travels in playerSessionId, not in the session id held by ObveLioRequest.
 */
public class LogoutRequest extends ObveLioRequest {
	private String playerSessionId;
	
	public LogoutRequest() {
		
	}
	
	public LogoutRequest(String playerSessionId) {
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
		sb.append("LogoutRequest{");
		sb.append("playerSessionId=").append(playerSessionId);
		sb.append('}');
		return sb.toString();
	}
}
