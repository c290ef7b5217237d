/*
 * Reply answering whether a player is a Facebook player, held in one boolean that the boolean
 * constructor or setter fills; error constructors forward to ObveLioResponse.
 */
package com.ep.common.obvelio.v1.response;

import com.ep.common.rest.ObveLioResponse;
import com.ep.common.rest.error.ObveLioError;
import com.ep.common.rest.error.ObveLioErrorEnum;

public class IsFBPlayerResponse extends ObveLioResponse {

    private boolean isFBPlayer;

    public IsFBPlayerResponse() {
        super();
    }

    public IsFBPlayerResponse(ObveLioError epne) {
        super(epne);
    }

    public IsFBPlayerResponse(ObveLioErrorEnum epnee) {
        super(epnee);
    }

    public IsFBPlayerResponse(boolean isFBPlayer) {
        this.isFBPlayer = isFBPlayer;
    }

    /**
     * Getter name comes from prefixing is to the field name; it returns false on error replies.
     */
    public boolean isIsFBPlayer() {
        return isFBPlayer;
    }

    public void setIsFBPlayer(boolean isFBPlayer) {
        this.isFBPlayer = isFBPlayer;
    }

    public String toString() {
        return "IsFBPlayerResponse{" + "isFBPlayer=" + isFBPlayer + "}";
    }
}
