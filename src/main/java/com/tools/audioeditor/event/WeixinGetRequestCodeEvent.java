/*
 * Holds the result of an authorization callback: a success flag plus the returned code and state
 * strings, all set once by the constructor.
 */
package com.tools.audioeditor.event;

/**
 * 微信授权回调拿到的code
 */
public class WeixinGetRequestCodeEvent {
    public boolean ok;
    public String code;
    public String state;

    public WeixinGetRequestCodeEvent(boolean ok, String code, String state) {
        this.ok = ok;
        this.state = state;
        this.code = code;
    }
}
