/*
 * Mutable holder for one player's state in a game as the client sees it: id, color, status, chess
 * set and last move time, set through the full constructor or the setters and printed by toString.
 */
package com.ep.common.player.v2;

import com.ep.common.game.util.ChessSetEnum;
import com.ep.common.game.util.GamePlayerStatusEnum;
import com.ep.common.game.util.PlayerColorEnum;

import java.util.Date;

public class ClientGamePlayer {
    
    private Integer playerId;
    private PlayerColorEnum playerColor;
    private GamePlayerStatusEnum gamePlayerStatus;
    private ChessSetEnum chessSet;
    /**
     * The getter hands back this same Date object rather than a copy, so a caller that changes it
     * changes this player's stored time.
     */
    private Date lastMoveDt;

    /**
     * Leaves every field null until the setters fill them.
     */
    public ClientGamePlayer() {}

    /**
     * Stores each argument as given with no checks, so nulls are kept.
     */
    public ClientGamePlayer(Integer playerId, PlayerColorEnum playerColor,
                      GamePlayerStatusEnum gamePlayerStatus, ChessSetEnum chessSet,
                      Date lastMoveDt) {
        this.playerId = playerId;
        this.playerColor = playerColor;
        this.gamePlayerStatus = gamePlayerStatus;
        this.chessSet = chessSet;
        this.lastMoveDt = lastMoveDt;
    }

    public ChessSetEnum getChessSet() {
        return chessSet;
    }

    public GamePlayerStatusEnum getGamePlayerStatus() {
        return gamePlayerStatus;
    }

    public Date getLastMoveDt() {
        return lastMoveDt;
    }

    public PlayerColorEnum getPlayerColor() {
        return playerColor;
    }

    public Integer getPlayerId() {
        return playerId;
    }

    public void setChessSet(ChessSetEnum chessSet) {
        this.chessSet = chessSet;
    }

    public void setGamePlayerStatus(GamePlayerStatusEnum gamePlayerStatus) {
        this.gamePlayerStatus = gamePlayerStatus;
    }

    public void setLastMoveDt(Date lastMoveDt) {
        this.lastMoveDt = lastMoveDt;
    }

    public void setPlayerColor(PlayerColorEnum playerColor) {
        this.playerColor = playerColor;
    }

    public void setPlayerId(Integer playerId) {
        this.playerId = playerId;
    }

    @Override
    public String toString() {
        return "ClientGamePlayer{" +
               "playerId=" + playerId + ", playerColor=" + playerColor +
               ", gamePlayerStatus=" + gamePlayerStatus + ", chessSet=" + chessSet +
               ", lastMoveDt=" + lastMoveDt + "}";
    }
    
}
