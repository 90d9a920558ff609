/*
 * Holds user-profile fields named in snake_case: ret and gender_type are ints, the other 21 fields
 * are strings, and the class declares no constructors or methods, so all values are assigned
 * directly.
 */
package com.tools.audioeditor.bean;

public class QQUserInfoBean {
    public int ret;
    public String msg;
    public String nickname;
    public String figureurl;
    public String figureurl_1;
    public String figureurl_2;
    public String figureurl_qq_1;
    public String figureurl_qq_2;
    public String figureurl_qq;
    public String figureurl_type;
    public String is_yellow_vip;
    public String vip;
    public String yellow_vip_level;
    public String level;
    public String is_yellow_year_vip;
    public int gender_type;
    public String openid;
    public String gender;
    public String province;
    public String city;
    public String year;
    public String constellation;
    public String is_lost;
}
