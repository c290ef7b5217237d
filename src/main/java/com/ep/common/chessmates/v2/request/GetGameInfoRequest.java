/*
 * Carries the token, game id, player id and last synced move id that a game-info lookup needs. The
 * full constructor passes the token to ObveLioRequest and stores the three ids; the no-argument
 * constructor leaves them null until the setters run, and toString prints all three ids.
 */
package com.ep.common.chessmates.v2.request;

import com.ep.common.rest.ObveLioRequest;

public class GetGameInfoRequest extends ObveLioRequest {

    private Integer gameId;
    private Integer playerId;
    /**
     * Id of the last game move the client has synced; it stays null unless the full constructor or
     * setLastSyncGameMoveId sets it.
     */
    private Integer lastSyncGameMoveId;

    public GetGameInfoRequest() {
        super();
    }

    public GetGameInfoRequest(String token, Integer gameId, Integer playerId, Integer lastSyncGameMoveId) {
        super(token);
        this.gameId = gameId;
        this.playerId = playerId;
        this.lastSyncGameMoveId = lastSyncGameMoveId;
    }

    public Integer getGameId() {
        return gameId;
    }

    public Integer getLastSyncGameMoveId() {
        return lastSyncGameMoveId;
    }

    public Integer getPlayerId() {
        return playerId;
    }

    public void setGameId(Integer gameId) {
        this.gameId = gameId;
    }

    public void setLastSyncGameMoveId(Integer lastSyncGameMoveId) {
        this.lastSyncGameMoveId = lastSyncGameMoveId;
    }

    public void setPlayerId(Integer playerId) {
        this.playerId = playerId;
    }

    @Override
    public String toString() {
        return "GetGameInfoRequest{" +
                "gameId=" + gameId +
                ", playerId=" + playerId +
                ", lastSyncGameMoveId=" + lastSyncGameMoveId +
                '}';
    }
}
