/*
 * Carries a game id and the id of the player to resign, alongside the access token held by
 * ObveLioRequest.
 */
package com.ep.common.chessmates.v1.request;

import com.ep.common.rest.ObveLioRequest;

public class ForceResignRequest extends ObveLioRequest {

	private Integer gameId;
	
	private Integer resignPlayerId;
	
	/**
	 * Leaves both ids null so they can be filled through the setters.
	 */
	public ForceResignRequest() {};
	
	/**
	 * Passes the access token to the superclass and stores the two ids as given, without checks.
	 */
	public ForceResignRequest(String accessToken, Integer gameId, Integer resignPlayerId) {
		
		super(accessToken);
		
		this.gameId = gameId;
		this.resignPlayerId = resignPlayerId;
	}

	public Integer getGameId() {
		return gameId;
	}

	public Integer getResignPlayerId() {
		return resignPlayerId;
	}

	public void setGameId(Integer gameId) {
		this.gameId = gameId;
	}

	public void setResignPlayerId(Integer resignPlayerId) {
		this.resignPlayerId = resignPlayerId;
	}
	
	/**
	 * Shows both ids but not the access token.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ForceResignRequest{");
		builder.append("gameId").append("=").append(gameId);
		builder.append(", ");
		builder.append("resignPlayerId").append("=").append(resignPlayerId);
		builder.append("}");
		return builder.toString();
	}
}
