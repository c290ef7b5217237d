package com.ep.common.chess.common;

/**
 * What a move did on the board; every flag reads false until set.
 */
public class MoveResult {

	private boolean captured;
	private boolean kingSideCastle;
	private boolean queenSideCastle;
	
	public MoveResult() {
	}

	public boolean isCaptured() {
		return captured;
	}

	public boolean isKingSideCastle() {
		return kingSideCastle;
	}

	public boolean isQueenSideCastle() {
		return queenSideCastle;
	}

	public void setCaptured(boolean captured) {
		this.captured = captured;
	}

	public void setKingSideCastle(boolean kingSideCastle) {
		this.kingSideCastle = kingSideCastle;
	}

	public void setQueenSideCastle(boolean queenSideCastle) {
		this.queenSideCastle = queenSideCastle;
	}
}
