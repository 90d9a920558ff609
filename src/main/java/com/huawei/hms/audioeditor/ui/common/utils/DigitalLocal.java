package com.huawei.hms.audioeditor.ui.common.utils;

import java.text.NumberFormat;

/**
 * Writes numbers with the current locale's digits.
 */
public final class DigitalLocal {
    private DigitalLocal() {
    }

    public static String format(int number) {
        return NumberFormat.getInstance().format(number);
    }
}
