/*
 * Maps a backend user JSON object to six immutable string fields and back. fromJson reads each key
 * through the string helper, so a missing key and an explicit JSON null both become a Java null.
 * toJson writes with putOpt, which skips null values, so the rebuilt object holds only the keys
 * that had a value.
 */
package com.obvizo.v2.core.users.data.userv3;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user as the backend describes it. Fields absent from the JSON are null; photoUrl is a backend path.
 */
public class GBClassicUserV3 {

    private final String mId;
    private final String mEmail;
    private final String mDisplayName;
    private final String mFirstName;
    private final String mLastName;
    private final String mPhotoUrl;

    private GBClassicUserV3(String id, String email, String displayName, String firstName, String lastName, String photoUrl) {
        mId = id;
        mEmail = email;
        mDisplayName = displayName;
        mFirstName = firstName;
        mLastName = lastName;
        mPhotoUrl = photoUrl;
    }

    public static GBClassicUserV3 fromJson(JSONObject json) {
        return new GBClassicUserV3(string(json, "id"), string(json, "email"), string(json, "displayName"),
                string(json, "firstName"), string(json, "lastName"), string(json, "photoUrl"));
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("id", mId);
            json.putOpt("email", mEmail);
            json.putOpt("displayName", mDisplayName);
            json.putOpt("firstName", mFirstName);
            json.putOpt("lastName", mLastName);
            json.putOpt("photoUrl", mPhotoUrl);
        } catch (JSONException e) {
            // Only thrown for a null key or a non-finite number: neither can happen here.
            throw new IllegalStateException(e);
        }
        return json;
    }

    public String getId() {
        return mId;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public String getPhotoUrl() {
        return mPhotoUrl;
    }

    /**
     * isNull is true for both a missing key and a JSON null, so optString is reached only for a
     * present value. A number or boolean there comes back as its string form.
     */
    private static String string(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
    }
}
