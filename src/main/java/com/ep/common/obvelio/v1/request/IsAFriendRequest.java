package com.ep.common.obvelio.v1.request;

import com.ep.common.rest.ObveLioRequest;

/**
 * Carries the two player ids for checking whether friendId is a friend of playerId. The session id
 * is held in ObveLioRequest.
 */
public class IsAFriendRequest extends ObveLioRequest  {
    private Integer playerId;
	private Integer friendId;

    /**
     * Leaves both ids null and sets no session id.
     */
    public IsAFriendRequest() {

    }

    public IsAFriendRequest(String sessionId, Integer playerId, Integer friendId) {
        super(sessionId);
        this.playerId = playerId;
        this.friendId = friendId;
    }

    public Integer getFriendId() {
        return friendId;
    }

    public Integer getPlayerId() {
        return playerId;
    }

    public void setFriendId(Integer friendId) {
        this.friendId = friendId;
    }

    public void setPlayerId(Integer playerId) {
        this.playerId = playerId;
    }

    public String toString() {
        return "IsAFriendRequest{" +
               "playerId=" + playerId +
               ", friendId=" + friendId +
               '}';
    }
}
