package com.ep.common.chess;

import com.ep.common.chess.common.ChessPiece;
import com.ep.common.chess.common.ChessPieceEnum;
import com.ep.common.chess.common.Move;
import com.ep.common.chess.common.TeamEnum;

public class ChessMoveUtil {

	public static ChessPiece checkForPromotion(
			ChessPiece[][] jsBoard,
			Move movePiece, 
			String boardString) {
		// Stays null unless a pawn on row 0 or 7 is replaced by the type parsed from boardString
		// at the same square. The replacement is a new piece marked unmoved and is written into
		// jsBoard.
		ChessPiece promotedPiece = null;
		
		// Check first and last rows of chess board
		if (movePiece.getRow() == 0|| movePiece.getRow() == 7) {
			ChessPiece movedPiece = jsBoard[movePiece.getRow()][movePiece.getCol()];
			if (ChessPieceEnum.isPawn(movedPiece.getPiecetype())) {
				// Get the a new chess board where this piece is promoted
				ChessPiece[][] reloadedBoard = ChessBoardTransformation.getChessBoard(boardString);
				ChessPiece promoteTo = reloadedBoard[movePiece.getRow()][movePiece.getCol()];
				
				// Only promote if the reloaded board holds a different piece type
				if (movedPiece.getPiecetype() != promoteTo.getPiecetype()) {
					promotedPiece = new ChessPiece(promoteTo.getPiecetype(), false);
					jsBoard[movePiece.getRow()][movePiece.getCol()] = promotedPiece;
				}
			}
		}
		return promotedPiece;
	}
	
	// Determine all the moves each piece of the team can make to ensure the move is valid.
	// This is done here on the chess board since this is where the validation takes place.
	private static ChessPiece[][] determineMoves(ChessPiece[][] board, TeamEnum teamDetermining) {
		// Fills each piece's move and capture lists in place; the returned array is the one passed
		// in.
		for (int i = 0; i < 8; ++i) {
			for (int j = 0; j < 8; ++j) {
				ChessPiece piece = board[i][j];
				if (piece.getTeam().equals(teamDetermining)) {
					determinePieceMoves(piece, i, j, teamDetermining,board);
				}
			}
		}
		
		return board;
	}
	
	private static void determinePieceMoves(ChessPiece piece, int theirRow, int theirCol, TeamEnum teamDetermining, ChessPiece[][] board) {
		for (int j = 0; j < 8; ++j) {
			for (int k = 0; k < 8; ++k) {
				ChessValidation moveValidation = new ChessValidation(board, teamDetermining, new Move(-1, -1), new Move(-1, -1));
				// A square that is a valid capture is recorded only as a capture, never also as a
				// move.
				if (moveValidation.isValidCapture(theirRow, theirCol, j, k, false)) {
					piece.addCapture(j, k);
				} else if (moveValidation.isValidMove(theirRow, theirCol, j, k, false)) {
					piece.addMove(j, k);
				}
			}
		}
	}
	
	public static boolean enemyKingInCheck(ChessPiece[][] board, TeamEnum currentUsersteam, Move lastMoveFrom, Move lastMoveTo) {
		// The king searched for belongs to currentUsersteam; the result is true only if an enemy
		// piece can capture it.
		boolean inCheck = true;
		int kingRow = -1;
		int kingCol = -1;
		ChessPieceEnum king = ChessPieceEnum.getKing(currentUsersteam);
		
		// This is an optimization. Instead of looping through each location and comparing each click
		// the king piece type, start from the back set them when found, and exist the for loop early
		// If the king isnt in back corner, it loop through the entire board looking for just the king.
		// This loop should be much faster then looping through the entire board including a validation
		// in each loop.
		for (int i = 7; i >= 0 && kingRow == -1; --i) {
			// The scan runs from the bottom-right corner and stops once the king is found. If no
			// king exists, kingRow and kingCol stay -1.
			for (int j = 7; j >= 0 && kingCol == -1; --j) {
				ChessPiece c = board[i][j];
				if (c.getPiecetype().equals(king)) {
					kingCol = j;
					kingRow = i;
				}
			}
		}
		
		// Invert the move of the team you are trying to determine is in check.
		ChessValidation moveValidation =
				new ChessValidation(board, currentUsersteam.getEnemeyTeam(), lastMoveFrom, lastMoveTo);
		
		boolean foundCheck = false;
		for (int i = 0; i < 8 && !foundCheck; ++i) {
			for (int j = 0; j < 8 && !foundCheck; ++j) {
				// Lookfor enemy pieces
				if (currentUsersteam.isEnemy(board[i][j].getTeam())) {
					if (moveValidation.isValidCapture(i, j, kingRow, kingCol, true)) {
						foundCheck = true;
						inCheck = true;
					}
				}
			}
		}
		
		// No enemy piece can capture the king, king is not in check
		if (!foundCheck) {
			inCheck = false;
		}
		
		return inCheck;
	}
	
	/**
	 * Returns true when any other square holding the same piece type can also legally move to or
	 * capture on moveTo.
	 */
	public static boolean isAmbiguiousMove(ChessPiece[][] board, Move moveFrom, Move moveTo) {
		boolean isAmbiguiousMove = false;
		ChessPiece pieceToBeMoved = board[moveFrom.getRow()][moveFrom.getCol()];
		
		loops:
		for (int i = 0; i < 8; ++i) {
			for (int j = 0; j < 8; ++j) {
				if (i != moveFrom.getRow() || j != moveFrom.getCol()){
					ChessPiece testPiece = board[i][j];
					
					// Check to see if their is another piece matching
					if (pieceToBeMoved.getPiecetype().equals(testPiece.getPiecetype())) {
						ChessValidation validation = 
								new ChessValidation(board, pieceToBeMoved.getTeam(), new Move(-1, -1), new Move(-1, -1));
						if (validation.isValidMoveOrCapture(new Move(i,j), moveTo)) {
							isAmbiguiousMove = true;
							break loops;
						}
					}
				}
			}
		}
		
		return isAmbiguiousMove;
	}

	// Determine if you are in checkmate, this method determines if the piece can move anywhere.
	// If you can move either to a valid area or take a piece, it will return false, meaning no checkmate.
	// Optimized, only check if king is in danger.
	public static boolean isEnemyKingCheckMate(ChessPiece[][] board, TeamEnum teamOfKing, boolean kingInCheck) {
		// This is only evaluated when kingInCheck is true; otherwise the result is false. Any
		// piece of teamOfKing with at least one move or capture means no checkmate.
		boolean checkMate = false;
		
		if (kingInCheck) {
			// Determine if the King can move anywhere, can capture a piece, or another peice can protect the king
			board = determineMoves(board, teamOfKing);
			
			boolean piecesCanMove = false;
			
			loops:
			for (int i = 0; i < 8; ++i) {
				for (int j = 0; j < 8; ++j) {
					ChessPiece currentBoardPiece = board[i][j];
					if (currentBoardPiece.getTeam().equals(teamOfKing)) {
						if (currentBoardPiece.hasMoves() || currentBoardPiece.hasCaptures()) {
							piecesCanMove = true;
							break loops;
						}
					}
				}
			}
			
			// King can not move and will eventually loose his king.
			checkMate = !piecesCanMove;
		}
		
		return checkMate;
	}
}
