/*
 * Forwards the membership screen's requests for membership info, the product list and order
 * creation to the repository, passing the activity along. Every method returns nothing, and
 * getVipList maps onto the repository's getProductInfo.
 */
package com.tools.audioeditor.ui.viewmodel;

import android.app.Application;

import androidx.appcompat.app.AppCompatActivity;

import com.tools.audioeditor.ui.data.VipCenterRepository;
import com.tools.base.lib.base.AbsViewModel;

public class VipCenterViewModel extends AbsViewModel<VipCenterRepository> {

    public VipCenterViewModel(Application application) {
        super(application);
    }

    public void getVipInfo(AppCompatActivity activity){
        mRepository.getVipInfo(activity);
    }

    public void getOrderInfo(AppCompatActivity activity, String id, String name, String price, int goodType, String payType) {
        mRepository.getOrderInfo(activity, id, name, price, goodType, payType);
    }

    public void getVipList(AppCompatActivity activity) {
        mRepository.getProductInfo(activity);
    }
}
