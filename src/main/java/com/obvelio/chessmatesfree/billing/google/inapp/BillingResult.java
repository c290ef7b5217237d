package com.obvelio.chessmatesfree.billing.google.inapp;

/**
 * The outcome of a billing operation: the billing service's response code (0 is OK, 1 user
 * cancelled, 7 item already owned...) and a message for the log.
 */
public class BillingResult {
    private final int response;
    private final String message;

    public BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Only response 0 (OK) is a success.
     */
    public boolean isSuccess() {
        return response == InAppBillingHelper.RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "BillingResult: " + message + " (response " + response + ")";
    }
}
