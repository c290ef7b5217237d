/*
 * Serializable record of one stored move. It holds the move's own id, the game and player ids, the
 * from and to positions, the board string before the move, and the move date. It can be filled
 * through the all-args constructor or through setters, and the getters return fields as stored.
 * toString lists every field for logging.
 */
package com.ep.common.game.v1;

import java.io.Serializable;
import java.util.Date;

public class PreviousMove implements Serializable {
    
    /**
     * This is the move's own id, separate from gameId. Both are boxed and stay null until set.
     */
    private Integer id;
    private Integer gameId;
    private Integer playerId;
    private String fromPos;
    private String toPos;
    /**
     * The board is kept as an opaque string. Nothing here parses it or checks that fromPos and
     * toPos match it.
     */
    private String priorBoard;
    /**
     * Date is mutable and shared by reference through its getter and setter.
     */
    private Date moveDt;

    public PreviousMove() {
    }
    
    /**
     * fromPos, toPos and priorBoard are adjacent Strings, so swapping any two of them compiles.
     * Keep them in declared order.
     */
    public PreviousMove(Integer id, Integer gameId, Integer playerId, String fromPos, String toPos, String priorBoard, Date moveDt) {
        this.id = id;
        this.gameId = gameId;
        this.playerId = playerId;
        this.fromPos = fromPos;
        this.toPos = toPos;
        this.priorBoard = priorBoard;
        this.moveDt = moveDt;
    }

    public String getFromPos() {
        return fromPos;
    }

    public Integer getGameId() {
        return gameId;
    }

    public Integer getId() {
        return id;
    }

    public Date getMoveDt() {
        return moveDt;
    }

    public Integer getPlayerId() {
        return playerId;
    }

    public String getPriorBoard() {
        return priorBoard;
    }

    public String getToPos() {
        return toPos;
    }

    public void setFromPos(String fromPos) {
        this.fromPos = fromPos;
    }

    public void setGameId(Integer gameId) {
        this.gameId = gameId;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setMoveDt(Date moveDt) {
        this.moveDt = moveDt;
    }

    public void setPlayerId(Integer playerId) {
        this.playerId = playerId;
    }

    public void setPriorBoard(String priorBoard) {
        this.priorBoard = priorBoard;
    }

    public void setToPos(String toPos) {
        this.toPos = toPos;
    }
    
    @Override
    public String toString() {
        // The id is labelled "Id" here, capitalised unlike the field name. For example, id 5 in
        // game 9 prints "PreviousMove{Id=5, gameId=9, ...}".
        return "PreviousMove{" + "Id=" + id + ", gameId=" + gameId + ", playerId=" + playerId + ", fromPos=" + fromPos + ", toPos=" + toPos + ", priorBoard=" + priorBoard + ", moveDt=" + moveDt + '}';
    }
}
