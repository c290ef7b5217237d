package com.ep.common.obvelio.v1.request;

import com.ep.common.rest.ObveLioRequest;

/**
 * Carries a player id to ask whether that player is tied to Facebook. No constructor takes a
 * session id.
 */
public class IsFBPlayerRequest extends ObveLioRequest {

    private Integer playerId;

    /**
     * Leaves the id null.
     */
    public IsFBPlayerRequest() {

    }

    public IsFBPlayerRequest(Integer playerId) {
        this.playerId = playerId;
    }

    public Integer getPlayerId() {
        return playerId;
    }

    public void setPlayerId(Integer playerId) {
        this.playerId = playerId;
    }

    public String toString() {
        return "IsFBPlayerRequest{" +
               "playerId=" + playerId +
               '}';
    }
}
