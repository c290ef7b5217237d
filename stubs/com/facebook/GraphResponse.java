// Stand-in for com.facebook.GraphResponse (Facebook Android SDK 4.x): the answer of a GraphRequest, logged by
// the callers through toString.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final JSONObject object;

    GraphResponse(JSONObject object) {
        this.object = object;
    }

    @Override
    public String toString() {
        return "{Response:  responseCode: 200, graphObject: " + object + ", error: null}";
    }
}
