/*
 * Receives the WeChat login authorization result. The SDK passes the launching intent to onResp,
 * which closes the activity in every case. On success it also forwards the authorization code and
 * state over RxBus as a WeixinGetRequestCodeEvent for the subscriber that started the login.
 */
package com.tools.audioeditor.wxapi;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.event.WeixinGetRequestCodeEvent;
import com.tools.base.lib.utils.LogerUtils;

/**
 * 微信登录 授权
 *
 */
public class WXEntryActivity extends AppCompatActivity  implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent parses the intent this activity was launched with and calls back onReq or
        // onResp on this handler.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID",false);
        api.handleIntent(getIntent(),this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        switch (baseResp.errCode){
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                LogerUtils.d("login=====weixin=============================用户拒绝授权");
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                LogerUtils.d("login=====weixin=============================用户取消授权");
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                // A successful reply is read as an authorization reply, so the code and state come
                // from SendAuth.Resp.
                SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                String code = resp.code;
                String state = resp.state;
                LogerUtils.d("login=====weixin=============================用户已授权");
                // finish() only schedules the close, so the event below is still posted.
                finish();
                RxBus.getDefault().post(new WeixinGetRequestCodeEvent(true,code,state));
                break;
            default:
                // Any other error code closes the activity without posting an event.
                finish();
                break;
        }
    }



}
