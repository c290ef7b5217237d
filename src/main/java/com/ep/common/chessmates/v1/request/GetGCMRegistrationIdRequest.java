/*
 * Carries a player id and an installation id alongside the access token held by ObveLioRequest.
 */
package com.ep.common.chessmates.v1.request;

import com.ep.common.rest.ObveLioRequest;

public class GetGCMRegistrationIdRequest extends ObveLioRequest {
	
	private Integer playerId;

	private String installationId;

	/**
	 * Leaves both fields null; they are filled through the setters.
	 */
	public GetGCMRegistrationIdRequest() {
	}

	public GetGCMRegistrationIdRequest(String accessToken, Integer playerId, String installationId) {

		super(accessToken);
		
		this.playerId = playerId;
		this.installationId = installationId;
	}

	public String getInstallationId() {
		return installationId;
	}
	
	public Integer getPlayerId() {
		return playerId;
	}
	
	public void setInstallationId(String installationId) {
		this.installationId = installationId;
	}

	public void setPlayerId(Integer playerId) {
		this.playerId = playerId;
	}
}
