/*
 * Carries a token, a player id and the ids of finished games the client already holds, for a
 * finished-games lookup. The token goes to ObveLioRequest; the other two are plain fields filled
 * by the full constructor or by the setters.
 */
package com.ep.common.chessmates.v2.request;

import com.ep.common.rest.ObveLioRequest;

import java.util.List;

public class GetFinishedGamesRequest extends ObveLioRequest {
    private Integer playerId;
    private List<Integer> gameIdCache; // Game Ids of finished games previously retrieved
    // by the client

    public GetFinishedGamesRequest() {
        super();
    }

    /**
     * The list reference is stored as given, not copied, so later changes the caller makes to that
     * list show through getGameIdCache.
     */
    public GetFinishedGamesRequest(String token, Integer playerId, List<Integer> gameIdCache) {
        super(token);
        this.playerId = playerId;
        this.gameIdCache = gameIdCache;
    }

    public List<Integer> getGameIdCache() {
        return gameIdCache;
    }

    public Integer getPlayerId() {
        return playerId;
    }

    public void setGameIdCache(List<Integer> gameIdCache) {
        this.gameIdCache = gameIdCache;
    }

    public void setPlayerId(Integer playerId) {
        this.playerId = playerId;
    }

    @Override
    public String toString() {
        return "GetFinishedGamesRequest{" +
                "playerId=" + playerId +
                '}';
    }
}
