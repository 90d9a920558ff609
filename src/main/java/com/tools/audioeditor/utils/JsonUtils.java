/*
 * Wraps Gson parsing and returns null instead of throwing.
 */
package com.tools.audioeditor.utils;

import com.google.gson.Gson;

/**
 * json解析
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    /**
     * 解析失败返回null
     */
    public static <T> T jsonStrToBean(String json, Class<T> clazz) {
        try {
            // Malformed JSON or a type mismatch throws here and ends in the catch below.
            return new Gson().fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
