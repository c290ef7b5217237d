/*
 * Reply type for turning a guest into a full player; it holds no data of its own, and its
 * constructors only decide what error, if any, reaches ObveLioResponse.
 */
package com.ep.common.obvelio.v1.response;

import com.ep.common.rest.ObveLioResponse;
import com.ep.common.rest.error.ObveLioError;
import com.ep.common.rest.error.ObveLioErrorEnum;

public class ConvertGuestToFullPlayerResponse extends ObveLioResponse {
    
    public ConvertGuestToFullPlayerResponse() {
        super();
    }
    
    public ConvertGuestToFullPlayerResponse(ObveLioError obvelioError) {
        super(obvelioError);
    }

    public ConvertGuestToFullPlayerResponse(ObveLioErrorEnum epnee) {
        super(epnee);
    }

    @Override
    public String toString() {
        return "ConvertGuestToFullPlayerResponse{}";
    }
    
}
