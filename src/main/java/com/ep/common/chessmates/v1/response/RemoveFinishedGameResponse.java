package com.ep.common.chessmates.v1.response;

import com.ep.common.rest.ObveLioResponse;
import com.ep.common.rest.error.ObveLioError;
import com.ep.common.rest.error.ObveLioErrorEnum;

/**
 * Carries no payload; the outcome is only success or the error passed to the ObveLioResponse
 * constructor.
 */
public class RemoveFinishedGameResponse extends ObveLioResponse {

    public RemoveFinishedGameResponse() {
        super();
    }

    public RemoveFinishedGameResponse(ObveLioError error) {
        super(error);
    }

    public RemoveFinishedGameResponse(ObveLioErrorEnum epnee) {
        super(epnee);
    }

    @Override
    public String toString() {
        return "RemoveFinishedGameResponse{}";
    }
}
