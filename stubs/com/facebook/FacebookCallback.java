// Stand-in for com.facebook.FacebookCallback (Facebook Android SDK 4.x): the answer to a sign-in.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
