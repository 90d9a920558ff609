/*
 * Forwards the login screen's calls to LoginRepository. The view model keeps no state of its own,
 * so results reach the screen only through what the repository does with the activity or context
 * it is given.
 */
package com.tools.audioeditor.ui.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.tools.audioeditor.bean.QQUserInfoBean;
import com.tools.audioeditor.ui.data.LoginRepository;
import com.tools.base.lib.base.AbsViewModel;

public class LoginViewModel extends AbsViewModel<LoginRepository> {

    public LoginViewModel(Application application) {
        super(application);
    }

    public void loginByQQ(AppCompatActivity activity, QQUserInfoBean userInfoBean) {
        mRepository.loginByQQ(activity, userInfoBean);
    }

    /**
     * The state only echoes the one sent with the code request; the server needs the code alone.
     */
    public void loginByWX(AppCompatActivity activity, String code, String wxAppId, String state) {
        mRepository.loginByWX(activity, code, wxAppId);
    }

    public void getWeixinRequestCode(Context context) {
        mRepository.getWeixinRequestCode(context);
    }
}
