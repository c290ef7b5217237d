/*
 * Carries a player id and a product id, the same fields as GetFriendsListRequest. The
 * three-argument constructor forwards the session id to ObveLioRequest, and the no-argument
 * constructor leaves both ids null.
 */
package com.ep.common.obvelio.v1.request;

import com.ep.common.rest.ObveLioRequest;

public class GetLiteFriendsListRequest extends ObveLioRequest {

    private Integer playerId;
    private Integer productId;

    public GetLiteFriendsListRequest() {

    }

    /**
     * Neither id is checked, so null values pass through unchanged.
     */
    public GetLiteFriendsListRequest(String sessionId, Integer playerId, Integer productId) {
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

    /**
     * Prints the two ids only. The session id is left out.
     */
    public String toString() {
        return "GetLiteFriendsListRequest{" +
               "playerId=" + playerId +
               ", productId=" + productId +
               '}';
    }
}
