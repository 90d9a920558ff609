/*
 * Carries an order's ids, product, price and payment channel together with the payment parameters:
 * merchant id, nonce, sign, trade type, prepay id and timestamp. Every field is public and set
 * through the one all-argument constructor, and toString prints each field.
 */
package com.tools.base.lib.bean;

public class OrderInfoBean {

    public String sign;
    /** 订单ID */
    public String orderId;
    public String userid;
    public String openid;
    /** 包含会员信息的套餐id */
    public String productid;
    /** 会员套餐的名称 */
    public String productname;
    /** 实付金额 */
    public String presentprice;
    /** 支付方式 */
    public int payChannel;
    /** 商户号 */
    public String mch_id;
    public String nonce_str;
    /** 交易类型 */
    public String trade_type;
    /** 预付订单 */
    public String prepay_id;
    /** 秒级时间戳 */
    public String timeStamp;

    /**
     * The parameter order differs from the field order: sign comes tenth, between nonce_str and
     * trade_type. Because almost all parameters are String, a misplaced argument still compiles
     * and lands in the wrong field.
     */
    public OrderInfoBean(String orderId, String userid, String openid, String productid, String productname, String presentprice, int payChannel, String mch_id, String nonce_str, String sign, String trade_type, String prepay_id, String timeStamp) {
        this.orderId = orderId;
        this.userid = userid;
        this.openid = openid;
        this.productid = productid;
        this.productname = productname;
        this.presentprice = presentprice;
        this.payChannel = payChannel;
        this.mch_id = mch_id;
        this.nonce_str = nonce_str;
        this.sign = sign;
        this.trade_type = trade_type;
        this.prepay_id = prepay_id;
        this.timeStamp = timeStamp;
    }

    /**
     * The output includes sign and prepay_id. String concatenation prints any null field as the
     * text null.
     */
    @Override
    public String toString() {
        return "OrderInfoBean{" +
                "orderId='" + orderId + '\'' +
                ", userid='" + userid + '\'' +
                ", openid='" + openid + '\'' +
                ", productid='" + productid + '\'' +
                ", productname='" + productname + '\'' +
                ", presentprice='" + presentprice + '\'' +
                ", payChannel=" + payChannel +
                ", mch_id='" + mch_id + '\'' +
                ", nonce_str='" + nonce_str + '\'' +
                ", sign='" + sign + '\'' +
                ", trade_type='" + trade_type + '\'' +
                ", prepay_id='" + prepay_id + '\'' +
                ", timeStamp='" + timeStamp + '\'' +
                '}';
    }
}
