/*
 * Public fields only: ret is an int code and expires_in is a long.
 */
package com.tools.audioeditor.bean;

/**
 * QQ登录返回的授权信息
 */
public class QQLoginInfoBean {
    public int ret;
    public String openid;
    public String access_token;
    public long expires_in;
}
