// Stand-in for the Kongzue DialogV3 library's OnDismissListener (not served by any registry).
package com.kongzue.dialog.interfaces;

public interface OnDismissListener {
    void onDismiss();
}
