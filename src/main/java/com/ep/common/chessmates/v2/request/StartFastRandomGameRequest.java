/*
 * Carries the token, player id, game type id, chess set id and player color for starting a game;
 * unlike the two invite requests, it holds no opponent field at all. The full constructor passes
 * the token to ObveLioRequest and stores the other four values unchecked, while the no-argument
 * constructor leaves them null until the setters run.
 */
package com.ep.common.chessmates.v2.request;

import com.ep.common.rest.ObveLioRequest;

public class StartFastRandomGameRequest extends ObveLioRequest {

    private Integer playerId;
    private Integer gameTypeId;
    private Integer chessSetId;
    /**
     * A free-form String; nothing in this class limits which values it may hold.
     */
    private String playerColor;

    public StartFastRandomGameRequest() {
        super();
    }

    /**
     * Each argument is stored as given, so a null id or color reaches whatever reads the request
     * later.
     */
    public StartFastRandomGameRequest(String token, Integer playerId, Integer gameTypeId,
                                      Integer chessSetId, String playerColor) {

        super(token);
        this.playerId = playerId;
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

    public void setPlayerColor(String playerColor) {
        this.playerColor = playerColor;
    }

    public void setPlayerId(Integer playerId) {
        this.playerId = playerId;
    }

    @Override
    public String toString() {
        return "StartFastRandomGameRequest{" +
                "playerId=" + playerId +
                ", gameTypeId=" + gameTypeId +
                ", chessSetId=" + chessSetId +
                '}';
    }
}
