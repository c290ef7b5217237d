/*
 * Bundles a player id, the friend's email and a product id. The four-argument constructor forwards
 * the session id to ObveLioRequest and sets the three fields. The no-argument constructor leaves
 * them null for the setters to fill.
 */
package com.ep.common.obvelio.v1.request;

import com.ep.common.rest.ObveLioRequest;

/**
 * Request to add a friend found by email address, together with a product id. The session id is
 * held in ObveLioRequest.
 */
public class AddFriendByEmailRequest extends ObveLioRequest {

    private Integer playerId;
    private String friendEmail;
    private Integer productId;

    public AddFriendByEmailRequest() {

    }

    /**
     * No value is checked here, so a null id or a null or empty email is stored exactly as passed.
     */
    public AddFriendByEmailRequest(String sessionId, Integer playerId, String friendEmail, Integer productId) {
        super(sessionId);
        this.playerId = playerId;
        this.friendEmail = friendEmail;
        this.productId = productId;
    }

    public String getFriendEmail() {
        return friendEmail;
    }

    public Integer getPlayerId() {
        return playerId;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setFriendEmail(String friendEmail) {
        this.friendEmail = friendEmail;
    }

    public void setPlayerId(Integer playerId) {
        this.playerId = playerId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    /**
     * Overrides Object.toString. It prints the email as is and leaves out the session id held by
     * ObveLioRequest.
     */
    public String toString() {
        return "AddFriendByEmailRequest{" +
               "playerId=" + playerId +
               ", friendEmail=" + friendEmail +
               ", productId=" + productId +
               '}';
    }
}
