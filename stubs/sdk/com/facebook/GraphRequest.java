package com.facebook;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's GraphRequest, only the "me" request. It answers at once, without
 * any network, from the account the stand-in LoginManager logged in: "id" from the token, and of
 * the fields asked for in the "fields" parameter, "name", "email" and "picture" ({"data":{"url"}})
 * from the system properties stub.facebook.name, stub.facebook.email and stub.facebook.picture when
 * they are set. Without a token the object is null.
 */
public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken mAccessToken;
    private final GraphJSONObjectCallback mCallback;
    private Bundle mParameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        mAccessToken = accessToken;
        mCallback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        mParameters = parameters;
    }

    public void executeAsync() {
        JSONObject me = null;
        if (mAccessToken != null) {
            String fields = "," + mParameters.getString("fields", "id,name") + ",";
            String name = System.getProperty("stub.facebook.name", "");
            String email = System.getProperty("stub.facebook.email", "");
            String picture = System.getProperty("stub.facebook.picture", "");
            try {
                me = new JSONObject();
                me.put("id", mAccessToken.getUserId());
                if (fields.contains(",name,") && !name.equals("")) me.put("name", name);
                if (fields.contains(",email,") && !email.equals("")) me.put("email", email);
                if (fields.contains(",picture,") && !picture.equals("")) {
                    me.put("picture", new JSONObject().put("data", new JSONObject().put("url", picture)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mCallback.onCompleted(me, new GraphResponse());
    }
}
