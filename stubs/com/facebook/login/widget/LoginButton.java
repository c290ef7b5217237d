// Stand-in for com.facebook.login.widget.LoginButton (Facebook Android SDK 4.x). A press signs in the account of
// AccessToken.getCurrentAccessToken() at once: the registered callback gets onSuccess with that token, or
// onCancel when no account is set.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import java.util.Collections;
import java.util.List;

public class LoginButton extends Button {

    private List<String> readPermissions = Collections.emptyList();
    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Log in with Facebook");
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                logIn();
            }
        });
    }

    /**
     * Only logged here; the SDK's press asks the user to grant these permissions.
     */
    public void setReadPermissions(List<String> permissions) {
        readPermissions = permissions;
    }

    /**
     * The CallbackManager is ignored here; the SDK registers the callback with it and answers
     * through its onActivityResult.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    private void logIn() {
        if (callback == null)
            return;
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null) {
            Log.i("LoginButton", "No Facebook account is set; login cancelled");
            callback.onCancel();
        } else {
            Log.i("LoginButton", "Facebook login of " + accessToken.getUserId() + " with " + readPermissions);
            callback.onSuccess(new LoginResult(accessToken));
        }
    }
}
