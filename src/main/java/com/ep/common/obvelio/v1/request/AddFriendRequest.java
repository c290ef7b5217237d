package com.ep.common.obvelio.v1.request;

import com.ep.common.rest.ObveLioRequest;

/**
 * Request Object for adding a Friend for a player
 */
public class AddFriendRequest extends ObveLioRequest {

    private Integer playerId;
    private Integer friendId;
    private Integer productId;

    /**
     * Leaves all three ids null and sets no session id. The fields are then filled through the
     * setters.
     */
    public AddFriendRequest() {

    }

    /**
     * Only this constructor hands a session id to ObveLioRequest. Any id may be null, since the ids
     * are boxed Integers and nothing here checks them.
     */
    public AddFriendRequest(String sessionId, Integer playerId, Integer friendId, Integer productId) {
        super(sessionId);
        this.playerId = playerId;
        this.friendId = friendId;
        this.productId = productId;
    }

    public Integer getFriendId() {
        return friendId;
    }

    public Integer getPlayerId() {
        return playerId;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setFriendId(Integer friendId) {
        this.friendId = friendId;
    }

    public void setPlayerId(Integer playerId) {
        this.playerId = playerId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    @Override
    public String toString() {
        return "AddFriendRequest{" +
               "playerId=" + playerId +
               ", friendId=" + friendId +
               ", productId=" + productId +
               '}';
    }
	
}
