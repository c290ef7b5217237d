/*
 * Carries a player id, a registration id and an installation id alongside the access token held by
 * ObveLioRequest.
 */
package com.ep.common.chessmates.v1.request;

import com.ep.common.rest.ObveLioRequest;

public class GCMRegisterDeviceRequest extends ObveLioRequest {
	
	private Integer playerId;

	private String registrationId;

	private String installationId;

	/**
	 * Leaves all three fields null; they are filled through the setters.
	 */
	public GCMRegisterDeviceRequest() {
	}

	/**
	 * Stores the arguments as given, nulls included; nothing is validated here.
	 */
	public GCMRegisterDeviceRequest(String accessToken,
			Integer playerId, String registrationId, String installationId) {

		super(accessToken);
		
		this.playerId = playerId;
		this.registrationId = registrationId;
		this.installationId = installationId;
	}

	public String getInstallationId() {
		return installationId;
	}
	
	public Integer getPlayerId() {
		return playerId;
	}
	
	public String getRegistrationId() {
		return registrationId;
	}

	public void setInstallationId(String installationId) {
		this.installationId = installationId;
	}

	public void setPlayerId(Integer playerId) {
		this.playerId = playerId;
	}
	
	public void setRegistrationId(String registrationId) {
		this.registrationId = registrationId;
	}
}
