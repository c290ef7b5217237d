/*
 * Holds the player and friend ids for accepting an invite. The three-argument constructor passes
 * the session id up to ObveLioRequest and sets both ids. The no-argument constructor leaves both
 * ids null until the setters fill them.
 */
package com.ep.common.obvelio.v1.request;

import com.ep.common.rest.ObveLioRequest;

/**
 * Request to accept a friend invite. The session id is held in ObveLioRequest, not here.
 */
public class AcceptFriendInviteRequest extends ObveLioRequest {

    private Integer playerId;
    private Integer friendId;

    public AcceptFriendInviteRequest() {

    }

    /**
     * Nothing here checks the ids, so null values are stored as given.
     */
    public AcceptFriendInviteRequest(String sessionId, Integer playerId, Integer friendId) {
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

    /**
     * Prints only the two ids. The session id held by ObveLioRequest is left out.
     */
    @Override
    public String toString() {
        return "AcceptFriendInviteRequest{" +
                "playerId=" + playerId +
                ", friendId=" + friendId +
                '}';
    }
}
