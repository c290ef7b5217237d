/*
 * Bundles the data for one move: game and player ids, the from and to squares as text, the board
 * and captured pieces as text, and three end-of-game flags. These sit alongside the access token
 * held by ObveLioRequest. The class only stores what it is given; it neither parses the square or
 * board strings nor checks that the flags agree with each other.
 */
package com.ep.common.chessmates.v1.request;

import com.ep.common.rest.ObveLioRequest;

public class PlayerMoveRequest extends ObveLioRequest {

	private Integer gameId;
	private Integer playerId;
	private String movedFrom;
	private String movedTo;
	private String board;
	private String capturedPieces;
	/**
	 * The three flags are independent primitives, so they default to false and more than one may
	 * be true at once.
	 */
	private boolean checkmate;
	private boolean stalemate;
	private boolean draw;
	
	/**
	 * The ids and strings stay null, and the flags stay false, until the setters fill them.
	 */
	public PlayerMoveRequest() {}
	
	/**
	 * Fields are copied in the order given. Swapping movedFrom and movedTo, or two of the flags,
	 * would compile without error because they share types.
	 */
	public PlayerMoveRequest(String accessToken, Integer gameId, Integer playerId, String movedFrom, String movedTo,
			String board, String capturedPieces, boolean checkmate, boolean stalemate, boolean draw) {
		
		super(accessToken);
		
		this.gameId = gameId;
		this.playerId = playerId;
		this.movedFrom = movedFrom;
		this.movedTo = movedTo;
		this.board = board;
		this.capturedPieces = capturedPieces;
		this.checkmate = checkmate;
		this.stalemate = stalemate;
		this.draw = draw;
	}

	public String getBoard() {
		return board;
	}

	public String getCapturedPieces() {
		return capturedPieces;
	}

	public Integer getGameId() {
		return gameId;
	}

	public String getMovedFrom() {
		return movedFrom;
	}

	public String getMovedTo() {
		return movedTo;
	}

	public Integer getPlayerId() {
		return playerId;
	}

	public boolean isCheckmate() {
		return checkmate;
	}

	public boolean isDraw() {
		return draw;
	}

	public boolean isStalemate() {
		return stalemate;
	}

	public void setBoard(String board) {
		this.board = board;
	}

	public void setCapturedPieces(String capturedPieces) {
		this.capturedPieces = capturedPieces;
	}

	public void setCheckmate(boolean checkmate) {
		this.checkmate = checkmate;
	}

	public void setDraw(boolean draw) {
		this.draw = draw;
	}

	public void setGameId(Integer gameId) {
		this.gameId = gameId;
	}

	public void setMovedFrom(String movedFrom) {
		this.movedFrom = movedFrom;
	}

	public void setMovedTo(String movedTo) {
		this.movedTo = movedTo;
	}

	public void setPlayerId(Integer playerId) {
		this.playerId = playerId;
	}

	public void setStalemate(boolean stalemate) {
		this.stalemate = stalemate;
	}

	/**
	 * Includes the full board string, so the output grows with the board text; the access token is
	 * left out.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("PlayerMoveRequest{");
		builder.append("gameId").append("=").append(gameId);
		builder.append(", ");
		builder.append("playerId").append("=").append(playerId);
		builder.append(", ");
		builder.append("movedFrom").append("=").append(movedFrom);
		builder.append(", ");
		builder.append("movedTo").append("=").append(movedTo);
		builder.append(", ");
		builder.append("board").append("=").append(board);
		builder.append(", ");
		builder.append("capturedPieces").append("=").append(capturedPieces);
		builder.append(", ");
		builder.append("checkmate").append("=").append(checkmate);
		builder.append(", ");
		builder.append("stalemate").append("=").append(stalemate);
		builder.append(", ");
		builder.append("draw").append("=").append(draw);
		builder.append("}");
		return builder.toString();
	}
}
