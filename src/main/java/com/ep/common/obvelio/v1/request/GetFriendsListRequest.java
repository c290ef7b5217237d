package com.ep.common.obvelio.v1.request;

import com.ep.common.rest.ObveLioRequest;

/**
 * Carries a player id and product id for fetching a friends list. It has the same fields as
 * GetLiteFriendsListRequest, and the session id is held in ObveLioRequest.
 */
public class GetFriendsListRequest extends ObveLioRequest {

    private Integer playerId;
    private Integer productId;

    /**
     * Leaves both ids null and sets no session id.
     */
    public GetFriendsListRequest() {

    }

    public GetFriendsListRequest(String sessionId, Integer playerId, Integer productId) {
        super(sessionId);
        this.playerId = playerId;
        this.productId = productId;
    }

    public Integer getPlayerId() {
        return playerId;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setPlayerId(Integer playerId) {
        this.playerId = playerId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public String toString() {
        return "GetFriendsListRequest{" +
               "playerId=" + playerId +
               ", productId=" + productId +
               '}';
    }
}
