/*
 * Reply answering whether someone is a friend, as a single boolean set through the boolean
 * constructor or setter; error replies pass their error to ObveLioResponse.
 */
package com.ep.common.obvelio.v1.response;

import com.ep.common.rest.ObveLioResponse;
import com.ep.common.rest.error.ObveLioError;
import com.ep.common.rest.error.ObveLioErrorEnum;

public class IsAFriendResponse extends ObveLioResponse {

    /**
     * Defaults to false, so an error reply reads as not a friend if the error is ignored.
     */
    private boolean isAFriend;

    public IsAFriendResponse() {
        super();
    }

    public IsAFriendResponse(ObveLioError epne) {
        super(epne);
    }

    public IsAFriendResponse(ObveLioErrorEnum epnee) {
        super(epnee);
    }

    public IsAFriendResponse(boolean isAFriend) {
        this.isAFriend = isAFriend;
    }

    public boolean isIsAFriend() {
        return isAFriend;
    }

    public void setIsAFriend(boolean isAFriend) {
        this.isAFriend = isAFriend;
    }

    public String toString() {
        return "IsAFriendResponse{" + "isAFriend=" + isAFriend + "}";
    }
}
