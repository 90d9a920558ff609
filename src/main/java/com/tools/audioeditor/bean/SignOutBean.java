/*
 * Event carrying one flag, signOut, which the constructor sets.
 */
package com.tools.audioeditor.bean;

/**
 * 退出登录事件
 */
public class SignOutBean {
    public boolean signOut;

    public SignOutBean(boolean signOut) {
        this.signOut = signOut;
    }
}
