/*
 * Lists the twelve colored piece kinds plus EMPTY, each with a two-letter piece code and a PGN
 * letter, and maps between codes, teams and kinds. The first letter of each piece code is the team
 * code that TeamEnum.getTeam looks up, so the B, W and E prefixes must stay matched to TeamEnum.
 */
package com.ep.common.chess.common;

public enum ChessPieceEnum {

	BLACK_KING ("BK", "K"),
	BLACK_QUEEN ("BQ", "Q"),
	BLACK_ROOK ("BR", "R"),
	BLACK_BISHOP ("BB", "B"),
	BLACK_KNIGHT ("BN", "N"),
	BLACK_PAWN ("BP", ""),
	WHITE_KING ("WK", "K"),
	WHITE_QUEEN ("WQ", "Q"),
	WHITE_ROOK ("WR", "R"),
	WHITE_BISHOP ("WB", "B"),
	WHITE_KNIGHT ("WN", "N"),
	WHITE_PAWN ("WP", ""),
	EMPTY ("EM", "");
	
	/**
	 * Searches all constants for an exact piece code; for example, "WQ" gives WHITE_QUEEN. An
	 * unknown or null code matches nothing and throws IllegalArgumentException.
	 */
	public static ChessPieceEnum getChessPieceEnum(String code) {
		
		for (ChessPieceEnum cpe : values()) {
			if ( cpe.getPieceCode().equals(code) ) {
				return cpe;
			}
		}
		throw new IllegalArgumentException("Can not determine chess piece type. " + code);
	}
	
	public static ChessPieceEnum getKing(TeamEnum te) {
		
		ChessPieceEnum king;
		
		// Only BLACK and WHITE map to a piece; NEUTRAL falls to the default branch and throws.
		switch (te) {
		case BLACK:
			king = ChessPieceEnum.BLACK_KING;
			break;
		case WHITE:
			king = ChessPieceEnum.WHITE_KING;
			break;
		default:
			throw new IllegalArgumentException("Cannot find king because team was neutral.");
		}
		return king;
	}
	
	public static ChessPieceEnum getPawn(TeamEnum te) {
		
		ChessPieceEnum pawn;
		
		switch (te) {
		case BLACK:
			pawn = ChessPieceEnum.BLACK_PAWN;
			break;
		case WHITE:
			pawn = ChessPieceEnum.WHITE_PAWN;
			break;
		default:
			throw new IllegalArgumentException("Cannot find king because team was neutral.");
		}
		return pawn;
	}
	
	public static ChessPieceEnum getRook(TeamEnum te) {
		
		ChessPieceEnum rook;
		
		switch (te) {
		case BLACK:
			rook = ChessPieceEnum.BLACK_ROOK;
			break;
		case WHITE:
			rook = ChessPieceEnum.WHITE_ROOK;
			break;
		default:
			throw new IllegalArgumentException("Cannot find king because team was neutral.");
		}
		return rook;
	}

	public static boolean isKing(ChessPieceEnum cpe) {
		return cpe.equals(ChessPieceEnum.BLACK_KING) || cpe.equals(ChessPieceEnum.WHITE_KING) ? true : false;
	}
	
	public static boolean isPawn(ChessPieceEnum cpe) {
		return cpe.equals(ChessPieceEnum.BLACK_PAWN) || cpe.equals(ChessPieceEnum.WHITE_PAWN) ? true : false;
	}
	
	private String pieceCode;
	
	/**
	 * Empty for pawns and for EMPTY, and one letter for every other kind.
	 */
	private String pgnCode;
	
	private ChessPieceEnum(String pieceCode, String pgnCode) {
		this.pieceCode = pieceCode;
		this.pgnCode = pgnCode;
	}

	public String getPgnCode() {
		return pgnCode;
	}
	
	public String getPieceCode() {
		return pieceCode;
	}

	/**
	 * Each enum constant is a single shared instance, so this change is seen by every user of that
	 * constant.
	 */
	public void setPgnCode(String pgnCode) {
		this.pgnCode = pgnCode;
	}
}
