/*
 * Serializable row of a leaderboard holding one player's name, rating and win, loss and draw
 * counts, plus a win percentage and Facebook id, filled through the full constructor or the
 * setters.
 */
package com.ep.common.playerstats;

import java.io.Serializable;

public class LeaderboardItem implements Serializable {

	private int playerId;
	private String playerName;
	private int rating;
	private int wins;
	private int losses;
	private int draws;
	/**
	 * Kept as ready-made text; nothing here computes it from wins, losses and draws, so whoever
	 * sets the counts must keep it in step.
	 */
	private String winPercent;
	private String facebookId;
	
	/**
	 * Leaves the counts and rating at 0 and the strings null until the setters fill them.
	 */
	public LeaderboardItem() {
	}
	
	public LeaderboardItem(int playerId, String playerName, int rating, int wins, int losses,
						   int draws, String winPercent, String facebookId) {
		this.playerId = playerId;
		this.playerName = playerName;
		this.rating = rating;
		this.wins = wins;
		this.losses = losses;
		this.draws = draws;
		this.winPercent = winPercent;
		this.facebookId = facebookId;
	}

	public int getDraws() {
		return draws;
	}

        public String getFacebookId() {
            return facebookId;
        }
        
	public int getLosses() {
		return losses;
	}

	public int getPlayerId() {
		return playerId;
	}

	public String getPlayerName() {
		return playerName;
	}

	public int getRating() {
		return rating;
	}

	public String getWinPercent() {
		return winPercent;
	}

	public int getWins() {
		return wins;
	}

	public void setDraws(int draws) {
		this.draws = draws;
	}

        public void setFacebookId(String facebookId) {
            this.facebookId = facebookId;
        }
	
	public void setLosses(int losses) {
		this.losses = losses;
	}

	public void setPlayerId(int playerId) {
		this.playerId = playerId;
	}

	public void setPlayerName(String playerName) {
		this.playerName = playerName;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	public void setWinPercent(String winPercent) {
		this.winPercent = winPercent;
	}

	public void setWins(int wins) {
		this.wins = wins;
	}
	
}
