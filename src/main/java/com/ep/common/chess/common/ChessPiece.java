/*
 * Records one piece's type, team and moved flag plus two lists of target squares, one for ordinary
 * moves and one for captures. Callers fill them with addMove or addCapture, then query them with
 * containsMove, containsCapture, hasMoves or hasCaptures. Both lists start empty.
 */
package com.ep.common.chess.common;

import java.util.ArrayList;
import java.util.List;

public class ChessPiece {

	private TeamEnum team;
	private ChessPieceEnum piecetype;
	private boolean moved;
	private List<Move> moves;
	private List<Move> captures;
	
	/**
	 * The team comes from the first letter of the type's piece code, so EMPTY yields NEUTRAL. A
	 * later setPiecetype leaves the team as it was.
	 */
	public ChessPiece(ChessPieceEnum piecetype, boolean moved) {
		this.team = TeamEnum.getTeam(piecetype);
		this.piecetype = piecetype;
		this.moved = moved;
		this.moves = new ArrayList<Move>();
		this.captures = new ArrayList<Move>();
	}

	public void addCapture(int row, int col) {
		
		captures.add(new Move(row, col));
	}

	public void addCapture(Move move) {
		captures.add(move);
	}

	public void addMove(int row, int col) {
		
		moves.add(new Move(row, col));
	}

	public void addMove(Move move) {
		moves.add(move);		
	}

	public boolean containsCapture(int row, int col) {
		return this.containsCapture( new Move(row, col) );
	}
	
	/**
	 * Matches on row and column through Move.equals. The list keeps duplicates and is scanned in
	 * full when nothing matches.
	 */
	public boolean containsCapture(Move move) {
		
		for (Move checkCapture : captures) {
			if ( checkCapture.equals(move) ) {
				return true;
			}
		}
		return false;
	}

	public boolean containsMove(int row, int col) {
		return this.containsMove( new Move(row, col) );
	}
	
	public boolean containsMove(Move move) {
		
		for (Move checkMove : moves) {
			if ( checkMove.equals(move) ) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Hands out the field itself, so changes a caller makes to this list change the piece.
	 */
	public List<Move> getCaptures() {
		return captures;
	}

	public List<Move> getMoves() {
		return moves;
	}
	
	public ChessPieceEnum getPiecetype() {
		return piecetype;
	}

	public TeamEnum getTeam() {
		return team;
	}

	public boolean hasCaptures() {
		return this.captures.size() > 0;
	}

	public boolean hasMoves() {
		return this.moves.size() > 0;
	}

	public boolean isMoved() {
		return moved;
	}
	
	public void setMoved(boolean moved) {
		this.moved = moved;
	}

	public void setPiecetype(ChessPieceEnum piecetype) {
		this.piecetype = piecetype;
	}

	public void setTeam(TeamEnum team) {
		this.team = team;
	}
}
