/*
 * Carries a player id, error text and an installation id alongside the access token held by
 * ObveLioRequest.
 */
package com.ep.common.chessmates.v1.request;

import com.ep.common.rest.ObveLioRequest;

public class GCMReportErrorRequest extends ObveLioRequest {
	
	private Integer playerId;

	private String error;

	private String installationId;

	/**
	 * Leaves all three fields null; they are filled through the setters.
	 */
	public GCMReportErrorRequest() {
	}

	/**
	 * Stores the error text as given, with no length or format check.
	 */
	public GCMReportErrorRequest(String accessToken,
			Integer playerId, String error, String installationId) {

		super(accessToken);
		
		this.playerId = playerId;
		this.error = error;
		this.installationId = installationId;
	}

	public String getError() {
		return error;
	}
	
	public String getInstallationId() {
		return installationId;
	}
	
	public Integer getPlayerId() {
		return playerId;
	}

	public void setError(String error) {
		this.error = error;
	}

	public void setInstallationId(String installationId) {
		this.installationId = installationId;
	}

	public void setPlayerId(Integer playerId) {
		this.playerId = playerId;
	}
}
