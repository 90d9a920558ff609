/*
 * Growable list of primitive ints. clear resets the count but keeps the array, so later adds reuse
 * it.
 */
package com.tools.audioeditor.audiorecorder.utils;

import java.util.Arrays;

/**
 * 不装箱的 int 列表，保存录音振幅
 */
public class IntArrayList {
    private int[] data = new int[100];
    private int size = 0;

    public void add(int value) {
        if (size == data.length) {
            // Doubling: the 101st add grows the array from 100 to 200.
            data = Arrays.copyOf(data, size * 2);
        }
        data[size++] = value;
    }

    public int get(int index) {
        return data[index];
    }

    public int size() {
        return size;
    }

    public void clear() {
        size = 0;
    }
}
