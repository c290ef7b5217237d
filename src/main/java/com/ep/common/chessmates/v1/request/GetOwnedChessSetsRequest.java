package com.ep.common.chessmates.v1.request;

import com.ep.common.rest.ObveLioRequest;

public class GetOwnedChessSetsRequest extends ObveLioRequest {
    private Integer playerId;

    public GetOwnedChessSetsRequest() {
        super();
    }

    public GetOwnedChessSetsRequest(String token, Integer playerId) {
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
        return "GetOwnedChessSetsRequest{" +
                "playerId=" + playerId +
                '}';
    }
}
