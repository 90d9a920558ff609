/*
 * Public-field holder for a member's ids, VIP start and end times, and flags.
 */
package com.tools.base.lib.bean;

public class MemberInfoBean {

    public boolean isShowPaySuccess;
    public String userid;
    public String openid;
    public String vipstarttime;
    public String vipendtime;
    public int loginplatform;
}
