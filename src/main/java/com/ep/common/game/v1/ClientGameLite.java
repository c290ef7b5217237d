/*
 * Serializable, reduced view of a game. It holds the id, opponents, time left, last move date,
 * status, state, type, quick-start and unread flags, and a GamePlayerStatusEnum that ClientGame
 * lacks. It can be filled through the all-args constructor, which wraps the opponents list in
 * OpponentList, or through the no-arg constructor and setters. Getters return fields as stored.
 * With no toString override, printing one shows only the class name and hash code.
 */
package com.ep.common.game.v1;

import com.ep.common.game.util.GamePlayerStatusEnum;
import com.ep.common.game.util.GameStateEnum;
import com.ep.common.game.util.GameStatusEnum;
import com.ep.common.game.util.GameTypeEnum;
import com.ep.common.player.LitePlayer;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class ClientGameLite implements Serializable {
    
    private Integer gameId;
    private OpponentList opponentList;
    private String timeLeft;
    private Date lastMoveDt;
    private GameStatusEnum status;
    private boolean quickStart;
    private GameStateEnum gameState;
    /**
     * This is the only field with no counterpart in ClientGame.
     */
    private GamePlayerStatusEnum playerStatus;
    private boolean unreadMessage;
    private GameTypeEnum gameType;

    /**
     * The no-arg path leaves opponentList and every other reference field null, and both flags
     * false.
     */
    public ClientGameLite() {
    }

    /**
     * The parameter order differs from the field order: opponents comes second and playerStatus
     * sits between gameState and unreadMessage.
     */
    public ClientGameLite(Integer gameId, List<LitePlayer> opponents, 
            String timeLeft, Date lastMoveDt, GameStatusEnum status, 
            boolean quickStart, GameStateEnum gameState, 
            GamePlayerStatusEnum playerStatus, boolean unreadMessage, 
            GameTypeEnum gameType) {
        
        this.gameId = gameId;
        // The caller's list is held by reference, not copied. A null opponents list gives a
        // wrapper holding null.
        this.opponentList = new OpponentList(opponents);
        this.timeLeft = timeLeft;
        this.lastMoveDt = lastMoveDt;
        this.status = status;
        this.quickStart = quickStart;
        this.gameState = gameState;
        this.playerStatus = playerStatus;        
        this.unreadMessage = unreadMessage;
        this.gameType = gameType;
    }

    public Integer getGameId() {
        return gameId;
    }

    public GameStateEnum getGameState() {
        return gameState;
    }

    public GameTypeEnum getGameType() {
        return gameType;
    }

    public Date getLastMoveDt() {
        return lastMoveDt;
    }

    /**
     * This returns the live wrapper, so changes to its list affect this object.
     */
    public OpponentList getOpponentList() {
        return opponentList;
    }

    public GamePlayerStatusEnum getPlayerStatus() {
        return playerStatus;
    }

    public GameStatusEnum getStatus() {
        return status;
    }

    public String getTimeLeft() {
        return timeLeft;
    }

    public boolean isQuickStart() {
        return quickStart;
    }

    public boolean isUnreadMessage() {
        return unreadMessage;
    }

    public void setGameId(Integer gameId) {
        this.gameId = gameId;
    }

    public void setGameState(GameStateEnum gameState) {
        this.gameState = gameState;
    }

    public void setGameType(GameTypeEnum gameType) {
        this.gameType = gameType;
    }
    
    public void setLastMoveDt(Date lastMoveDt) {
        this.lastMoveDt = lastMoveDt;
    }

    /**
     * Unlike the constructor, this setter can leave the field null.
     */
    public void setOpponentList(OpponentList opponentList) {
        this.opponentList = opponentList;
    }

    public void setPlayerStatus(GamePlayerStatusEnum playerStatus) {
        this.playerStatus = playerStatus;
    }

    public void setQuickStart(boolean quickStart) {
        this.quickStart = quickStart;
    }

    public void setStatus(GameStatusEnum status) {
        this.status = status;
    }

    public void setTimeLeft(String timeLeft) {
        this.timeLeft = timeLeft;
    }

    public void setUnreadMessage(boolean unreadMessage) {
        this.unreadMessage = unreadMessage;
    }
}
