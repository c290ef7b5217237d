/*
 * Bundles a player id, the friend's user name and a product id. The four-argument constructor
 * forwards the session id to ObveLioRequest and sets the three fields. The no-argument constructor
 * leaves them null for the setters to fill.
 */
package com.ep.common.obvelio.v1.request;

import com.ep.common.rest.ObveLioRequest;

/**
 * Request to add a friend found by user name, together with a product id. The session id is held
 * in ObveLioRequest.
 */
public class AddFriendByUserNameRequest extends ObveLioRequest {

    private Integer playerId;
    private String friendUsername;
    private Integer productId;


    public AddFriendByUserNameRequest() {

    }

    /**
     * No value is checked here, so a null id or a null or empty user name is stored exactly as
     * passed.
     */
    public AddFriendByUserNameRequest(String sessionId, Integer playerId, String friendUsername, Integer productId) {
        super(sessionId);
        this.playerId = playerId;
        this.friendUsername = friendUsername;
        this.productId = productId;
    }

    public String getFriendUsername() {
        return friendUsername;
    }

    public Integer getPlayerId() {
        return playerId;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setFriendUsername(String friendUsername) {
        this.friendUsername = friendUsername;
    }

    public void setPlayerId(Integer playerId) {
        this.playerId = playerId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    /**
     * The field friendUsername is labelled "username" in this output, so log lines use that label
     * rather than the field name.
     */
    public String toString() {
        return "AddFriendByUserNameRequest{" +
               "playerId=" + playerId +
               ", username=" + friendUsername +
               ", productId=" + productId +
               '}';
    }
}
