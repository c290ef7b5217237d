package com.ep.common.chess;

import com.ep.common.chess.common.ChessPiece;
import com.ep.common.chess.common.ChessPieceEnum;
import com.ep.common.chess.common.Move;
import com.ep.common.chess.common.TeamEnum;

/**
 *  for valid move in Chess Rules checking
 */

public class ChessValidation {

	/**
	 * Pieces are indexed [row][col] on an 8x8 board. White pawns move toward row 0 and black pawns
	 * toward row 7.
	 */
	private ChessPiece[][] board;
	private TeamEnum team;
	// an enemies last move (helpful for checking En Passant)
	private Move enemiesLastFrom, enemiesLastTo;
	
	
	public ChessValidation(String chessBoard, TeamEnum team, Move enemiesLastFrom, Move enemiesLastTo) {
		this.board = ChessBoardTransformation.getChessBoard(chessBoard);
		this.team = team;
		this.enemiesLastFrom = enemiesLastFrom;
		this.enemiesLastTo = enemiesLastTo;
	}
	
	/**
	 * Keeps the caller's array itself, not a copy. kingInCheck passes this same array to the enemy
	 * validator, so it sees any trial move made on the board.
	 */
	public ChessValidation(ChessPiece[][] board, TeamEnum team, Move enemiesLastFrom, Move enemiesLastTo) {
		this.board = board;
		this.team = team;
		this.enemiesLastFrom = enemiesLastFrom;
		this.enemiesLastTo = enemiesLastTo;
	}
	
	// is the player allowed to use that piece?
	private boolean isCorrectTeam(Move from){
		return board[from.getRow()][from.getCol()].getTeam().equals(team);
	}
	
	private boolean isValidBishopMove(int r1, int c1, int r2, int c2){
		// bishop must move in straight diagonal lines
		if (r1 == r2 || c1 == c2) return false;
		// Diagonal means equal row and column distance, e.g. (2,1) to (5,4) is 3 and 3.
		if (!(Math.max(c1, c2)-Math.min(c1, c2) == Math.max(r1, r2)-Math.min(r1, r2))) return false;
	
		// if the kill move is one place diagonal, it is valid
		if (Math.abs(c2-c1) == 1 && Math.abs(r2-r1) == 1) return true;
	
		// recursively get to the point before the kill move
		int nr2 = r2+((r2>r1)?-1:1);
		int nc2 = c2+((c2>c1)?-1:1);
	
		// The move check runs on the piece standing at (r1, c1), so a queen falls back to
		// bishop-or-rook on each shorter step.
		if (isValidMove(r1, c1, nr2, nc2, true))
		{
			// there's nothing in the way!
			return true;
		} else {
			return false;
		}
	}
	
	// check if the black pawn can capture enemies
	private boolean isValidBlackPawnCapture(int r1, int c1, int r2, int c2){
		int dist = c2-c1;
		ChessPiece enemy = board[r2][c2];
		// if the black pawn can move diagonally ...
		if ((r2-r1 == 1 && (dist == 1 || dist == -1) && !enemy.getPiecetype().equals(ChessPieceEnum.EMPTY)) || 
			(
				(r1 == 4) && 	// if the black pawn moves from initial position of En Passant
				(r2-1 == r1) &&	// if the black pawn moves downward
				(c2 == c1+1 || c2 == c1-1) &&	// if the black pawn is 1 place left or right
					// if the enemy piece is white pawn
					// and checking last move begin of enemy is influenced by the kill move
				board[r1][c2].getPiecetype().equals(ChessPieceEnum.getPawn(team.getEnemeyTeam())) &&
					enemiesLastTo.equals(r1, c2) &&
					enemiesLastFrom.equals(r1+2, c2)))
			return true;
		return false;
	}
	
