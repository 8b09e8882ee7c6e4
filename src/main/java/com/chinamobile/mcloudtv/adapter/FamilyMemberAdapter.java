/*
 * Turns each MemberModel into one list item through CommonAdapter's convert hook. The label is
 * built from the member's name and phone, and the head image and item background come from the
 * model. A delete overlay is shown only while the model's isClicked flag is set.
 */
package com.chinamobile.mcloudtv.adapter;

import android.content.Context;
import android.view.View;

import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.adapter.util.CommonAdapter;
import com.chinamobile.mcloudtv.adapter.util.ViewHolder;
import com.chinamobile.mcloudtv.model.MemberModel;

import java.util.List;

public class FamilyMemberAdapter extends CommonAdapter<MemberModel> {

    public FamilyMemberAdapter(Context Context, List<MemberModel> mDatas, int layoutId) {
        super(Context, mDatas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, MemberModel m) {
        String info;
        // The phone is trimmed before the emptiness test, so an all-space phone shows the name
        // alone; name "Ann" with phone " 123 " gives "Ann\n123".
        if ("".equals(m.getMemberPhone().trim())) {
            info= m.getMemberName();
        } else {
            info = m.getMemberName() + "\n" +  m.getMemberPhone().trim();
        }
        holder.setText(R.id.tv_info, info).setImageResource(R.id.iv_head,m.getMemberHead()).setBackgroundResource(R.id.ll_bg,m.getItemBg());

        // Both branches set visibility, so a reused holder never keeps a stale overlay.
        if (m.isClicked){
            holder.setVisibility(R.id.iv_delete_bg,View.VISIBLE);
        }else{
            holder.setVisibility(R.id.iv_delete_bg,View.GONE);
        }
    }

}
