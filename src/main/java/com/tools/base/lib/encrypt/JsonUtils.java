package com.tools.base.lib.encrypt;

import com.google.gson.Gson;

public final class JsonUtils {

    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    /**
     * Null fields are left out of the JSON.
     */
    public static String javaBeanToJson(Object bean) {
        return GSON.toJson(bean);
    }
}
