/*
 * Shows the membership purchase screen: the signed-in user's avatar, name and membership state, a
 * horizontal list of membership plans, and a choice between WeChat Pay and Alipay. Results for the
 * plan list, order and membership requests made through mViewModel are taken from RxBus events by
 * the @RxSubscribe methods, which run on the main thread. A purchase runs as a chain. The pay
 * button asks for an order, and the order event starts the chosen payment SDK. An Alipay outcome
 * comes back as a PayResultEvent, success triggers a membership refresh, and the member event
 * redraws the header and may show a success dialog. mPayChannel, set by the radio group, is the
 * state shared between the button click and the order dispatch.
 */
package com.tools.audioeditor.ui.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.threshold.rxbus2.RxBus;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.SignOutBean;
import com.tools.audioeditor.event.PayResultEvent;
import com.tools.audioeditor.pay.PayResult;
import com.tools.audioeditor.ui.adapter.VipCenterAdapter;
import com.tools.audioeditor.ui.viewmodel.VipCenterViewModel;
import com.tools.base.lib.base.AbsLifecycleActivity;
import com.tools.base.lib.bean.MemberInfoBean;
import com.tools.base.lib.bean.OrderInfoBean;
import com.tools.base.lib.bean.UserInfoBean;
import com.tools.base.lib.bean.VipInfoBean;
import com.tools.base.lib.utils.IntentUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.SelectorUtils;
import com.tools.base.lib.utils.SettingUtils;
import com.tools.base.lib.utils.ThreadUtils;
import com.tools.base.lib.utils.ToastUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import me.drakeet.materialdialog.MaterialDialog;

