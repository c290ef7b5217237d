package com.ep.common.chessmates.v1.response;

import com.ep.common.rest.ObveLioResponse;
import com.ep.common.rest.error.ObveLioError;
import com.ep.common.rest.error.ObveLioErrorEnum;

/**
 * Unlike the sibling responses it does not override toString, so ObveLioResponse's version applies.
 */
public class VoidResponse extends ObveLioResponse {

    public VoidResponse() {
        super();
    }

    public VoidResponse(ObveLioError error) {
        super(error);
    }

    public VoidResponse(ObveLioErrorEnum epnee) {
        super(epnee);
    }
}
