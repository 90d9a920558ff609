/*
 * Splits a list into consecutive chunks of equal size, except the last.
 */
package com.tools.audioeditor.utils;

import java.util.ArrayList;
import java.util.List;

public final class ListUtils {

    private ListUtils() {
    }

    /**
     * 把list平均分成count份（元素不够时份数少于count，不含空列表），顺序不变
     */
    public static <T> List<List<T>> splitArray(List<T> list, int count) {
        List<List<T>> result = new ArrayList<>();
        if (list == null || list.isEmpty() || count <= 0) {
            return result;
        }
        // Ceiling division, e.g. 10 items and a count of 3 give chunks of 4, 4 and 2, while 9
        // items and a count of 4 give three chunks of 3.
        int size = (list.size() + count - 1) / count;
        for (int i = 0; i < list.size(); i += size) {
            // Each chunk is a copy, so later changes to the input list do not show through.
            result.add(new ArrayList<>(list.subList(i, Math.min(i + size, list.size()))));
        }
        return result;
    }
}
