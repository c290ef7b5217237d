/*
 * Holds a player's profile statistics in two parallel sets, one overall and one prefixed ranked:
 * wins, losses, draws, a win percentage and a last game date, plus names, a username, a facebookId
 * and a joined date. There is no explicit constructor, so instances start from the implicit no-arg
 * one and are filled through setters.
 */
package com.ep.common.player;

import java.io.Serializable;

public class Profile implements Serializable {

    /**
     * The int counters start at 0 until set, so an unfilled profile reads as zero games rather
     * than unknown.
     */
    private int draws;
    private String facebookId;
    private String firstname;
    /**
     * Dates here are plain Strings, not Date, so their format is whatever the setter's caller
     * supplies and no parsing or ordering happens in this class.
     */
    private String joinedDate;
    private String lastGameDate;
    private String lastname;
    private int losses;
    private int rankedDraws;
    private String rankedLastGameDate;
    private int rankedLosses;
    /**
     * rankedRating is an Integer, unlike the int counters, so it stays null until set and unboxing
     * it into an int would throw NullPointerException.
     */
    private Integer rankedRating;
    /**
     * Win percentages are also Strings; this class never derives them from wins, losses and draws,
     * so they can disagree with the counters if only one side is updated.
     */
    private String rankedWinPercent;
    private int rankedWins;
    private String username;
    private String winPercent;
    private int wins;

    public int getDraws() {
        return draws;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getJoinedDate() {
        return joinedDate;
    }

    public String getLastGameDate() {
        return lastGameDate;
    }

    public String getLastname() {
        return lastname;
    }

    public int getLosses() {
        return losses;
    }

    public int getRankedDraws() {
        return rankedDraws;
    }

    public String getRankedLastGameDate() {
        return rankedLastGameDate;
    }

    public int getRankedLosses() {
        return rankedLosses;
    }

    public Integer getRankedRating() {
        return rankedRating;
    }

    public String getRankedWinPercent() {
        return rankedWinPercent;
    }

    public int getRankedWins() {
        return rankedWins;
    }

    public String getUsername() {
        return username;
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

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public void setJoinedDate(String joinedDate) {
        this.joinedDate = joinedDate;
    }

    public void setLastGameDate(String lastGameDate) {
        this.lastGameDate = lastGameDate;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public void setLosses(int losses) {
        this.losses = losses;
    }

    public void setRankedDraws(int rankedDraws) {
        this.rankedDraws = rankedDraws;
    }

    public void setRankedLastGameDate(String rankedLastGameDate) {
        this.rankedLastGameDate = rankedLastGameDate;
    }

    public void setRankedLosses(int rankedLosses) {
        this.rankedLosses = rankedLosses;
    }

    public void setRankedRating(Integer rankedRating) {
        this.rankedRating = rankedRating;
    }

    public void setRankedWinPercent(String rankedWinPercent) {
        this.rankedWinPercent = rankedWinPercent;
    }

    public void setRankedWins(int rankedWins) {
        this.rankedWins = rankedWins;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setWinPercent(String winPercent) {
        this.winPercent = winPercent;
    }

    public void setWins(int wins) {
        this.wins = wins;
    }

}
