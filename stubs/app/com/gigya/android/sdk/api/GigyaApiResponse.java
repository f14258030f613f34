// Stand-in for the sign-in service SDK (not served): the JSON answer of an API call; errorCode 0 is success.
package com.gigya.android.sdk.api;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class GigyaApiResponse {
    private static final Gson GSON = new Gson();

    private final String json;
    private final JsonObject object;

    public GigyaApiResponse(String json) {
        this.json = json;
        this.object = GSON.fromJson(json, JsonObject.class);
    }

    public int getErrorCode() {
        Number code = getField("errorCode", Number.class);
        return code == null ? 0 : code.intValue();
    }

    public Map<String, Object> asMap() {
        return GSON.fromJson(object, new TypeToken<Map<String, Object>>() {
        }.getType());
    }

    public <T> T parseTo(Class<T> clazz) {
        try {
            return GSON.fromJson(object, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public <T> T getField(String key, Class<T> clazz) {
        if (object == null || !object.has(key) || object.get(key).isJsonNull()) {
            return null;
        }
        try {
            return GSON.fromJson(object.get(key), clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return json;
    }
}