public class VipCenterActivity extends AbsLifecycleActivity<VipCenterViewModel> implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Channel codes stored in mPayChannel, sent with the order request and matched against
     * OrderInfoBean.payChannel when the order event arrives.
     */
    public static final int PAY_WINXIN = 0;
    public static final int PAY_ALPAY = 1;

    ImageView mHeader, mBack;
    TextView mUserName, mVipInfo, mTitleName, mPlay;
    RecyclerView mRecyclerview;
    RadioGroup mRadioGroup;
    RadioButton mWeiXinPlay, mAlpay;

    private VipCenterAdapter mAdapter;

    /**
     * Defaults to WeChat, matching the radio button checked in initView; only onCheckedChanged
     * changes it afterwards.
     */
    private int mPayChannel = PAY_WINXIN;

    public static void start(Context context) {
        IntentUtils.startActivity(context, VipCenterActivity.class);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_vip_center;
    }

    @Override
    public void initView() {

        mBack = findViewById(R.id.back);
        mTitleName = findViewById(R.id.titleName);
        mRecyclerview = findViewById(R.id.recyclerview);
        mPlay = findViewById(R.id.pay);
        mRadioGroup = findViewById(R.id.radioGroup);
        mWeiXinPlay = findViewById(R.id.radio_weixin);
        mAlpay = findViewById(R.id.radio_alpay);
        mHeader = findViewById(R.id.head);
        mUserName = findViewById(R.id.userName);
        mVipInfo = findViewById(R.id.vipInfo);
        mBack.setOnClickListener(this);
        findViewById(R.id.userLayout).setOnClickListener(this);
        mPlay.setOnClickListener(this);
        findViewById(R.id.agreement).setOnClickListener(this);

        mTitleName.setText(R.string.vip_center);
        mBack.setVisibility(View.VISIBLE);

        SelectorUtils.selectorBackground(R.color.color_27FCB5, R.color.color_24AD9D, R.color.white, R.color.white, 10, mPlay);

        // The adapter starts with no data; plans are supplied later in subscriberVipListResult.
        mAdapter = new VipCenterAdapter(null);
        mRecyclerview.setAdapter(mAdapter);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerview.setLayoutManager(mLinearLayoutManager);
        mAdapter.setOnItemClickListener(this);

        // The adapter is still empty here, so this call returns at its guard; the real initial
        // selection happens once the plan list arrives.
        setVipChecked(0);

        // The listener is attached before the WeChat button is checked, so that check also passes
        // through onCheckedChanged and sets mPayChannel.
        mRadioGroup.setOnCheckedChangeListener(this);
        mWeiXinPlay.setChecked(true);

        // Fills the header from the cached user, which is null when nobody is logged in.
        setUserInfo(AppApplication.getUserInfoManager().getUserInfo());

        mViewModel.getVipList(this);

        // On API 35 and above the root view is made to fit system windows, so content is not drawn
        // under the system bars.
        if (Build.VERSION.SDK_INT >= 35) {
            View rootView = findViewById(R.id.rootView);
            rootView.setFitsSystemWindows(true);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // Ids other than the two known buttons leave the channel unchanged.
        if (id == R.id.radio_weixin) {
            mPayChannel = PAY_WINXIN;
        } else if (id == R.id.radio_alpay) {
            mPayChannel = PAY_ALPAY;
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.agreement) {
            UserAgreementActivity.start(mContext, 3);
        } else if (id == R.id.back) {
            finish();
        } else if (id == R.id.userLayout) {
            // Tapping the user area opens login when no user is cached, otherwise the profile
            // screen.
            if (AppApplication.getUserInfoManager().getUserInfo() == null) {
                LoginActivity.start(mContext);
            } else {
                UserInfoActivity.start(mContext);
            }
        } else if (id == R.id.pay) {

            // Paying needs a logged-in user; without one the login screen opens instead. If the
            // adapter reports no checked plan, the click does nothing.
            if (AppApplication.getUserInfoManager().getUserInfo() != null) {
                VipInfoBean item = mAdapter.getCheckedItem();
                if (item != null) {
                    // The order request carries the chosen plan, the current channel and the login
                    // platform; the order itself is received in subscriberOrderResult.
                    mViewModel.getOrderInfo(this, item.productid, item.productname, item.presentprice, mPayChannel, AppApplication.getUserInfoManager().getLoginPlatform());
                }
            } else {
                LoginActivity.start(mContext);
            }

        }

    }

    /**
     * Marks the plan at position as checked and shows its price on the pay button.
     */
    private void setVipChecked(int position) {

        // Guards the empty adapter, as during initView before the list has arrived.
        if (mAdapter == null || mAdapter.getItemCount() <= 0) {
            return;
        }

        mAdapter.setItemChecked(position);

        if (mPlay != null) {
            String presentprice = mAdapter.getCheckedItem().presentprice;
            // Trims one trailing zero from the price for display: "19.90" ends in "0" and is shown
            // as "19.9", while "19.99" is shown unchanged.
            String endPressentprice = presentprice.substring(presentprice.length() - 1);
            if (TextUtils.equals(endPressentprice, "0")) {
                mPlay.setText(getString(R.string.pay_now, presentprice.substring(0, presentprice.length() - 1)));
            } else {
                mPlay.setText(getString(R.string.pay_now, presentprice));
            }
        }
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void subscriberOrderResult(OrderInfoBean orderInfoBean) {
        if (orderInfoBean != null) {
            LogerUtils.d("订单数据==================" + orderInfoBean.toString());
            // Dispatches on the channel carried by the order, not on the current mPayChannel; any
            // other channel value is ignored.
            switch (orderInfoBean.payChannel) {
                case PAY_WINXIN:
                    startWeChatPay(orderInfoBean);
                    break;
                case PAY_ALPAY:
                    String sign = orderInfoBean.sign;
                    startAlipay(sign);
                    break;
            }
        }
    }

    private void startAlipay(String sign) {
        // PayTask.payV2 blocks until the Alipay flow finishes, so it runs off the main thread; the
        // outcome is handed back through RxBus and received in subscriberPayResult on the main
        // thread.
        ThreadUtils.startThread(() -> {
            // 构造 PayTask 对象
            PayTask alipay = new PayTask(VipCenterActivity.this);
            // 调用支付接口，获取支付结果
            Map<String, String> result = alipay.payV2(sign, true);
            PayResult payResult = new PayResult(result);
            payResult.getResult();
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            boolean success;
            if (TextUtils.equals(resultStatus, "9000")) {
                success = true;
            } else {
                success = false;
            }
            // Any status other than 9000, including a null one, is posted as a failure.
            RxBus.getDefault().post(new PayResultEvent(success));
        });

    }

    private void startWeChatPay(OrderInfoBean bean) {
        // The app is registered with the WeChat SDK before the request is sent, and the same id is
        // set as req.appId below.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
        int wxSdkVersion = api.getWXAppSupportAPI();
        LogerUtils.d("微信支付时间戳====================" + bean.timeStamp);
        // 微信客户端支持支付的最低 API 版本
        if (wxSdkVersion >= 620823808) {
            PayReq req = new PayReq();
            req.appId = "YOUR_WECHAT_APP_ID";
            req.partnerId = bean.mch_id;
            req.prepayId = bean.prepay_id;
            req.nonceStr = bean.nonce_str;
            req.timeStamp = bean.timeStamp;
            // packageValue is a fixed string; partnerId, prepayId, nonceStr, timeStamp and sign
            // are copied unchanged from the order reply.
            req.packageValue = "Sign=WXPay";
            req.sign = bean.sign;
            api.sendReq(req);
        } else {
            // On an older WeChat client only a toast is shown and no payment starts.
            ToastUtils.showLong(mContext, R.string.wechat_version_low);
        }
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void subscriberMemberInfoResult(MemberInfoBean bean) {
        // The header is redrawn from the user info manager rather than from bean. The dialog
        // appears only when the user is now a member and the event sets isShowPaySuccess.
        if (bean != null) {
            setUserInfo(AppApplication.getUserInfoManager().getUserInfo());
            if (AppApplication.getUserInfoManager().isVip() && bean.isShowPaySuccess) {
                showSuccessDialog();
            }
        }
    }

    /**
     * A plain confirmation dialog whose only button dismisses it.
     */
    public void showSuccessDialog() {
        MaterialDialog materialDialog = new MaterialDialog(mContext);
        materialDialog.setTitle(R.string.warning);
        materialDialog.setMessage(R.string.buy_success);
        materialDialog.setPositiveButton(R.string.ok, view -> materialDialog.dismiss());
        materialDialog.show();
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void subscriberPayResult(PayResultEvent payResultEvent) {
        // A null event counts as failure and shows the failure toast. On success the VIP tip
        // counter is reset to 0 and membership is fetched again; that answer reaches
        // subscriberMemberInfoResult.
        if (payResultEvent != null && payResultEvent.success) {
            LogerUtils.d("=======================支付成功=======================");
            SettingUtils.setShowVipTipDialogCount(0);
            mViewModel.getVipInfo(this);
        } else {
            ToastUtils.showLong(mContext, R.string.pay_fail);
        }
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void subscriberVipListResult(List<VipInfoBean> vipInfoBeans) {
        // Ignores null or empty lists, and lists that arrive after the activity has started
        // finishing.
        if (vipInfoBeans == null || isFinishing() || vipInfoBeans.isEmpty() || mAdapter == null) {
            return;
        }

        // The list is reversed in place before display, so the plan received last is shown first
        // and checked by default; plans [A, B, C] display as C, B, A with C selected.
        Collections.reverse(vipInfoBeans);
        mAdapter.setNewData(vipInfoBeans);
        mAdapter.notifyDataSetChanged();

        setVipChecked(0);
        // The first displayed plan is flagged isBetter after setNewData, on the same object now
        // held by the adapter.
        VipInfoBean vipInfoBean = vipInfoBeans.get(0);
        if (vipInfoBean != null) {
            vipInfoBean.isBetter = true;
        }
    }

    /**
     * A null user shows the default avatar and a login prompt. Otherwise the avatar loads from
     * headerurl, with the default image used on error or a null URL, and the VIP badge and expiry
     * text appear only for members.
     */
    private void setUserInfo(UserInfoBean userInfo) {
        if (userInfo == null) {
            ((RequestBuilder) ((RequestBuilder) Glide.with(this).load(Integer.valueOf(R.drawable.icon_head)).error(R.drawable.icon_head)).fallback(R.drawable.icon_head)).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(mHeader);
            mUserName.setCompoundDrawables(null, null, null, null);
            mUserName.setText(R.string.unlogin);
            mVipInfo.setText(R.string.login_to_check_user_info);
        } else {
            ((RequestBuilder) ((RequestBuilder) Glide.with(this).load(userInfo.headerurl).error(R.drawable.icon_head)).fallback(R.drawable.icon_head)).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(mHeader);
            final boolean vip = userInfo.isVip();
            if (vip) {
                Drawable drawable = AppCompatResources.getDrawable(mContext, R.drawable.icon_vip_flag);
                // setCompoundDrawables draws nothing without bounds, so the badge is sized to its
                // minimum width and height.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mUserName.setCompoundDrawables(null, null, drawable, null);
                mUserName.setCompoundDrawablePadding(15);
            } else {
                mUserName.setCompoundDrawables(null, null, null, null);
                mUserName.setCompoundDrawablePadding(0);
            }
            mUserName.setText(userInfo.username);
            // Members see their vipendtime in the is_vip text; others see the to_vip prompt.
            mVipInfo.setText(vip ? getString(R.string.is_vip, userInfo.vipendtime) : getString(R.string.to_vip));
        }
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void subscriberLoginOut(SignOutBean signOutBean) {
        // A sign-out event resets the header to the logged-out state.
        if (signOutBean != null) {
            setUserInfo(null);
        }
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void subscriberLoginResult(UserInfoBean userInfo) {
        // A login result redraws the header with the new user.
        if (userInfo != null) {
            setUserInfo(userInfo);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Tapping a plan selects it and updates the price on the pay button.
        setVipChecked(position);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected boolean registerRxBus() {
        // Returning true opts this activity into RxBus registration, which every @RxSubscribe
        // method above depends on.
        return true;
    }

}
