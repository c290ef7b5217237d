/*
 * Reply type for a player's Facebook setup, adding no data to ObveLioResponse; the constructor
 * chosen decides only whether an error object or enum reaches the base.
 */
package com.ep.common.obvelio.v1.response;

import com.ep.common.rest.ObveLioResponse;
import com.ep.common.rest.error.ObveLioError;
import com.ep.common.rest.error.ObveLioErrorEnum;

public class PlayerFacebookSetupResponse extends ObveLioResponse {
    
    public PlayerFacebookSetupResponse() {
        super();
    }
    
    public PlayerFacebookSetupResponse(ObveLioError obvelioError) {
        super(obvelioError);
    }

    public PlayerFacebookSetupResponse(ObveLioErrorEnum epnee) {
        super(epnee);
    }

    public String toString() {
        return "PlayerFacebookSetupResponse{}";
    }

    
}