	// check if the black pawn can move from (r1, c1) to (r2, c2)
	private boolean isValidBlackPawnMove(int r1, int c1, int r2, int c2, ChessPiece blackPawn){
		boolean result = true;
		int distRow = r2-r1;
			
		if (c2-c1 != 0) {		// if the black pawn does not move vertically
			result = false;
		} else {
			if (!blackPawn.isMoved()) {
				if (distRow != 1 && distRow != 2) result = false;
				else{
					// A two-step first move also needs the skipped square empty. Row 1 to row 3
					// checks row 2.
					if (distRow == 2) result = isValidMove(r1, c1, r2-1, c2, true);
				}
			} else if (distRow != 1){
				result = false;
			}
		}
	
		return result;
	}
	
	/**
	 * King captures have no castling case, so a capture is at most one square in any direction.
	 */
	private boolean isValidKingCapture(int r1, int c1, int r2, int c2){
		// king can't capture anything more than one place away
		return (Math.abs(r1-r2) <= 1 && Math.abs(c1-c2) <= 1);
	}
	
	private boolean isValidKingMove(int r1, int c1, int r2, int c2, ChessPiece king){
		// king can't jump over another pieces
		boolean result = false;
		int distRow = Math.abs(r1-r2);
		int distCol = Math.abs(c1-c2);
	
		// normal king move
		if (distRow <= 1 && distCol <= 1){
			result = true;
		} else {
			if (!king.isMoved() && r1 == r2){
				// find out if the castling is valid or not
				if (c2 == c1+2){ // Rook on Left
					// if the castling position moving through other piece is invalid
					// OR if we are in check (just checking)
					if (kingInCheck() || !isValidMove(r1, c1, r2, c2-1, false)) return result;

					// Moving to the higher column castles with the rook in column 7. For a king in
					// column 4 going to 6, the first loop covers no squares, the second checks
					// column 5, and isValidMove has already checked column 6.
					ChessPiece rook = board[r1][7];
					
					if (rook.getPiecetype().equals(ChessPieceEnum.getRook(team)) && !rook.isMoved()){
						// valid if there are no pieces in the middle
						for (int i = c2+1; i < 7; i++){
							if (!board[r2][i].getPiecetype().equals(ChessPieceEnum.EMPTY)) return result;
						}
						for (int i = c2-1; i > c1; i--){
							if (!board[r2][i].getPiecetype().equals(ChessPieceEnum.EMPTY)) return result; 
						}
						result = true;
					}
				} else if (c2 == c1-2){ // Rook Right
					// if the castling position moving through other piece is invalid
					// OR if we are in check (just checking)
					if (kingInCheck() || !isValidMove(r1, c1, r2, c2+1, false)) return false;
					
					// Moving to the lower column castles with the rook in column 0. For a king in
					// column 4 going to 2, the loops check columns 1 and 3.
					ChessPiece rook = board[r1][0];
					if (rook.getPiecetype().equals(ChessPieceEnum.getRook(team)) && !rook.isMoved()){
						// valid if there are no pieces in the middle
						for (int i = c2-1; i > 0; i--){
							if (!board[r2][i].getPiecetype().equals(ChessPieceEnum.EMPTY)) return false;
						}
						for (int i = c2+1; i < c1; i++){
							if (!board[r2][i].getPiecetype().equals(ChessPieceEnum.EMPTY)) return false; 
						}
						result = true;
					}
				}
			}
		}
		return result;
	}
	
	private boolean isValidKnightMove(int r1, int c1, int r2, int c2){
		// knight's move spans a right triangle with legs 1 and 2
		// (x2-x1)^2 + (y2-y1)^2 = 5
		// knight can jump over pieces so we don't bother checking those

		return (r1 != r2 && c1 != c2) && Math.pow(c2-c1, 2) + Math.pow(r2-r1, 2) == 5;	
	}

