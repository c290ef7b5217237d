/*
 * Serializable holder for one game's full state: ids, board and captured-piece strings, dates,
 * last-move squares, creator and player to move, opponents, game players, and several enums and
 * flags. It can be built in one step through the all-args constructor, or through the no-arg
 * constructor followed by setters. Getters and setters pass values straight through, with no
 * checks and no copies. The constructor wraps the raw opponent and player lists in OpponentList
 * and GamePlayerList. toString prints every field and calls those wrappers' own toString for the
 * nested lists.
 */
package com.ep.common.game.v1;

import com.ep.common.game.util.ChessSetEnum;
import com.ep.common.game.util.GameStateEnum;
import com.ep.common.game.util.GameStatusEnum;
import com.ep.common.game.util.GameTypeEnum;
import com.ep.common.player.ClientGamePlayer;
import com.ep.common.player.LitePlayer;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * The class is marked deprecated, so the compiler warns at each use. ClientGameLite carries a
 * smaller set of game fields, plus a per-player status that this class does not have.
 */
@Deprecated
public class ClientGame implements Serializable {
    
    /**
     * Integer ids use boxed types, so they stay null on the no-arg path until a setter runs. They
     * are not zero.
     */
    private Integer gameId;
    private Integer productId;
    private LitePlayer creator;
    private LitePlayer playerTurn;
    /**
     * The board, previous-board and captured-piece values are plain strings passed through
     * unparsed. Nothing in this class checks their format.
     */
    private String gameBoard;
    private String capturedPiecesBlack;
    private String capturedPiecesWhite;
    private GameStatusEnum status;
    private Date createdDt;
    private Date lastMoveDt;
    /**
     * timeLeft is kept as a string and is never computed or compared here.
     */
    private String timeLeft;
    private String lastMovedFrom;
    private String lastMovedTo;
    private String lastGameBoard;
    private OpponentList opponentList;
    private GamePlayerList gamePlayerList;
    private GameStateEnum gameState;
    /**
     * The primitive flags default to false on the no-arg path, while every reference field
     * defaults to null.
     */
    private boolean quickStart;
    private boolean unreadMessage;
    private GameTypeEnum gameType;
    private ChessSetEnum playerSkin;
    private Integer nextGameId;

    /**
     * This leaves opponentList and gamePlayerList null. Callers of their getters get null until
     * setOpponentList or setGamePlayerList runs.
     */
    public ClientGame() {
    }

    /**
     * Many parameters share the String type, and creator and playerTurn come after lastGameBoard
     * rather than in field order. Swapping two same-typed arguments still compiles, so match
     * arguments by position carefully.
     */
    public ClientGame(Integer gameId, Integer productId, String gameBoard, 
            String capturedPiecesBlack, String capturedPiecesWhite, 
            GameStatusEnum status, Date createdDt, Date lastMoveDt, 
            String timeLeft, String lastMovedFrom, String lastMovedTo, 
            String lastGameBoard, LitePlayer creator, LitePlayer playerTurn, 
            List<LitePlayer> opponents, 
            List<ClientGamePlayer> gamePlayers, GameStateEnum gameState, 
            boolean quickStart, boolean unreadMessage, GameTypeEnum gameType, 
            ChessSetEnum playerSkin, Integer nextGameId) {
        
        this.gameId = gameId;
        this.productId = productId;
        this.creator = creator;
        this.playerTurn = playerTurn;
        this.gameBoard = gameBoard;
        this.capturedPiecesBlack = capturedPiecesBlack;
        this.capturedPiecesWhite = capturedPiecesWhite;
        this.status = status;
        this.createdDt = createdDt;
        this.lastMoveDt = lastMoveDt;
        this.timeLeft = timeLeft;
        this.lastMovedFrom = lastMovedFrom;
        this.lastMovedTo = lastMovedTo;
        this.lastGameBoard = lastGameBoard;
        // The wrappers keep the caller's list reference, because OpponentList and GamePlayerList
        // store it directly. Later changes to that list show through this game. A null list gives
        // a wrapper that holds null, never a null wrapper.
        this.opponentList = new OpponentList(opponents);
        this.gamePlayerList = new GamePlayerList(gamePlayers);
        this.gameState = gameState;
        this.quickStart = quickStart;
        this.unreadMessage = unreadMessage;
        this.gameType = gameType;
        this.playerSkin = playerSkin;
        this.nextGameId = nextGameId;
    }

    public String getCapturedPiecesBlack() {
        return capturedPiecesBlack;
    }

