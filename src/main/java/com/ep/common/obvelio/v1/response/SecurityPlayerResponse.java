/*
 * Offers four ways to build the response and a getter and setter for the player. Each constructor
 * fills one side only: the player constructor leaves the inherited error state as the parent's
 * no-arg constructor sets it, and the error constructors leave securityPlayer null.
 */
package com.ep.common.obvelio.v1.response;

import com.ep.common.player.SecurityPlayer;
import com.ep.common.rest.ObveLioResponse;
import com.ep.common.rest.error.ObveLioError;
import com.ep.common.rest.error.ObveLioErrorEnum;

/**
 * Carries either a SecurityPlayer or an error held by ObveLioResponse.
 */
public class SecurityPlayerResponse extends ObveLioResponse
{
    private SecurityPlayer securityPlayer;

    public SecurityPlayerResponse()
    {
    }

    /**
     * Calls the parent's no-arg constructor implicitly, so no error is passed to it.
     */
    public SecurityPlayerResponse(SecurityPlayer pSecurityPlayer)
    {
        securityPlayer = pSecurityPlayer;
    }

    public SecurityPlayerResponse(ObveLioError pObveLioError)
    {
        super(pObveLioError);
    }

    /**
     * Leaves securityPlayer null, so getSecurityPlayer() on an error response returns null.
     */
    public SecurityPlayerResponse(ObveLioErrorEnum pObveLioErrorEnum)
    {
        super(pObveLioErrorEnum);
    }

    public SecurityPlayer getSecurityPlayer()
    {
        return securityPlayer;
    }

    public void setSecurityPlayer(SecurityPlayer pSecurityPlayer)
    {
        securityPlayer = pSecurityPlayer;
    }

    @Override
    public String toString()
    {
        // Prints only the player and none of the error state held by ObveLioResponse.
        return "SecurityPlayerResponse{" +
                "securityPlayer=" + securityPlayer +
                "}";
    }
}
