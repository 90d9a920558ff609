/*
 * Response envelope: status code, message, token and a list of VipInfoBean entries.
 */
package com.tools.base.lib.bean;

import java.util.List;

public class VipInfoRespones {

    public int code;
    public String msg;
    public String token;
    public List<VipInfoBean> data;

}
