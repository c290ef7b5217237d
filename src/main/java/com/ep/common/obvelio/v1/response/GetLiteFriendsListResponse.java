/*
 * Reply carrying a list of LiteClientFriend entries, built the same way as GetFriendsListResponse:
 * the list constructor or setter fills it, and error constructors leave it null while passing the
 * error to ObveLioResponse.
 */
package com.ep.common.obvelio.v1.response;

import com.ep.common.friend.LiteClientFriend;
import com.ep.common.rest.ObveLioResponse;
import com.ep.common.rest.error.ObveLioError;
import com.ep.common.rest.error.ObveLioErrorEnum;

import java.util.List;

public class GetLiteFriendsListResponse extends ObveLioResponse {
    
    private List<LiteClientFriend> friendsList;

    public GetLiteFriendsListResponse() {
        super();
    }

    public GetLiteFriendsListResponse(ObveLioError epne) {
        super(epne);
    }

    public GetLiteFriendsListResponse(ObveLioErrorEnum epnee) {
        super(epnee);
    }
    
    /**
     * Keeps the caller's list by reference, with no copy and no null check.
     */
    public GetLiteFriendsListResponse(List<LiteClientFriend> friendsList) {
        this.friendsList = friendsList;
    }

    public List<LiteClientFriend> getFriendsList() {
        return friendsList;
    }

    public void setFriendsList(List<LiteClientFriend> friendsList) {
        this.friendsList = friendsList;
    }
    
    public String toString() {
        return "GetLiteFriendsListResponse{" + "friendsList=" + friendsList + "}";
    }

}
