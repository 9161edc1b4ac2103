// Stand-in for the Facebook SDK's GraphRequest: answers /me with the requested fields of the account the token names.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import signin.ProviderSignInActivity;

/**
 * No network call is made, unlike the SDK, which queries Facebook: the reply is built from the
 * token's own claims and posted to the main thread.
 */
public class GraphRequest {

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

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(me(), new GraphResponse()));
    }

    private JSONObject me() {
        JSONObject claims = ProviderSignInActivity.claims(accessToken.getToken());
        if (claims == null) {
            return null;
        }
        JSONObject me = new JSONObject();
        try {
            for (String field : parameters.getString("fields", "id,name").split(",")) {
                if (field.equals("id")) {
                    me.put("id", claims.getString("sub"));
                } else if (field.equals("picture")) {
                    // the stand-in sign-in page takes no photo
                    me.put("picture", new JSONObject().put("data", new JSONObject().put("url", "")));
                } else if (claims.has(field)) {
                    me.put(field, claims.get(field));
                }
            }
        } catch (JSONException e) {
            return null;
        }
        return me;
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
