// Stand-in for the ImmersionBar 2.x library's BarHide (not served by any registry): whether the system bars are hidden.
package com.gyf.barlibrary;

public enum BarHide {
    FLAG_HIDE_BAR, FLAG_SHOW_BAR
}
