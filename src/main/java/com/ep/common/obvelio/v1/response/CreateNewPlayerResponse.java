/*
 * Reply type for creating a player that returns no player data; unlike the login variants, its
 * constructors carry only an optional error for ObveLioResponse.
 */
package com.ep.common.obvelio.v1.response;

import com.ep.common.rest.ObveLioResponse;
import com.ep.common.rest.error.ObveLioError;
import com.ep.common.rest.error.ObveLioErrorEnum;

public class CreateNewPlayerResponse extends ObveLioResponse{

    public CreateNewPlayerResponse() {
        super();
    }

    public CreateNewPlayerResponse(ObveLioError epne) {
        super(epne);
    }

    public CreateNewPlayerResponse(ObveLioErrorEnum epnee) {
        super(epnee);
    }
    
     public String toString() {
        return "CreateNewPlayerResponse{}";
    }

}
