/*
 * Names the two sides plus NEUTRAL, each with a one-letter code, and derives a team from a piece
 * or a player color by matching that code.
 */
package com.ep.common.chess.common;

import com.ep.common.game.util.PlayerColorEnum;

public enum TeamEnum {
	
	BLACK("B"),
	WHITE("W"),
	NEUTRAL("E");
	
	public static TeamEnum getTeam(ChessPieceEnum cpe) {
		
		// The first character of the piece code is the team code; for example, "WQ" gives WHITE
		// and "EM" gives NEUTRAL.
		String pieceTeamCode = cpe.getPieceCode().substring(0, 1);
		
		for (TeamEnum te : values()) {
			if ( te.getTeamCode().equals(pieceTeamCode) ) {
				return te;
			}
		}
		
		throw new IllegalArgumentException("Can not determine team from team code: " + pieceTeamCode);
		
	}
	public static TeamEnum getTeam(PlayerColorEnum pce) {
		
		// The color's code must equal one of B, W or E, or this throws.
		String code = pce.getCode();
		
		for (TeamEnum te : values()) {
			if ( te.getTeamCode().equals(code) ) {
				return te;
			}
		}
		
		throw new IllegalArgumentException("Can not determine team from team code: " + code);
		
	}
	
	private String teamCode;
	
	private TeamEnum(String teamCode) {
		this.teamCode = teamCode;
	}
	
	public TeamEnum getEnemeyTeam() {
		
		if ( this.equals(TeamEnum.BLACK) ) {
			return TeamEnum.WHITE;
		}
		else if ( this.equals(TeamEnum.WHITE) ) {
			return TeamEnum.BLACK;
		}
		else {
			throw new IllegalArgumentException("Can't get the enemey team of a netural piece.");
		}
	}
	
	public String getTeamCode() {
		return teamCode;
	}
	
	/**
	 * Only the argument is checked for NEUTRAL, so a NEUTRAL receiver still reports BLACK and
	 * WHITE as enemies.
	 */
	public boolean isEnemy(TeamEnum te) {
	
		if ( te.equals(TeamEnum.NEUTRAL) ) {
			return false; // can not be an enemy.
		}
		
		if ( this.equals(te) ) {
			return false; // same team, can not be an enemy.
		}
		
		// Everything else is an enemy.
		return true;
	}
}
