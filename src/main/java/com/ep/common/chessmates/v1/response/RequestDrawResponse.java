/*
 * Reports the outcome of a draw request with no payload: the no-argument constructor yields a
 * plain response, while the other two pass an ObveLioError or an ObveLioErrorEnum to
 * ObveLioResponse.
 */
package com.ep.common.chessmates.v1.response;

import com.ep.common.rest.ObveLioResponse;
import com.ep.common.rest.error.ObveLioError;
import com.ep.common.rest.error.ObveLioErrorEnum;

public class RequestDrawResponse extends ObveLioResponse {

    public RequestDrawResponse() {
        super();
    }

    public RequestDrawResponse(ObveLioError error) {
        super(error);
    }

    public RequestDrawResponse(ObveLioErrorEnum epnee) {
        super(epnee);
    }

    @Override
    public String toString() {
        return "RequestDrawResponse{}";
    }
}
