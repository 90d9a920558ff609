/*
 * Server reply to an order request: a status code, a message, a token and the order data.
 */
package com.tools.base.lib.bean;

public class OrderInfoRespones {

    public int code;
    public String msg;
    public String token;
    public OrderInfoBean data;

}
