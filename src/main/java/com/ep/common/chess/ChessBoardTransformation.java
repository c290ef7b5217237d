/*
 * Rows are separated by '|', squares by ',', and each square is pieceCode:moved with "1" meaning
 * moved; getChessBoard parses that format into an 8x8 grid and getChessBoardString writes it back.
 */
package com.ep.common.chess;

import com.ep.common.chess.common.ChessPiece;
import com.ep.common.chess.common.ChessPieceEnum;

// This class transforms the board string to a friendly 2D chess board and back.
public class ChessBoardTransformation {
	
	private ChessBoardTransformation() { };
	
	public static ChessPiece[][] getChessBoard(String boardString) {
		ChessPiece[][] board = new ChessPiece[8][8];
	
		String[] boardRows = boardString.split("\\|");
		for (int i = 0; i < boardRows.length; ++i) {
			String[] row = boardRows[i].split(",");
			for (int j = 0; j < row.length; ++j) {
				String[] piece = row[j].split(":");
				// A square without ':' throws ArrayIndexOutOfBoundsException here, as does a board
				// with more than eight rows or columns.
				board[i][j] = new ChessPiece(ChessPieceEnum.getChessPieceEnum(piece[0]), piece[1].equals("1"));
			}
		}
	
		return board;
	}
	
	public static String getChessBoardString(ChessPiece[][] board) {
		StringBuilder boardBuilder = new StringBuilder();
		
		for (int i = 0; i < board.length; ++i) {
			for (int j = 0; j < board.length; ++j) {
				ChessPiece piece = board[i][j];
				boardBuilder.append(piece.getPiecetype().getPieceCode()).append(":").append(piece.isMoved() ? "1" : "0");
				if (!(j == board.length-1)) {
					boardBuilder.append(",");
				}
			}
			if (!(i == board.length-1)) {
				boardBuilder.append("|");
			}
		}
		
		return boardBuilder.toString();
	}

}
