package com.ep.common.chess;

import com.ep.common.chess.common.ChessPiece;
import com.ep.common.chess.common.ChessPieceEnum;
import com.ep.common.chess.common.Move;
import com.ep.common.chess.common.MoveResult;

// This object performs all the logical actions of moving a chess piece.
// This class it the "brain" of how the moves are done. 
public class ChessMoveLogic {
	
	@SuppressWarnings("unused")
	private static final String TAG = "ChessMoveLogic";
	private ChessPiece[][] board;

	public ChessMoveLogic(String boardString) {
		board = ChessBoardTransformation.getChessBoard(boardString);
	}
	
	public ChessMoveLogic(ChessPiece[][] board) {
		this.board = board;
	}

	public ChessPiece[][] getBoard() {
		return board;
	}
	
	public String getBoardString() {
		return ChessBoardTransformation.getChessBoardString(board);
	}
	
	/**
	 * Moves chess pieces
	 * 
	 * @param fromRow The row where the piece exists already DOWN
	 * @param fromCol The column where the piece exists already ACCROSS
	 * @param toRow The row where the piece should go DOWN
	 * @param toCol The column where the piece should go ACCROSS
	 * @param isEnpessant - If true, the moved pieces are not marked as moved
	 * @return Returns what the move did and a description of this chess piece. See MoveResult object.
	 */
	public MoveResult movePiece(int fromRow, int fromCol, int toRow, int toCol, boolean isEnpessant) {
		// Coordinates are used as given, with no bounds or legality check, so callers must
		// validate the move first.
		MoveResult result = new MoveResult();
		
		
		ChessPiece pieceMoved = board[fromRow][fromCol];
		// The target is read before the board is overwritten, so the capture flag and the en
		// passant test below see the square as it was.
		ChessPiece capturedPiece = board[toRow][toCol];
		if (!capturedPiece.getPiecetype().equals(ChessPieceEnum.EMPTY)) {
			result.setCaptured(true);
		}
		
		// Move the piece
		ChessPiece toReplace = new ChessPiece(ChessPieceEnum.EMPTY, false);
		board[fromRow][fromCol] = toReplace;
		board[toRow][toCol] = pieceMoved;
		
		// Mark the piece as moved
		if (!isEnpessant) {
			// The flag only suppresses the moved marks; en passant capture below is detected from
			// the board itself.
			pieceMoved.setMoved(true);
		}
		
		// If piece is a pawn and it is moving diagnolly, and an enemy piece is not there, it should be an en pessant move,
		// move the piece BEHIND.
		if (ChessPieceEnum.isPawn(pieceMoved.getPiecetype()) && (toCol == (fromCol-1) || toCol == (fromCol+1))) {
			// A pawn stepping diagonally onto an empty square clears the square beside its start,
			// at fromRow and toCol. For example, a pawn moving from (3,4) to (2,5) removes the
			// piece at (3,5).
			if (capturedPiece.getPiecetype().equals(ChessPieceEnum.EMPTY)) {
				ChessPiece toReplaceEnpessant = new ChessPiece(ChessPieceEnum.EMPTY, false);
				board[fromRow][toCol] = toReplaceEnpessant;
				result.setCaptured(true);
			}
		}
		
		// If piece is King and castling - it is moving 2 cols away.
		if (ChessPieceEnum.isKing(pieceMoved.getPiecetype()) && (toCol == (fromCol+2) || toCol == (fromCol-2))) {
			// Castling
			
			if (toCol > fromCol) {
				// King side
				ChessPiece rook = board[toRow][7];
				// The rook is assumed to be in column 7 and lands just inside the king. For
				// example, a king moving from column 4 to 6 moves the rook from 7 to 5.
				ChessPiece toReplaceRook = new ChessPiece(ChessPieceEnum.EMPTY, false);
				board[toRow][7] = toReplaceRook;
				board[toRow][toCol-1] = rook;
				
				if (!isEnpessant) {
					rook.setMoved(true);
				}
				
				result.setKingSideCastle(true);
				
			} else {
				// Queen side
				ChessPiece rook = board[toRow][0];
				// The rook is assumed to be in column 0. For example, a king moving from column 4
				// to 2 moves the rook from 0 to 3.
				ChessPiece toReplaceRook = new ChessPiece(ChessPieceEnum.EMPTY, false);
				board[toRow][0] = toReplaceRook;
				board[toRow][toCol+1] = rook;
				
				if (!isEnpessant) {
					rook.setMoved(true);
				}
				
				result.setQueenSideCastle(true);
			}
		}
		
		return result;
	}
	
	public MoveResult movePiece(Move moveFrom, Move moveTo) {
		return movePiece(moveFrom, moveTo, false);
	}
	
	public MoveResult movePiece(Move moveFrom, Move moveTo, boolean isEnpessant) {
		return movePiece(moveFrom.getRow(), moveFrom.getCol(), moveTo.getRow(), moveTo.getCol(), isEnpessant);
	}
}