	/**
	 * @param r1 	row of position from
	 * @param c1    column of position from
	 * @param r2    row of position to
	 * @param c2	column of position to
	 * @return true if the rook move is valid
	 */
	private boolean isValidRookMove(int r1, int c1, int r2, int c2){
		// rook can't jump over a piece
		boolean result = true;
	
		// rook should move in a straight line
		if (!(r1 == r2 || c1 == c2)) {
			result = false; 
		} else if (r1 == r2){
			int offset = c2-c1;
			// easy ones
			if (offset == 1 || offset == -1) result = true;

			else if (offset > 0)
				result = isValidMove(r1, c1, r2, c2-1, true);
			else
				result = isValidMove(r1, c1, r2, c2+1, true);

		} else if (c1 == c2){
			int offset = r2-r1;
			// easy ones
			if (offset == 1 || offset == -1) result = true;
	
			else if (offset > 0)
				result = isValidMove(r1, c1, r2-1, c2, true);
			else
				result = isValidMove(r1, c1, r2+1, c2, true); 
		} else {
			result = false;
		}

		return result;
	}
	
	private boolean isValidWhitePawnCapture(int r1, int c1, int r2, int c2){
		int dist = c1-c2;
		ChessPiece enemy = board[r2][c2];
		// if the white pawn can move diagonally ...
		if ((r1-r2 == 1 && (dist == 1 || dist == -1) && !enemy.getPiecetype().equals(ChessPieceEnum.EMPTY)) || 
			(
				(r1 == 3) && 	// if the white pawn moves from initial position of En Passant
				(r2+1 == r1) &&	// if the white pawn moves upward
				(c2 == c1+1 || c2 == c1-1) &&	// if the white pawn is 1 place left or right
					// if the enemy piece is black pawn
					// and checking last move begin of enemy is influenced by the kill move
				board[r1][c2].getPiecetype().equals(ChessPieceEnum.getPawn(team.getEnemeyTeam())) &&
					enemiesLastTo.equals(r1, c2) &&
					enemiesLastFrom.equals(r1-2, c2)))
			return true;
		return false;
	}

	private boolean isValidWhitePawnMove(int r1, int c1, int r2, int c2, ChessPiece whitePawn){
		boolean result = true;
		int distRow = r1-r2;

		//if the white pawn does not move straight
		if (c1-c2 != 0) {
			result = false;
		} else {
			if (!whitePawn.isMoved()) {
				if (distRow != 1 && distRow != 2) result = false;
				else {
					// Row 6 to row 4 checks row 5.
					if (distRow == 2) result = isValidMove(r1, c1, r2+1, c2, true);
				}
			} else if (distRow != 1){
				result = false;
			}
		}
		return result;
	}
	
	// check if the king is in check
	private boolean kingInCheck(){
		// is the king in check?  Well, crap, we have to check all enemy attacks
		boolean result = true;
		
		ChessPieceEnum king = ChessPieceEnum.getKing(team);
		int kingCol = -1, kingRow = -1;
	
		// locating the king (means where is he?)
		for (int i = 7; i >= 0 && kingRow == -1; i--){
			for (int j = 7; j >= 0 && kingCol == -1; j--){
				if (board[i][j].getPiecetype().equals(king)){
					kingCol = j;
					kingRow = i;
				}
			}
		}

		// Enemy moves are checked with the check rule ignored. Testing their own safety here would
		// call back into this method.
		ChessValidation cv = new ChessValidation(board, team.getEnemeyTeam(), enemiesLastFrom, enemiesLastTo);
		
		// checking for whether or not enemy can jump
		boolean temp = true;
		// The search stops at the first enemy piece that can capture the king's square.
		for (int i = 0; i < 8 && temp; i++){
			for (int j = 0; j < 8 && temp; j++){
				ChessPiece from = board[i][j];
				if (team.isEnemy(from.getTeam())){
					if (cv.isValidCapture(i, j, kingRow, kingCol, true))
						temp = false;
					else temp = true;
				}
			}
		}

		if (temp) return false;
		return result;
	}
	
