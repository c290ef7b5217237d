package com.ep.common.obvelio.v1.request;

import com.ep.common.rest.ObveLioRequest;

/**
 * Carries the email whose account credentials are to be recovered.
 */
public class CredentialRecoveryRequest extends ObveLioRequest {

    private String email;

    public CredentialRecoveryRequest() {

    }

    /**
     * No session id is passed to ObveLioRequest.
     */
    public CredentialRecoveryRequest(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String toString() {
        return "CredentialRecoveryRequest{" +
               "email=" + email +
               '}';
    }
}
