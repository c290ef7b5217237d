/*
 * Reports the outcome of a friend invite email request and carries no data of its own; its three
 * constructors hand nothing, an ObveLioError or an ObveLioErrorEnum to ObveLioResponse, and
 * toString prints only the class name.
 */
package com.ep.common.chessmates.v1.response;

import com.ep.common.rest.ObveLioResponse;
import com.ep.common.rest.error.ObveLioError;
import com.ep.common.rest.error.ObveLioErrorEnum;

public class SendFriendInviteEmailResponse extends ObveLioResponse {

    public SendFriendInviteEmailResponse() {
        super();
    }

    public SendFriendInviteEmailResponse(ObveLioError error) {
        super(error);
    }

    public SendFriendInviteEmailResponse(ObveLioErrorEnum epnee) {
        super(epnee);
    }

    @Override
    public String toString() {
        return "SendFriendInviteEmailResponse{}";
    }
}
