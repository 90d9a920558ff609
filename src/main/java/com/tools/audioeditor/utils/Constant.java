/*
 * Holds the app identifier strings APP_ID_WX and APP_ID_QQ as shared constants.
 */
package com.tools.audioeditor.utils;

public class Constant {

    public static final String APP_ID_WX = "YOUR_WX_APP_ID";
    public static final String APP_ID_QQ = "YOUR_QQ_APP_ID";
}
