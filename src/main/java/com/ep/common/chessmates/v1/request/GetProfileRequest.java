package com.ep.common.chessmates.v1.request;

import com.ep.common.rest.ObveLioRequest;

/**
 * Names the player whose profile is wanted; that need not be the player owning the access token.
 */
public class GetProfileRequest extends ObveLioRequest {

	private Integer playerId;
	
	/**
	 * Leaves the id null.
	 */
	public GetProfileRequest() {
	}
	
	public GetProfileRequest(String accessToken, Integer playerId) {
		
		super(accessToken);
		
		this.playerId = playerId;
	}

	public Integer getPlayerId() {
		return playerId;
	}

	public void setPlayerId(Integer playerId) {
		this.playerId = playerId;
	}
	
	/**
	 * Prints only the id; the access token is left out.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("GetProfileRequest{");
		builder.append("playerId").append("=").append(playerId);
		builder.append("}");
		return builder.toString();
	}
}
