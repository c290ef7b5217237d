/*
 * Reports the outcome of a resignation with no payload; each constructor only forwards to
 * ObveLioResponse, passing nothing, an ObveLioError or an ObveLioErrorEnum.
 */
package com.ep.common.chessmates.v1.response;

import com.ep.common.rest.ObveLioResponse;
import com.ep.common.rest.error.ObveLioError;
import com.ep.common.rest.error.ObveLioErrorEnum;

public class ResignResponse extends ObveLioResponse {

    public ResignResponse() {
        super();
    }

    public ResignResponse(ObveLioError error) {
        super(error);
    }

    public ResignResponse(ObveLioErrorEnum epnee) {
        super(epnee);
    }

    @Override
    public String toString() {
        return "ResignResponse{}";
    }
}
