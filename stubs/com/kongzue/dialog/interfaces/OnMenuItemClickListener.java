// Stand-in for the Kongzue DialogV3 library's OnMenuItemClickListener (not served by any registry): the tapped menu text and its index.
package com.kongzue.dialog.interfaces;

public interface OnMenuItemClickListener {
    void onClick(String text, int index);
}
