/*
 * Home screen of an audio editor: it shows two three-column grids of editing functions taken from
 * the view model, plus a fixed shortcut card, and sends each tap to the matching screen. A tap
 * passes a double-click filter and a media-permission check. With permission it goes straight to
 * toActivity; without it, requestMediaPermission asks first and calls toActivity only on a full
 * grant. toActivity logs an analytics event and starts the screen for the item's functionType. Bus
 * subscribers run on the main thread: login and sign-out events refresh the avatar button, a
 * selection-limit event shows a toast or a VIP dialog, and a reward event shows a toast.
 */
package com.tools.audioeditor.ui.fragment;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.luck.picture.lib.basic.PictureCommonFragment;
import com.luck.picture.lib.config.SelectorProviders;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.FunctionBean;
import com.tools.audioeditor.bean.SignOutBean;
import com.tools.audioeditor.layoutmanager.NoScrollerLayoutManager;
import com.tools.audioeditor.ui.activity.QuestionActivity;
import com.tools.audioeditor.ui.activity.RecorderAudioActivity;
import com.tools.audioeditor.ui.activity.SelectAudioTabActivity;
import com.tools.audioeditor.ui.activity.VipCenterActivity;
import com.tools.audioeditor.ui.home.FunctionListAdapter;
import com.tools.audioeditor.ui.viewmodel.HomeViewModel;
import com.tools.audioeditor.utils.MultiClickUtils;
import com.tools.base.lib.base.AbsLifecycleFragment;
import com.tools.base.lib.bean.UserInfoBean;
import com.tools.base.lib.event.RewardAdEvent;
import com.tools.base.lib.itemdecoration.PhotoGridItemDecoration;
import com.tools.base.lib.permissions.NotificationPermissionInterceptor;
import com.tools.base.lib.permissions.PermissionsUtils;
import com.tools.base.lib.ui.NoticeNeedVipDialog;
import com.tools.base.lib.ui.UniversalDialog;
import com.tools.base.lib.utils.DensityUtil;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.ToastUtils;
import com.tools.base.lib.utils.UmengUtils;

import java.util.List;

public class HomeFragment extends AbsLifecycleFragment<HomeViewModel> {

    TextView mTitleName;
    /**
     * Bound in initView to the view with id back, then reused as the round avatar button that
     * opens the VIP center.
     */
    ImageView mVipCenter;
    ImageView mQuestion;
    CardView mExtractAudio;
    RecyclerView mCommRecyclerView;
    RecyclerView mHotRecyclerView;

    /**
     * Set to the tapped function each time a media permission request starts from this fragment.
     */
    private FunctionBean mActionData;

    private FunctionListAdapter mHotAdapter;
    private FunctionListAdapter mCommAdapter;

