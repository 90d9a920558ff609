/*
 * Supplies the two home-screen function lists, a "hot" group and a "common" group, as FunctionBean
 * entries built from an icon, a color, a title and a description string, and two trailing
 * integers. Strings are resolved through the application instance rather than through a context
 * passed in by the caller. Each call builds fresh lists, and nothing is cached or shared between
 * the two methods.
 */
package com.tools.audioeditor.ui.data;

import android.content.Context;

import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.FunctionBean;
import com.tools.base.lib.base.AbsRepository;

import java.util.ArrayList;
import java.util.List;

public class HomeRepository extends AbsRepository {

    public HomeRepository() {
        super();
    }

    /**
     * Entries keep insertion order. The fifth constructor argument is a distinct number per
     * function (2, 3, 11, 4, 5, 9 here) and does not follow list position, so reordering these
     * lines changes list order without changing those numbers. The last argument is 1 for every
     * entry in both lists.
     */
    public List<FunctionBean> getHotFunctionList(){
        List<FunctionBean> hotFunctionList = new ArrayList<>();
        Context context = AppApplication.getInstance();
        hotFunctionList.add(new FunctionBean(R.drawable.home_ic_cut, R.color.home_item_color_2, context.getString(R.string.audio_cut), context.getString(R.string.audio_cut_describe),2,1));
        hotFunctionList.add(new FunctionBean(R.drawable.home_ic_convert, R.color.home_item_color_3, context.getString(R.string.audio_convert), context.getString(R.string.audio_convert_describe),3,1));
        hotFunctionList.add(new FunctionBean(R.drawable.home_ic_background, R.color.home_item_color_9, context.getString(R.string.audio_background_vocals), context.getString(R.string.audio_background_des),11,1));
        hotFunctionList.add(new FunctionBean(R.drawable.home_ic_merge, R.color.home_item_color_4, context.getString(R.string.audio_merge), context.getString(R.string.audio_merge_describe),4,1));
        hotFunctionList.add(new FunctionBean(R.drawable.home_ic_voice, R.color.home_item_color_5, context.getString(R.string.audio_adjust_volume), context.getString(R.string.audio_adjust_volume_describe),5,1));
        hotFunctionList.add(new FunctionBean(R.drawable.home_ic_mix, R.color.home_item_color_1, context.getString(R.string.audio_blend), context.getString(R.string.audio_blend_describe),9,1));
        return hotFunctionList;

    }

    /**
     * Uses the numbers 12, 7, 6, 8, 13 and 15, none of which appear in the hot list, so across
     * both lists no two functions share a number. Colors do repeat: home_item_color_8 is used
     * twice and home_item_color_7 three times.
     */
    public List<FunctionBean> getCommFunctionList(){
        List<FunctionBean> commFunctionList = new ArrayList<>();

        Context context = AppApplication.getInstance();

        commFunctionList.add(new FunctionBean(R.drawable.home_ic_audio_record, R.color.home_item_color_8, context.getString(R.string.audio_record), context.getString(R.string.audio_record_des),12,1));
        commFunctionList.add(new FunctionBean(R.drawable.home_ic_denoise, R.color.home_item_color_7, context.getString(R.string.audio_denoising), context.getString(R.string.audio_denoising_describe),7,1));
        commFunctionList.add(new FunctionBean(R.drawable.home_ic_speed, R.color.home_item_color_6, context.getString(R.string.audio_speed), context.getString(R.string.audio_speed_describe),6,1));
        commFunctionList.add(new FunctionBean(R.drawable.home_ic_fate, R.color.home_item_color_8, context.getString(R.string.audio_fade), context.getString(R.string.audio_fade_describe),8,1));
        commFunctionList.add(new FunctionBean(R.drawable.home_ic_space_render, R.color.home_item_color_7, context.getString(R.string.space_render), context.getString(R.string.space_render_des),13,1));
        commFunctionList.add(new FunctionBean(R.drawable.home_ic_audio_segment, R.color.home_item_color_7, context.getString(R.string.audio_segment), context.getString(R.string.audio_segment_des),15,1));
        return commFunctionList;
    }




}
