/*
 * Carries what is needed to invite an opponent, named by a string, into a new game: the inviting
 * player's id, the opponent's name, a game type id, a chess set id and the player's color. The
 * full constructor forwards the token to ObveLioRequest and stores the rest as given; the
 * no-argument constructor leaves every field null for the setters to fill.
 * InviteOpponentToGameRequest holds the same data but names the opponent by an Integer id instead.
 */
package com.ep.common.chessmates.v2.request;

import com.ep.common.rest.ObveLioRequest;

public class InviteOpponentToGameByNameRequest extends ObveLioRequest {

    private Integer playerId;
    private String opponentName;
    private Integer gameTypeId;
    private Integer chessSetId;
    /**
     * A free-form String; nothing in this class limits which values it may hold.
     */
    private String playerColor;

    public InviteOpponentToGameByNameRequest() {
        super();
    }

    /**
     * No argument is checked here, so a null name or id is stored as is and only matters where it
     * is later read.
     */
    public InviteOpponentToGameByNameRequest(String token, Integer playerId, String opponentName, Integer gameTypeId,
                                             Integer chessSetId, String playerColor) {
        super(token);
        this.playerId = playerId;
        this.opponentName = opponentName;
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

    public String getOpponentName() {
        return opponentName;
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

    public void setOpponentName(String opponentName) {
        this.opponentName = opponentName;
    }

    public void setPlayerColor(String playerColor) {
        this.playerColor = playerColor;
    }

    public void setPlayerId(Integer playerId) {
        this.playerId = playerId;
    }

    @Override
    public String toString() {
        return "InviteOpponentToGameByNameRequest{" +
                "playerId=" + playerId +
                ", opponentName=" + opponentName +
                ", gameTypeId=" + gameTypeId +
                ", chessSetId=" + chessSetId +
                '}';
    }
}
