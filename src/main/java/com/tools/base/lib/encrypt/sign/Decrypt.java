package com.tools.base.lib.encrypt.sign;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.tools.base.lib.encrypt.RSAUtils;
import com.tools.base.lib.encrypt.ResponseBean;

/**
 * Decrypts the data of an encrypted reply with the app's local key and parses the JSON inside.
 */
public final class Decrypt {

    /**
     * No local key ships with this build, so no reply can be decrypted and every call gives null.
     */
    private static final String LOCAL_KEY = "";

    private Decrypt() {
    }

    /**
     * Returns null when the reply is empty, cannot be decrypted or does not parse as clazz.
     */
    public static <T> T decryptByLocalKey(ResponseBean response, Class<T> clazz) {
        if (response == null || TextUtils.isEmpty(response.data)) {
            return null;
        }
        String json = RSAUtils.decryptByPublic(response.data, LOCAL_KEY);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, clazz);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
