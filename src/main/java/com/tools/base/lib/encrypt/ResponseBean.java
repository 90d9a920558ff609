package com.tools.base.lib.encrypt;

/**
 * 加密接口的返回, data holding the encrypted payload (or a plain status such as "success").
 */
public class ResponseBean {

    public int code;
    public String msg;
    public String token;
    public String data;

}
