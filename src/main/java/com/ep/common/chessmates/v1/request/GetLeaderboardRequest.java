/*
 * Holds only the access token kept by ObveLioRequest and adds no fields of its own.
 */
package com.ep.common.chessmates.v1.request;

import com.ep.common.rest.ObveLioRequest;

public class GetLeaderboardRequest extends ObveLioRequest {

	public GetLeaderboardRequest() {
	}
	
	public GetLeaderboardRequest(String accessToken) {

		super(accessToken);
	}

	/**
	 * Always prints an empty body, because the class adds no fields.
	 */
	@Override
	public String toString() {
		
		StringBuilder builder = new StringBuilder();
		builder.append("GetLeaderboardRequest{");
		builder.append("}");
		return builder.toString();
	}
}
