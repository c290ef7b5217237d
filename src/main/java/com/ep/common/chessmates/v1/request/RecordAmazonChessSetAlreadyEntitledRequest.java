/*
 * Carries a player id, a chess set id and an amazonUserId string alongside the access token held
 * by ObveLioRequest.
 */
package com.ep.common.chessmates.v1.request;

import com.ep.common.rest.ObveLioRequest;

public class RecordAmazonChessSetAlreadyEntitledRequest extends ObveLioRequest {

	private Integer playerId;
	private Integer chessSetId; // The chess set (skin) id.
	private String amazonUserId;
	
	/**
	 * Leaves all three fields null so they can be filled through the setters.
	 */
	public RecordAmazonChessSetAlreadyEntitledRequest(){}
	
	/**
	 * Stores the arguments as given; amazonUserId is kept as an opaque string with no format
	 * check.
	 */
	public RecordAmazonChessSetAlreadyEntitledRequest(String accessToken, Integer playerId, Integer chessSetId, String amazonUserId) {
		
		super(accessToken);
		
		this.playerId = playerId;
		this.chessSetId = chessSetId;
		this.amazonUserId = amazonUserId;
	}

	public String getAmazonUserId() {
		return amazonUserId;
	}

	public Integer getChessSetId() {
		return chessSetId;
	}

	public Integer getPlayerId() {
		return playerId;
	}

	public void setAmazonUserId(String amazonUserId) {
		this.amazonUserId = amazonUserId;
	}

	public void setChessSetId(Integer chessSetId) {
		this.chessSetId = chessSetId;
	}

	public void setPlayerId(Integer playerId) {
		this.playerId = playerId;
	}
	
	/**
	 * Lists the three fields in declaration order and leaves out the access token.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("RecordAmazonChessSetAlreadyEntitledRequest{");
		builder.append("playerId").append("=").append(playerId);
		builder.append(", ");
		builder.append("chessSetId").append("=").append(chessSetId);
		builder.append(", ");
		builder.append("amazonUserId").append("=").append(amazonUserId);
		builder.append("}");
		return builder.toString();
	}

	
}