	// notCauseDanagerByCheck verifies if a move can cause you to lose in check
	private boolean notCauseDanagerByCheck(ChessPiece from, int r1, int c1, ChessPiece to, int r2, int c2){
		ChessPiece epTarget = null; // the pawn that is captured by en passant
		boolean willEnPassant = false; // will this move be a en passent?
		int epTargetRow = 0, epTargetCol = 0;
	
		// will it be pawn en passant?
		if (ChessPieceEnum.isPawn(from.getPiecetype()) &&
			(c2 == c1-1 || c2 == c1+1) &&
			to.getPiecetype().equals(ChessPieceEnum.EMPTY)){
			epTarget = board[r1][c2];
			epTargetCol = c2;
			epTargetRow = r1;
			willEnPassant = true;
		}
	
		ChessPiece castlingRookTarget = null;	// rook target in castling
		ChessPiece castlingRookFrom = null;		// rook from in castling
		int CRTr = 0, CRTc = 0; // CRT = Castling Rook Target
		int CRFr = 0, CRFc = 0; // CRF = Castling Rook From
		boolean willCastling = false; // will you perform castling?
		
		// will it be castling
		if (ChessPieceEnum.isKing(from.getPiecetype()) && (c2 == c1 +2 || c2 == c1 -2)){
			// The rook lands on the square the king passes over. Column 7 goes to c2-1, and column
			// 0 goes to c2+1.
			if (c2 == c1+2){ // Rook Left
				CRFc = 7;
				CRTc = c2-1;
				CRTr = r2;
				CRFr = r2;
			} else if (c2 == c1-2){ // Rook Right
				CRFc = 0;
				CRTc = c2+1;
				CRTr = r2;
				CRFr = r2;
			}
			// All squares the trial move can change are saved first. Every one must be put back,
			// or the real board keeps the trial move.
			castlingRookFrom = board[CRFr][CRFc];
			castlingRookTarget = board[CRTr][CRTc];
			willCastling = true;
		}
	
		// we will move our piece to the position in order to check for checks
		ChessMoveLogic cml = new ChessMoveLogic(board);
		cml.movePiece(r1, c1, r2, c2, true);	
	
		// Check is tested on the board after the move.
		boolean result = kingInCheck();
	
		// restoring the previous position
		board[r1][c1] = from;
		board[r2][c2] = to;
		
		if (willCastling){ // restore castling if any
			board[CRFr][CRFc] = castlingRookFrom;
			board[CRTr][CRTc] = castlingRookTarget;
		}
		if (willEnPassant){
			board[epTargetRow][epTargetCol] = epTarget;
		}
		
		return !result;
	}
	
	// checks if a move is capture or not
	/**
	 * @param r1 the row start position
	 * @param c1 the column start position
	 * @param r2 the row destination
	 * @param c2 the column destination
	 *
	 * @param ignoreCheck apakah mengabaikan rule check atau tidak
	 *
	 * @return apakah drag dari (r1, c1) ke (r2, c2) adalah valid attack/capture
	 */

