// Stand-in for the Kongzue DialogV3 library's DialogSettings (not served by any registry): global defaults read when a dialog is built.
package com.kongzue.dialog.util;

public class DialogSettings {
    public enum THEME { LIGHT, DARK }

    public enum STYLE { STYLE_MATERIAL, STYLE_KONGZUE, STYLE_IOS }

    public static THEME theme = THEME.LIGHT;
    public static THEME tipTheme = THEME.DARK;
    // Every dialog is drawn as an AppCompat AlertDialog, so style, backgroundColor, modalDialog and
    // isUseBlur are kept only as settings.
    public static STYLE style = STYLE.STYLE_MATERIAL;
    public static int backgroundColor = -1;
    public static boolean modalDialog = false;
    public static boolean isUseBlur = false;

    public static void init() {
    }
}
