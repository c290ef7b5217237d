/*
 * Reply carrying a player's friends as a list of ClientFriend entries. The list constructor or
 * setter supplies it, while error constructors leave it null and hand the error to
 * ObveLioResponse; toString prints the list through its own toString.
 */
package com.ep.common.obvelio.v1.response;

import com.ep.common.friend.ClientFriend;
import com.ep.common.rest.ObveLioResponse;
import com.ep.common.rest.error.ObveLioError;
import com.ep.common.rest.error.ObveLioErrorEnum;

import java.util.List;

public class GetFriendsListResponse extends ObveLioResponse {
    
    private List<ClientFriend> friendsList;

    public GetFriendsListResponse() {
        super();
    }

    public GetFriendsListResponse(ObveLioError epne) {
        super(epne);
    }

    public GetFriendsListResponse(ObveLioErrorEnum epnee) {
        super(epnee);
    }
    
    /**
     * Stores the caller's list itself, not a copy.
     */
    public GetFriendsListResponse(List<ClientFriend> friendsList) {
        this.friendsList = friendsList;
    }

    public List<ClientFriend> getFriendsList() {
        return friendsList;
    }

    public void setFriendsList(List<ClientFriend> friendsList) {
        this.friendsList = friendsList;
    }
    
    public String toString() {
        return "GetFriendsListResponse{" + "friendsList=" + friendsList + "}";
    }

}
