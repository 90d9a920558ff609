/*
 * Builds the fixed list of voice-change presets offered for selection, each with a numeric id, an
 * icon and a label read through the application context, with the first preset marked as selected.
 */
package com.tools.audioeditor.ui.data;

import android.content.Context;

import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.ChangeVoiceTypeBean;
import com.tools.base.lib.base.AbsRepository;

import java.util.ArrayList;
import java.util.List;

public class ChangeVoiceRepository extends AbsRepository {

    public ChangeVoiceRepository() {
        super();
    }

    /**
     * Builds a new list and new beans on each call, so setting isChecked here never touches a list
     * an earlier caller holds. Ids run 1 to 8 in list order, so the id at index i is i + 1; index
     * 0, id 1, is the one entry this method marks as checked.
     */
    public List<ChangeVoiceTypeBean> getTypes(){
        List<ChangeVoiceTypeBean> types = new ArrayList<>();
        Context context = AppApplication.getInstance();
        types.add(new ChangeVoiceTypeBean(1,R.drawable.icon_voice_none, context.getString(R.string.voice_type_none)));
        types.add(new ChangeVoiceTypeBean(2,R.drawable.icon_voice_uncle, context.getString(R.string.voice_type_seasoned)));
        types.add(new ChangeVoiceTypeBean(3,R.drawable.icon_voice_lori,context.getString(R.string.voice_type_cute)));
        types.add(new ChangeVoiceTypeBean(4,R.drawable.icon_voice_female,context.getString(R.string.voice_type_female)));
        types.add(new ChangeVoiceTypeBean(5,R.drawable.icon_voice_male,context.getString(R.string.voice_type_male)));
        types.add(new ChangeVoiceTypeBean(6,R.drawable.icon_voice_monster,context.getString(R.string.voice_type_monster)));
        types.add(new ChangeVoiceTypeBean(7,R.drawable.icon_voice_robot,context.getString(R.string.voice_type_robots)));
        types.add(new ChangeVoiceTypeBean(8,R.drawable.icon_voice_cartoon,context.getString(R.string.voice_type_cartoon)));
        types.get(0).isChecked = true;
        return types;
    }




}
