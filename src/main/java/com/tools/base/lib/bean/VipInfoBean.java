package com.tools.base.lib.bean;

/**
 * 会员套餐
 */
public class VipInfoBean {
    /** 套餐id */
    public String productid;
    /** 套餐名称 */
    public String productname;
    /** 现价 */
    public String presentprice;
    /** 原价 */
    public String originalprice;
    /** 每天价格 */
    public String dayprice;
    /** 推荐套餐 */
    public boolean isBetter;
    /** Set on the client when the item is selected in the list. */
    public boolean isChecked;
}
