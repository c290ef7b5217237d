/*
 * Reply type for adding a friend by user name that carries nothing beyond ObveLioResponse; the
 * error constructors pass either an ObveLioError or an ObveLioErrorEnum upward.
 */
package com.ep.common.obvelio.v1.response;

import com.ep.common.rest.ObveLioResponse;
import com.ep.common.rest.error.ObveLioError;
import com.ep.common.rest.error.ObveLioErrorEnum;

public class AddFriendByUserNameResponse extends ObveLioResponse {

    public AddFriendByUserNameResponse() {
        super();
    }
    
    public AddFriendByUserNameResponse(ObveLioError obvelioError) {
        super(obvelioError);
    }

    public AddFriendByUserNameResponse(ObveLioErrorEnum epnee) {
        super(epnee);
    }

    public String toString() {
        return "AddFriendByUserNameResponse{}";
    }
}