    /**
     * Column count shared by both grids and their item decorations.
     */
    public static final int SPAN_COUNT = 3;
    /**
     * Spacing in dp; each use converts it to pixels with dip2px, so 10 becomes 30 px on a
     * density-3.0 screen.
     */
    public static final int LIST_MARGIN = 10;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_home;
    }

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void initView(View view) {
        // Nothing is loaded asynchronously before the content is built, so the success state is
        // shown at once.
        loadManager.showSuccess();
        mTitleName = view.findViewById(R.id.titleName);
        mQuestion = view.findViewById(R.id.btn);
        mHotRecyclerView = view.findViewById(R.id.hotRecyclerView);
        mCommRecyclerView = view.findViewById(R.id.commRecyclerView);
        mExtractAudio = view.findViewById(R.id.extractAudio);
        // This card is a fixed shortcut for functionType 1. It follows the same permission path as
        // a grid tap and logs the same event as case 1 of toActivity.
        mExtractAudio.setOnClickListener(v -> {
            FunctionBean functionBean = new FunctionBean();
            functionBean.functionType = 1;
            if (!PermissionsUtils.hasMediaPermission(mContext)) {
                mActionData = functionBean;
                requestMediaPermission(functionBean);
            } else {
                UmengUtils.onEvent(mContext, "home_function_separate");
                mViewModel.startVideoSelectActivity(mContext, 1);
            }
        });
        mVipCenter = view.findViewById(R.id.back);
        mTitleName.setText(R.string.tab_text_audio_separate);
        mVipCenter.setVisibility(View.VISIBLE);
        mQuestion.setVisibility(View.VISIBLE);
        mQuestion.setImageResource(R.drawable.ic_question);
        mQuestion.setOnClickListener(v -> {
            QuestionActivity.start(mContext);
        });
        // The grids are built before the avatar is set; a null current user makes setUserInfo show
        // the default head icon.
        initRecyclerView();
        setUserInfo(AppApplication.getUserInfoManager().getUserInfo());
    }


    /**
     * Both grids use the same setup: a NoScrollerLayoutManager with SPAN_COUNT columns and a
     * decoration with LIST_MARGIN spacing. Each adapter gets its own click listener instance, so a
     * tap in either grid takes the same permission path.
     */
    private void initRecyclerView() {
        mHotAdapter = new FunctionListAdapter(mViewModel.getHotFunctionList());
        mHotRecyclerView.setAdapter(mHotAdapter);
        mHotRecyclerView.setLayoutManager(new NoScrollerLayoutManager(mContext, SPAN_COUNT));
        mHotRecyclerView.addItemDecoration(new PhotoGridItemDecoration(SPAN_COUNT, DensityUtil.dip2px(AppApplication.getInstance(), LIST_MARGIN), true));
        mHotAdapter.setOnItemClickListener(new OnItemClickListenerImpl());
        mCommAdapter = new FunctionListAdapter(mViewModel.getCommFunctionList());
        mCommRecyclerView.setAdapter(mCommAdapter);
        mCommRecyclerView.setLayoutManager(new NoScrollerLayoutManager(mContext, SPAN_COUNT));
        mCommRecyclerView.addItemDecoration(new PhotoGridItemDecoration(SPAN_COUNT, DensityUtil.dip2px(AppApplication.getInstance(), LIST_MARGIN), true));
        mCommAdapter.setOnItemClickListener(new OnItemClickListenerImpl());
    }

    /**
     * A null user skips Glide and shows the default icon. Otherwise Glide loads headerurl cropped
     * to a circle, and the error and fallback drawables cover a failed load or a null URL. The
     * click listener is set again on every call, which is harmless because the target is always
     * the VIP center.
     */
    private void setUserInfo(UserInfoBean userInfo) {
        if (userInfo == null) {
            mVipCenter.setImageResource(R.drawable.icon_head_128);
        } else {
            Glide.with(this).load(userInfo.headerurl)
                    .error(R.drawable.icon_head_128)
                    .fallback(R.drawable.icon_head_128)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(mVipCenter);
        }
        mVipCenter.setOnClickListener(v -> VipCenterActivity.start(mContext));
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void subscriberLoginOut(SignOutBean signOutEvent) {
        if (signOutEvent != null) {
            setUserInfo(null);
        }
    }

    /**
     * 选择音视频时会超过最大数
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void subscriberSelectAudioNotice(PictureCommonFragment fragment) {
        // Receives the picker fragment when a selection goes over its limit. A limit of exactly
        // 100 is treated as the hard cap and only shows a toast. Any other limit, for example 1,
        // shows the dialog that leads to the VIP center.
        if (fragment != null && fragment.getActivity() != null) {
            if (SelectorProviders.getInstance().getSelectorConfig().getSelectCount() == 100) {
                ToastUtils.showLong(mContext, R.string.max_video_count);
            } else {
                // The dialog is built on the picker's context so it appears above the picker,
                // while the VIP center is started from this fragment's context.
                NoticeNeedVipDialog noticeDialog = new NoticeNeedVipDialog(fragment.getContext());
                noticeDialog.show();
                noticeDialog.setOkClickListener(v -> {
                    VipCenterActivity.start(mContext);
                    noticeDialog.dismiss();
                });
                noticeDialog.setCancelClickListener(v -> noticeDialog.dismiss());
            }
        }
    }

    /**
     * 登录结果通知
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void subscriberLoginResult(UserInfoBean resultEvent) {
        // A non-null login result replaces the avatar with the new user's picture.
        if (resultEvent != null) {
            setUserInfo(resultEvent);
        }
    }

    /**
     * 订阅激励广告奖励的消息
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void removeAdvert(RewardAdEvent event) {
        // The toast is skipped when the host activity is gone or finishing.
        if (null != event && getActivity() != null && !getActivity().isFinishing()) {
            ToastUtils.showLong(mContext, "已获得2次免费使用体验！", 2, 0, 0);
        }
    }

    /**
     * Shared by both grids; it reads the tapped FunctionBean from whichever adapter fired.
     */
    class OnItemClickListenerImpl implements BaseQuickAdapter.OnItemClickListener {

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            FunctionBean bean = (FunctionBean) adapter.getItem(position);
            // Only items whose itemType is 1 react to taps; any other item type is ignored.
            if (bean != null && bean.itemType == 1) {
                // Rapid repeat taps on the same view are dropped before any permission dialog can
                // open.
                if (MultiClickUtils.isMultiClick(view)) {
                    return;
                }
                // Recording (functionType 12) skips the media check. Its notification permission
                // is handled in toActivity.
                if (!PermissionsUtils.hasMediaPermission(mContext) && bean.functionType != 12) {
                    mActionData = bean;
                    requestMediaPermission(bean);
                    return;
                }
                toActivity(bean);
            }
        }


    }


    /**
     * 申请存储媒体权限，被永久拒绝授权时弹框引导用户到设置中打开
     */
    public void requestMediaPermission(FunctionBean bean) {
        //判断是否被永久拒绝授权
        if (PermissionsUtils.isRequestedMediaPermission()) {// 在回调接口里面调用过，说明已经申请过权限了
            // The permanent-denial check runs only after an earlier request has set the flag. If
            // the three media permissions are blocked, a settings dialog replaces the system
            // prompt, which would no longer appear.
            if (PermissionsUtils.isPermanentDenied((Activity) mContext, Permission.READ_MEDIA_IMAGES, Permission.READ_MEDIA_VIDEO, Permission.READ_MEDIA_AUDIO)) {
                LogerUtils.d("permission_log", "被永久拒绝授权============================弹出对话框引导用户到设置中打开权限");
                showNoMediaPermissionDialog(bean);
                return;
            } else {
                LogerUtils.d("permission_log", "没有永久拒绝授权============================可以弹出权限框");
            }
        }
        PermissionsUtils.requestMediaPermission(mContext, new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> list, boolean all) {
                // Only a full grant continues to the chosen function. A partial grant or a denial
                // leaves the user on the home screen.
                if (all) {
                    toActivity(bean);
                }
                // The flag is set in both callbacks, so every later call first checks for
                // permanent denial.
                PermissionsUtils.setIsRequestedMediaPermission(true);
            }

            @Override
            public void onDenied(List<String> list, boolean never) {
                if (never) {
                    LogerUtils.d("permission_log", "被永久拒绝授权============================不用弹出引导对话框");
                } else {
                    LogerUtils.d("permission_log", "用户拒绝了权限============但是没有永久拒绝第二次还可以弹出权限框");
                }
                PermissionsUtils.setIsRequestedMediaPermission(true);
            }
        });
    }

    /**
     * 显示没有存储访问权限的对话框【被永久拒绝授权后显示该弹框】
     */
    private void showNoMediaPermissionDialog(FunctionBean bean) {
        // The message names the permission by API level: the media-read string on Android 13 and
        // later, the plain read string below that.
        UniversalDialog noticeDialog = new UniversalDialog(mContext);
        noticeDialog.setTitle(getString(R.string.common_permission_get_fail));
        noticeDialog.setMessage(getString(R.string.common_permission_manual_assign_fail_hint, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? getString(R.string.read_media_permission) : getString(R.string.read_permission)));
        noticeDialog.setOkText(mContext.getString(R.string.to_open_file_permission));
        // The dialog closes before the app's permission settings screen opens for the three media
        // permissions.
        noticeDialog.setOkClickListener(v -> {
            noticeDialog.dismiss();
            PermissionsUtils.startPermissionActivity(mContext, Permission.READ_MEDIA_IMAGES,
                    Permission.READ_MEDIA_VIDEO, Permission.READ_MEDIA_AUDIO
            );
        });
        noticeDialog.setCancelClickListener(v -> noticeDialog.dismiss());
        noticeDialog.show();
    }


    /**
     * Maps functionType to a destination, logging one analytics event per type first. Types 1 and
     * 10 go to video selection through the view model, which receives the type. Types 2 to 9, 11
     * and 13 to 15 open the audio picker with the matching FROM_ constant. Type 12 opens the
     * recorder. A null bean or an unlisted type does nothing and logs nothing.
     */
    private void toActivity(FunctionBean bean) {
        if (bean == null)
            return;
        switch (bean.functionType) {
            case 1:
                UmengUtils.onEvent(mContext, "home_function_separate");
                mViewModel.startVideoSelectActivity(mContext, bean.functionType);
                break;
            case 2:
                UmengUtils.onEvent(mContext, "home_function_cut");
                SelectAudioTabActivity.start(mContext, SelectAudioFragment.FROM_AUDIO_CLIP);
                break;
            case 3:
                UmengUtils.onEvent(mContext, "home_function_convert");
                SelectAudioTabActivity.start(mContext, SelectAudioFragment.FROM_AUDIO_CONVERT);
                break;
            case 4:
                UmengUtils.onEvent(mContext, "home_function_merge");
                SelectAudioTabActivity.start(mContext, SelectAudioFragment.FROM_AUDIO_MERGE);
                break;
            case 5:
                UmengUtils.onEvent(mContext, "home_function_volume");
                SelectAudioTabActivity.start(mContext, SelectAudioFragment.FROM_AUDIO_ADJUST_VOLUME);
                break;
            case 6:
                UmengUtils.onEvent(mContext, "home_function_speed");
                SelectAudioTabActivity.start(mContext, SelectAudioFragment.FROM_AUDIO_ADJUST_SPEED);
                break;
            case 7:
                UmengUtils.onEvent(mContext, "home_function_denoising");
                SelectAudioTabActivity.start(mContext, SelectAudioFragment.FROM_AUDIO_DENOISEING);
                break;
            case 8:
                UmengUtils.onEvent(mContext, "home_function_in_or_out");
                SelectAudioTabActivity.start(mContext, SelectAudioFragment.FROM_AUDIO_FADE_IN);
                break;
            case 9:
                UmengUtils.onEvent(mContext, "home_function_blend");
                SelectAudioTabActivity.start(mContext, SelectAudioFragment.FROM_AUDIO_BLEND);
                break;
            case 10:
                UmengUtils.onEvent(mContext, "home_function_a_v");
                mViewModel.startVideoSelectActivity(mContext, bean.functionType);
                break;
            case 11:
                UmengUtils.onEvent(mContext, "home_function_background");
                SelectAudioTabActivity.start(mContext, SelectAudioFragment.FROM_AUDIO_BACKGROUND);
                break;
            case 12:
                UmengUtils.onEvent(mContext, "home_function_record");
                // On Android 13 and later the recorder needs notification permission first. If it
                // is missing, it is requested with an explaining interceptor, and the recorder
                // opens only from onGranted. Without an onDenied override, a denial leaves the
                // user on the home screen.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    boolean hasPermission = PermissionsUtils.hasPermission(mContext, Permission.POST_NOTIFICATIONS);
                    if (!hasPermission) {
                        PermissionsUtils.requestPermission(mContext, new NotificationPermissionInterceptor(getString(R.string.common_permission_post_notifications_desc_)), new OnPermissionCallback() {
                                    @Override
                                    public void onGranted(List<String> list, boolean all) {
                                        RecorderAudioActivity.start(mContext);
                                    }
                                },
                                Permission.POST_NOTIFICATIONS);
                    } else {
                        RecorderAudioActivity.start(mContext);
                    }

                } else {
                    // Below Android 13 no notification permission is needed, so the recorder opens
                    // directly.
                    RecorderAudioActivity.start(mContext);
                }

                break;
            case 13:
                UmengUtils.onEvent(mContext, "home_function_space_render");
                SelectAudioTabActivity.start(mContext, SelectAudioFragment.FROM_AUDIO_SPACE_RENDER);
                break;
            case 14:
                UmengUtils.onEvent(mContext, "home_function_change_voice");
                SelectAudioTabActivity.start(mContext, SelectAudioFragment.FROM_AUDIO_CHANGE_VOICE);
                break;
            case 15:
                UmengUtils.onEvent(mContext, "home_function_segment");
                SelectAudioTabActivity.start(mContext, SelectAudioFragment.FROM_AUDIO_SEGMENT);
                break;
            // Unknown function types are ignored.
            default:
                break;
        }

    }

    @Override
    protected boolean getRegisterRxBus() {
        return true;
    }

}
