package com.tools.base.lib.utils;

import java.io.Serializable;

/**
 * Objects kept across launches under a key, stored by SerializeHelper in a private file of that
 * name.
 */
public class ObjectUtils {

    public static boolean saveObject(String key, Serializable object) {
        return SerializeHelper.saveObject(object, key);
    }

    /**
     * null when nothing readable is stored under key.
     */
    public static Object getObject(String key) {
        return SerializeHelper.readObject(key);
    }
}
