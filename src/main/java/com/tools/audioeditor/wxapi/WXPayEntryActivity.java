/*
 * Shows the outcome of a WeChat payment. The SDK hands each launching or re-delivered intent to
 * onResp, which shows a toast with the result and closes the activity. Only success is also
 * broadcast, as PayResultEvent(true).
 */
package com.tools.audioeditor.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.R;
import com.tools.audioeditor.event.PayResultEvent;
import com.tools.base.lib.utils.ToastUtils;

/**
 * 微信支付 回调
 *
 */

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);

		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest delivery before the SDK parses it.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
			// The codes match the messages shown: 0 is success, -1 is failure and -2 is
			// cancellation by the user.
			case 0:
				ToastUtils.showLong(WXPayEntryActivity.this, "支付成功");
				RxBus.getDefault().post(new PayResultEvent(true));
				finish();
				break;
			case -1:
				ToastUtils.showLong(WXPayEntryActivity.this, "支付失败");
				finish();
				break;
			case -2:
				ToastUtils.showLong(WXPayEntryActivity.this, "您已取消支付");
				finish();
				break;
		}
	}

}
