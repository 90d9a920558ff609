/*
 * Shows a notice dialog that points the user to the VIP center. The constructor inflates
 * dialog_buy_vip, sets which tips are visible from the login state, styles the buttons and wires
 * their clicks. showDialog is a shortcut that constructs the dialog and shows it. Touching outside
 * the dialog closes it.
 */
package com.tools.audioeditor.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.ui.activity.VipCenterActivity;
import com.tools.audioeditor.utils.DialogUtils;
import com.tools.base.lib.advert.AdvertUtils;
import com.tools.base.lib.utils.ChannelUtils;
import com.tools.base.lib.utils.SelectorUtils;
import com.tools.base.lib.utils.SettingUtils;

import me.drakeet.materialdialog.MaterialDialog;

public class BuyVipDialog extends MaterialDialog {
    /**
     * Context used to inflate the layout and, after the dialog is dismissed, to open the VIP
     * center or load a reward ad.
     */
    private final Context mContext;

    public static void showDialog(Context context) {
        BuyVipDialog dialog = new BuyVipDialog(context);
        dialog.show();
    }

    public BuyVipDialog(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        setTitle(R.string.notice);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_buy_vip, null);

        TextView tip_1 = view.findViewById(R.id.login_notice);
        TextView tip_2 = view.findViewById(R.id.open);
        TextView tip_3 = view.findViewById(R.id.task);
        TextView tip_4 = view.findViewById(R.id.tip_3);


        setContentView(view);

        // The login notice is shown only when the user info manager holds no user info.
        if (AppApplication.getUserInfoManager().getUserInfo() != null) {
            tip_1.setVisibility(View.GONE);
        }else{
            tip_1.setVisibility(View.VISIBLE);
        }

        ChannelUtils.getChannel();

        // tip_4 and tip_3 are hidden on every build, which leaves tip_2 as the only visible action
        // button.
        tip_4.setVisibility(View.GONE);

        tip_3.setVisibility(View.GONE);

        SelectorUtils.selectorBackground(R.color.color_27FCB5, R.color.color_24AD9D, R.color.white
                , R.color.white, 10, tip_2);

        SelectorUtils.selectorBackground(R.color.color_27FCB5, R.color.color_24AD9D, R.color.white
                , R.color.white, 10, tip_3);

        setCanceledOnTouchOutside(true);

        tip_3.setOnClickListener(v->{
            // When SettingUtils reports that no reward-video plays remain, a notice dialog is
            // shown instead of the ad. This dialog is dismissed in both branches.
            if(!SettingUtils.canPlayRewardVideo()){
                DialogUtils.showPlayRewardVideoCountNotEnoughDialog(mContext);
                dismiss();
                return;
            }
            dismiss();
            AdvertUtils.loadRewardAd(mContext);
        });

        tip_2.setOnClickListener(v->{
                // Closes this dialog first, then opens the VIP center with the stored context.
                dismiss();
                VipCenterActivity.start(mContext);
        });
    }
}
