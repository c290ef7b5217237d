package com.ep.common.obvelio.v1.request;

import com.ep.common.rest.ObveLioRequest;

/**
 * Carries the game package to create a guest player and log in under. No session id is passed to
 * ObveLioRequest.
 */
public class CreateNewGuestAndLoginRequest extends ObveLioRequest {
    private String gamePackage;

    public CreateNewGuestAndLoginRequest() {

    }

    public CreateNewGuestAndLoginRequest(String gamePackage) {
        this.gamePackage = gamePackage;
    }

    public String getGamePackage() {
        return gamePackage;
    }

    public void setGamePackage(String gamePackage) {
        this.gamePackage = gamePackage;
    }

    @Override
    public String toString() {
        return "CreateNewGuestAndLoginRequest{" +
                "gamePackage=" + gamePackage +
                '}';
    }
}
