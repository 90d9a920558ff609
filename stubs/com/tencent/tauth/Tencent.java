// Stand-in for the QQ Connect SDK's Tencent (not served by any registry; QQ sign-in is not rebuilt): never signs in; login reports an error to the listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

public class Tencent {
    public static final int ERROR_NOT_AVAILABLE = -1;
    private final QQToken token = new QQToken();

    private Tencent() {
    }

    public static void setIsPermissionGranted(boolean granted, String model) {
    }

    public static Tencent createInstance(String appId, Context context, String authorities) {
        return new Tencent();
    }

    public boolean isSessionValid() {
        return false;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        listener.onError(new UiError(ERROR_NOT_AVAILABLE, "QQ sign-in is not available", null));
        return ERROR_NOT_AVAILABLE;
    }

    public void logout(Context context) {
    }

    /** No authorisation screen is ever started, so no result belongs to it. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    // No session is kept, so the token values are not stored.
    public void setAccessToken(String token, String expiresIn) {
    }

    public void setOpenId(String openId) {
    }

    public QQToken getQQToken() {
        return token;
    }
}
