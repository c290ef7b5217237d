// Stand-in for com.facebook.GraphRequest (Facebook Android SDK 4.x). Only the "me" request: it answers from
// the account its AccessToken stands for, with the fields the "fields" parameter asks for ("id" always; "id,name"
// when none are asked), on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {

        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Posts the answer to the main thread's queue; the callback runs there later.
     */
    public void executeAsync() {
        String fields = parameters.getString("fields", "id,name");
        final JSONObject object = new JSONObject();
        try {
            object.put("id", accessToken.getUserId());
            for (String field : fields.split(",")) {
                // A null value (an e-mail the account did not grant) leaves the field out.
                if (field.trim().equals("email"))
                    object.put("email", accessToken.getEmail());
                else if (field.trim().equals("name"))
                    object.put("name", accessToken.getName());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(object, new GraphResponse(object));
            }
        });
    }
}
