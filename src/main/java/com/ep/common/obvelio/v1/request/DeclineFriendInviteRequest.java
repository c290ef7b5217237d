package com.ep.common.obvelio.v1.request;

import com.ep.common.rest.ObveLioRequest;

/**
 * Request to decline a friend invite. It has the same fields as AcceptFriendInviteRequest, and the
 * session id is held in ObveLioRequest.
 */
public class DeclineFriendInviteRequest extends ObveLioRequest {

    private Integer playerId;
    private Integer friendId;

    /**
     * Leaves both ids null and sets no session id.
     */
    public DeclineFriendInviteRequest() {

    }

    public DeclineFriendInviteRequest(String sessionId, Integer playerId, Integer friendId) {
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

    @Override
    public String toString() {
        return "DeclineFriendInviteRequest{" +
                "playerId=" + playerId +
                ", friendId=" + friendId +
                '}';
    }
}
