/*
 * Holds one game's state as a client sees it: board and captured pieces as strings, status and
 * state enums, the players, whose turn it is, the opponent, time left and a list of moves. Fields
 * are set either through the full constructor or through the no-arg constructor followed by
 * setters, and read back through matching getters. No method checks or relates one field to
 * another. It implements Serializable, so the objects held in its fields must be serializable too
 * for an instance to be written out whole.
 */
package com.ep.common.game.v2;

import com.ep.common.game.util.ChessSetEnum;
import com.ep.common.game.util.GameStateEnum;
import com.ep.common.game.util.GameStatusEnum;
import com.ep.common.game.util.GameTypeEnum;
import com.ep.common.game.v1.PreviousMove;
import com.ep.common.player.v2.ClientGamePlayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ClientGame implements Serializable {

    private Integer gameId;
    private String gameBoard;
    private String capturedPiecesBlack;
    private String capturedPiecesWhite;
    private GameStatusEnum status;
    private Date lastMoveDt;
    /**
     * This class never reads inside the list, so its order and size are whatever the caller
     * supplied.
     */
    private List<ClientGamePlayer> gamePlayers;
    private GameStateEnum gameState;
    /**
     * Primitive flags start as false when the no-arg constructor is used.
     */
    private boolean quickStart;
    private boolean unreadMessage;
    private GameTypeEnum gameType;
    private ChessSetEnum playerSkin;
    private Integer nextGameId;
    /**
     * The turn holder is stored twice, as an id and as a username; nothing here keeps the two in
     * step, so a caller changing one must change the other.
     */
    private Integer playerTurnPlayerId;
    private String playerTurnUsername;
    /**
     * The same id-plus-username pairing applies to the opponent.
     */
    private Integer opponentPlayerId;
    private String opponentUsername;
    /**
     * Remaining time is kept as text, not a number or duration; this class does no parsing or
     * arithmetic on it.
     */
    private String timeLeft;
    /**
     * Can be null after the no-arg constructor, the full constructor or the setter;
     * getPreviousUnsyncMoves hides that from readers.
     */
    private List<PreviousMove> previousUnsyncMoves;

    public ClientGame() {
    }

    /**
     * Takes every field in declaration order; the lists and the Date are stored as the very
     * references passed in, so later changes the caller makes to those objects show up in this
     * game.
     */
    public ClientGame(Integer gameId, String gameBoard, String capturedPiecesBlack, String capturedPiecesWhite,
                      GameStatusEnum status, Date lastMoveDt, List<ClientGamePlayer> gamePlayers, GameStateEnum gameState,
                      boolean quickStart, boolean unreadMessage, GameTypeEnum gameType, ChessSetEnum playerSkin,
                      Integer nextGameId, Integer playerTurnPlayerId, String playerTurnUsername, Integer opponentPlayerId,
                      String opponentUsername, String timeLeft, List<PreviousMove> previousUnsyncMoves) {
        this.gameId = gameId;
        this.gameBoard = gameBoard;
        this.capturedPiecesBlack = capturedPiecesBlack;
        this.capturedPiecesWhite = capturedPiecesWhite;
        this.status = status;
        this.lastMoveDt = lastMoveDt;
        this.gamePlayers = gamePlayers;
        this.gameState = gameState;
        this.quickStart = quickStart;
        this.unreadMessage = unreadMessage;
        this.gameType = gameType;
        this.playerSkin = playerSkin;
        this.nextGameId = nextGameId;
        this.playerTurnPlayerId = playerTurnPlayerId;
        this.playerTurnUsername = playerTurnUsername;
        this.opponentPlayerId = opponentPlayerId;
        this.opponentUsername = opponentUsername;
        this.timeLeft = timeLeft;
        this.previousUnsyncMoves = previousUnsyncMoves;
    }

    public String getCapturedPiecesBlack() {
        return capturedPiecesBlack;
    }

    public String getCapturedPiecesWhite() {
        return capturedPiecesWhite;
    }

    public String getGameBoard() {
        return gameBoard;
    }

    public Integer getGameId() {
        return gameId;
    }

    public List<ClientGamePlayer> getGamePlayers() {
        return gamePlayers;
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

    public Integer getNextGameId() {
        return nextGameId;
    }

    public Integer getOpponentPlayerId() {
        return opponentPlayerId;
    }

    public String getOpponentUsername() {
        return opponentUsername;
    }

    public ChessSetEnum getPlayerSkin() {
        return playerSkin;
    }

    public Integer getPlayerTurnPlayerId() {
        return playerTurnPlayerId;
    }

    public String getPlayerTurnUsername() {
        return playerTurnUsername;
    }

    public List<PreviousMove> getPreviousUnsyncMoves() {
        // Lazily replaces null with a new empty ArrayList and keeps it in the field, so this
        // getter never returns null and moves added to the returned list stay in this game; e.g.
        // after setPreviousUnsyncMoves(null), a call to getPreviousUnsyncMoves().add(m) leaves a
        // one-element list in place.
        if (previousUnsyncMoves == null) previousUnsyncMoves = new ArrayList<PreviousMove>();
        return previousUnsyncMoves;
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

    public void setGameBoard(String gameBoard) {
        this.gameBoard = gameBoard;
    }

    public void setGameId(Integer gameId) {
        this.gameId = gameId;
    }

    /**
     * Unlike previousUnsyncMoves, a null set here is returned as null by getGamePlayers.
     */
    public void setGamePlayers(List<ClientGamePlayer> gamePlayers) {
        this.gamePlayers = gamePlayers;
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

    public void setNextGameId(Integer nextGameId) {
        this.nextGameId = nextGameId;
    }

    public void setOpponentPlayerId(Integer opponentPlayerId) {
        this.opponentPlayerId = opponentPlayerId;
    }

    public void setOpponentUsername(String opponentUsername) {
        this.opponentUsername = opponentUsername;
    }

    public void setPlayerSkin(ChessSetEnum playerSkin) {
        this.playerSkin = playerSkin;
    }

    public void setPlayerTurnPlayerId(Integer playerTurnPlayerId) {
        this.playerTurnPlayerId = playerTurnPlayerId;
    }

    public void setPlayerTurnUsername(String playerTurnUsername) {
        this.playerTurnUsername = playerTurnUsername;
    }

    public void setPreviousUnsyncMoves(List<PreviousMove> previousUnsyncMoves) {
        this.previousUnsyncMoves = previousUnsyncMoves;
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
