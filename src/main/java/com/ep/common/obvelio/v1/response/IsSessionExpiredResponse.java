/*
 * Reply stating whether a session has expired, as one boolean. The boolean constructor or setter
 * sets it, and the error constructors pass their error to ObveLioResponse instead.
 */
package com.ep.common.obvelio.v1.response;

import com.ep.common.rest.ObveLioResponse;
import com.ep.common.rest.error.ObveLioError;
import com.ep.common.rest.error.ObveLioErrorEnum;

public class IsSessionExpiredResponse extends ObveLioResponse{
    
    /**
     * Left false by the error and no-argument constructors, so false alone does not show that a
     * check succeeded.
     */
    private boolean isSessionExpired;

    public IsSessionExpiredResponse() {
        super();
    }

    public IsSessionExpiredResponse(ObveLioError obvelioError) {
        super(obvelioError);
    }

    public IsSessionExpiredResponse(ObveLioErrorEnum epnee) {
        super(epnee);
    }
    
    public IsSessionExpiredResponse(boolean isSessionExpired) {
        this.isSessionExpired = isSessionExpired;
    }

    public boolean isIsSessionExpired() {
        return isSessionExpired;
    }

    public void setIsSessionExpired(boolean isSessionExpired) {
        this.isSessionExpired = isSessionExpired;
    }

    public String toString() {
        return "IsSessionExpiredResponse{" + "isSessionExpired=" + isSessionExpired + '}';
    }
}
