/*
 * Records one player's place in a game: id, colour, per-game status and time of last move, with
 * getters, setters and a toString that prints all four fields.
 */
package com.ep.common.player;

import com.ep.common.game.util.GamePlayerStatusEnum;
import com.ep.common.game.util.PlayerColorEnum;

import java.io.Serializable;
import java.util.Date;

@Deprecated
public class ClientGamePlayer implements Serializable {

    private Integer playerId;
    private PlayerColorEnum playerColor;
    private GamePlayerStatusEnum gamePlayerStatus;
    private Date lastMoveDt;

    public ClientGamePlayer() {
    }

    /**
     * Stores the Date reference as passed, so changing that Date later also changes this player's
     * lastMoveDt.
     */
    public ClientGamePlayer(Integer playerId, PlayerColorEnum playerColor, GamePlayerStatusEnum gamePlayerStatus, Date lastMoveDt) {
        this.playerId = playerId;
        this.playerColor = playerColor;
        this.gamePlayerStatus = gamePlayerStatus;
        this.lastMoveDt = lastMoveDt;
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
        // Null fields appear as "null" through string concatenation, and lastMoveDt uses Date's
        // own toString format.
        return "ClientGamePlayer{" + "playerId=" + playerId + ", playerColor=" + playerColor + ", gamePlayerStatus=" + gamePlayerStatus + ", lastMoveDt=" + lastMoveDt + '}';
    }
}