    public String getCapturedPiecesWhite() {
        return capturedPiecesWhite;
    }

    public Date getCreatedDt() {
        return createdDt;
    }

    public LitePlayer getCreator() {
        return creator;
    }

    public String getGameBoard() {
        return gameBoard;
    }

    public Integer getGameId() {
        return gameId;
    }

    /**
     * This returns the live wrapper, so edits to its list change this game's players.
     */
    public GamePlayerList getGamePlayerList() {
        return gamePlayerList;
    }

    public GameStateEnum getGameState() {
        return gameState;
    }

    public GameTypeEnum getGameType() {
        return gameType;
    }

    public String getLastGameBoard() {
        return lastGameBoard;
    }

    /**
     * Date is mutable and returned by reference, so changing the returned object changes this
     * field.
     */
    public Date getLastMoveDt() {
        return lastMoveDt;
    }

    public String getLastMovedFrom() {
        return lastMovedFrom;
    }

    public String getLastMovedTo() {
        return lastMovedTo;
    }

    public Integer getNextGameId() {
        return nextGameId;
    }

    public OpponentList getOpponentList() {
        return opponentList;
    }

    public ChessSetEnum getPlayerSkin() {
        return playerSkin;
    }

    public LitePlayer getPlayerTurn() {
        return playerTurn;
    }

    public Integer getProductId() {
        return productId;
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

    public void setCapturedPiecesBlack(String capturedPiecesBlack) {
        this.capturedPiecesBlack = capturedPiecesBlack;
    }

    public void setCapturedPiecesWhite(String capturedPiecesWhite) {
        this.capturedPiecesWhite = capturedPiecesWhite;
    }

    public void setCreatedDt(Date createdDt) {
        this.createdDt = createdDt;
    }

    public void setCreator(LitePlayer creator) {
        this.creator = creator;
    }

    public void setGameBoard(String gameBoard) {
        this.gameBoard = gameBoard;
    }

    public void setGameId(Integer gameId) {
        this.gameId = gameId;
    }

    /**
     * Unlike the constructor, this setter can leave the wrapper null.
     */
    public void setGamePlayerList(GamePlayerList gamePlayerList) {
        this.gamePlayerList = gamePlayerList;
    }

    public void setGameState(GameStateEnum gameState) {
        this.gameState = gameState;
    }

    public void setGameType(GameTypeEnum gameType) {
        this.gameType = gameType;
    }

    public void setLastGameBoard(String lastGameBoard) {
        this.lastGameBoard = lastGameBoard;
    }

    public void setLastMoveDt(Date lastMoveDt) {
        this.lastMoveDt = lastMoveDt;
    }

    public void setLastMovedFrom(String lastMovedFrom) {
        this.lastMovedFrom = lastMovedFrom;
    }

    public void setLastMovedTo(String lastMovedTo) {
        this.lastMovedTo = lastMovedTo;
    }

    public void setNextGameId(Integer nextGameId) {
        this.nextGameId = nextGameId;
    }

    public void setOpponentList(OpponentList opponentList) {
        this.opponentList = opponentList;
    }

    public void setPlayerSkin(ChessSetEnum playerSkin) {
        this.playerSkin = playerSkin;
    }

    public void setPlayerTurn(LitePlayer playerTurn) {
        this.playerTurn = playerTurn;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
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

    /**
     * Null fields print as "null". timeLeft appears near the end, out of field order. The nested
     * lists render as, for example, "opponentList=OpponentList{ opponent = {...}}".
     */
    @Override
    public String toString() {
        return "ClientGame{" +
                "gameId=" + gameId +
                ", productId=" + productId +
                ", gameBoard=" + gameBoard +
                ", capturedPiecesBlack=" + capturedPiecesBlack +
                ", capturedPiecesWhite=" + capturedPiecesWhite +
                ", status=" + status +
                ", createdDt=" + createdDt +
                ", lastMoveDt=" + lastMoveDt +
                ", lastMovedFrom=" + lastMovedFrom +
                ", lastMovedTo=" + lastMovedTo +
                ", lastGameBoard=" + lastGameBoard +
                ", creator=" + creator +
                ", playerTurn=" + playerTurn +
                ", opponentList=" + opponentList +
                ", gamePlayerList=" + gamePlayerList +
                ", gameState=" + gameState +
                ", quickStart=" + quickStart +
                ", unreadMessage=" + unreadMessage +
                ", timeLeft=" + timeLeft +
                ", gameType=" + gameType +
                ", playerSkin=" + playerSkin +
                ", nextGameId=" + nextGameId +
        '}';
    }
}
