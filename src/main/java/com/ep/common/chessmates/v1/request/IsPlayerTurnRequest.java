package com.ep.common.chessmates.v1.request;

import com.ep.common.rest.ObveLioRequest;

public class IsPlayerTurnRequest extends ObveLioRequest {
    private Integer playerId;

    public IsPlayerTurnRequest() {
        super();
    }

    public IsPlayerTurnRequest(String token, Integer playerId) {
        super(token);
        this.playerId = playerId;
    }

    public Integer getPlayerId() {
        return playerId;
    }

    public void setPlayerId(Integer playerId) {
        this.playerId = playerId;
    }

    @Override
    public String toString() {
        return "IsPlayerTurnRequest{" +
                "playerId=" + playerId +
                '}';
    }
}
