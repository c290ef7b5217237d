/*
 * Carries what is needed to invite an opponent, given by id, into a new game: the inviting
 * player's id, the opponent's id, a game type id, a chess set id and the player's color. The full
 * constructor forwards the token to ObveLioRequest and stores the rest as given; the no-argument
 * constructor leaves every field null for the setters to fill. InviteOpponentToGameByNameRequest
 * differs only in naming the opponent by a String.
 */
package com.ep.common.chessmates.v2.request;

import com.ep.common.rest.ObveLioRequest;

public class InviteOpponentToGameRequest extends ObveLioRequest {

    private Integer playerId;
    private Integer opponentId;
    private Integer gameTypeId;
    private Integer chessSetId;
    /**
     * A free-form String; nothing in this class limits which values it may hold.
     */
    private String playerColor;

    public InviteOpponentToGameRequest() {
        super();
    }

    /**
     * No argument is checked here, so a null id is stored as is and only matters where it is later
     * read.
     */
    public InviteOpponentToGameRequest(String token, Integer playerId, Integer opponentId, Integer gameTypeId,
                                       Integer chessSetId, String playerColor) {
        super(token);
        this.playerId = playerId;
        this.opponentId = opponentId;
        this.gameTypeId = gameTypeId;
        this.chessSetId = chessSetId;
        this.playerColor = playerColor;
    }

    public Integer getChessSetId() {
        return chessSetId;
    }

    public Integer getGameTypeId() {
        return gameTypeId;
    }

    public Integer getOpponentId() {
        return opponentId;
    }

    public String getPlayerColor() {
        return playerColor;
    }

    public Integer getPlayerId() {
        return playerId;
    }

    public void setChessSetId(Integer chessSetId) {
        this.chessSetId = chessSetId;
    }

    public void setGameTypeId(Integer gameTypeId) {
        this.gameTypeId = gameTypeId;
    }

    public void setOpponentId(Integer opponentId) {
        this.opponentId = opponentId;
    }

    public void setPlayerColor(String playerColor) {
        this.playerColor = playerColor;
    }

    public void setPlayerId(Integer playerId) {
        this.playerId = playerId;
    }

    @Override
    public String toString() {
        return "InviteOpponentToGameRequest{" +
                "playerId=" + playerId +
                ", opponentId=" + opponentId +
                ", gameTypeId=" + gameTypeId +
                ", chessSetId=" + chessSetId +
                '}';
    }
}