	public boolean isValidCapture(int r1, int c1, int r2, int c2, boolean ignoreCheck){
		boolean result = false;
		// A column or row of -1 marks a missing target, as when kingInCheck found no king.
		if (r2 == -1 || c2 == -1)
			return false;
	
		//checking move condition for every piece type
		ChessPiece from = board[r1][c1];
		ChessPiece to = board[r2][c2];
	
		//we can capture enemy piece, even pawn capture empty position
		//blank position maybe... en passant game rule
		if (!((from.getPiecetype().equals(ChessPieceEnum.getPawn(team))
				&& to.getPiecetype().equals(ChessPieceEnum.EMPTY)) || from.getTeam().isEnemy(to.getTeam())))
			return false;

		//if from-cell and to-cell can be matched by particular rule
		switch(from.getPiecetype()){
			case BLACK_PAWN :
				result = isValidBlackPawnCapture(r1, c1, r2, c2);
				break;
			case WHITE_PAWN :
				result = isValidWhitePawnCapture(r1, c1, r2, c2);
				break;
			case BLACK_ROOK :
				result = isValidRookMove(r1, c1, r2, c2);
				break;
			case WHITE_ROOK :
				result = isValidRookMove(r1, c1, r2, c2);
				break;
			case BLACK_QUEEN :
				result = isValidBishopMove(r1, c1, r2, c2) || isValidRookMove(r1, c1, r2, c2);
				break;
			case WHITE_QUEEN :
				result = isValidBishopMove(r1, c1, r2, c2) || isValidRookMove(r1, c1, r2, c2);
				break;
			case BLACK_KNIGHT :
				result = isValidKnightMove(r1, c1, r2, c2);
				break;
			case WHITE_KNIGHT :
				result = isValidKnightMove(r1, c1, r2, c2);
				break;
			case BLACK_KING:
				result = isValidKingCapture(r1, c1, r2, c2);
				break;
			case WHITE_KING:
				result = isValidKingCapture(r1, c1, r2, c2);
				break;
			case BLACK_BISHOP :
				result = isValidBishopMove(r1, c1, r2, c2);
				break;
			case WHITE_BISHOP :
				result = isValidBishopMove(r1, c1, r2, c2);
				break;
		}
			
		if (!ignoreCheck && result){
			result = notCauseDanagerByCheck(from, r1, c1, to, r2, c2);
		}
	
		return result;
	}
	

	/*
	 * check if the move to the position r2 from position r1 is valid
	 * ignoreCheck specifies if we must ignore the rule of check
	*/
	public boolean isValidMove(int r1, int c1, int r2, int c2, boolean ignoreCheck){
	
		boolean result = false;
		if (r2 == -1 || c2 == -1) return result;
		
		ChessPiece from = board[r1][c1];
		ChessPiece to = board[r2][c2];
	
		// Plain moves need an empty target. Occupied targets are handled by isValidCapture.
		if (!to.getPiecetype().equals(ChessPieceEnum.EMPTY)) return false;
	
		switch (from.getPiecetype()){
			case BLACK_PAWN :
				result = isValidBlackPawnMove(r1, c1, r2, c2, from);
				break;
			case WHITE_PAWN :
				result = isValidWhitePawnMove(r1, c1, r2, c2, from);
				break;
			case BLACK_ROOK :
				result = isValidRookMove(r1, c1, r2, c2);
				break;
			case WHITE_ROOK :
				result = isValidRookMove(r1, c1, r2, c2);
				break;
			case BLACK_QUEEN :
				result = isValidBishopMove(r1, c1, r2, c2) || isValidRookMove(r1, c1, r2, c2);
				break;
			case WHITE_QUEEN :
				result = isValidBishopMove(r1, c1, r2, c2) || isValidRookMove(r1, c1, r2, c2);
				break;
			case BLACK_KNIGHT :
				result = isValidKnightMove(r1, c1, r2, c2);
				break;
			case WHITE_KNIGHT :
				result = isValidKnightMove(r1, c1, r2, c2);
				break;
			case BLACK_KING:
				result = isValidKingMove(r1, c1, r2, c2, from);
				break;
			case WHITE_KING:
				result = isValidKingMove(r1, c1, r2, c2, from);
				break;
			case BLACK_BISHOP :
				result = isValidBishopMove(r1, c1, r2, c2);
				break;
			case WHITE_BISHOP :
				result = isValidBishopMove(r1, c1, r2, c2);
				break;
		}
	
		if (!ignoreCheck && result){
			result = notCauseDanagerByCheck(from, r1, c1, to, r2, c2);
		}
		return result;
	}
	
	// checks if the piece belongs to the team and the move or capture is valid
	public boolean isValidMoveOrCapture(Move from, Move to){
		// The team is checked first. Capture and plain move are then tried with the check rule on.
		return isCorrectTeam(from) && (isValidCapture(from.getRow(), from.getCol(), to.getRow(), to.getCol(), false)
				|| isValidMove(from.getRow(), from.getCol(), to.getRow(), to.getCol(), false));
	}
	
}
