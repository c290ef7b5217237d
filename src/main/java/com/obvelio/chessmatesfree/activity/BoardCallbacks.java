/*
 * Declares what the board view calls back into: fetching the piece view at a row and column,
 * checking selection and move legality, carrying out moves, and supplying check, last-move and
 * player-name details for drawing.
 */
package com.obvelio.chessmatesfree.activity;

import com.obvelio.chessmatesfree.board.PieceView;

/**
 * Methods required by the board view to interact with
 * the board.
 */
public interface BoardCallbacks {

	PieceView getSquare(int row, int column);

	void movePiece(int startRow, int startColumn, int endRow, int endColumn, boolean promotePawn);

	void movePieceWithFlags(int startRow, int startColumn, int endRow, int endColumn, boolean promotePawn, boolean playerMove);

	boolean isLegalMove(int startRow, int startColumn, int endRow, int endColumn);

	boolean isInCheck(PieceView pieceView);

	void selectSquare(int row, int column);

	boolean isPseudoLegalMove(int startRow, int startColumn, int endRow, int endColumn);

	boolean canSelect(int row, int column);
	
	boolean isLastMove(int row, int column);
	
	String getPlayerName();

}
