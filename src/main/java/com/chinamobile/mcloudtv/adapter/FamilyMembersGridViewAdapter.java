/*
 * Turns each FamilyMembersModel into one grid cell. The label is the name, with the phone in
 * parentheses when the trimmed phone is non-empty. The head always gets the icon_head drawable as
 * its background, and the delete icon shows only while isCheck is set.
 */
package com.chinamobile.mcloudtv.adapter;

import android.content.Context;
import android.view.View;

import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.adapter.util.CommonAdapter;
import com.chinamobile.mcloudtv.adapter.util.ViewHolder;
import com.chinamobile.mcloudtv.model.FamilyMembersModel;

import java.util.List;

public class FamilyMembersGridViewAdapter extends CommonAdapter<FamilyMembersModel> {

    public FamilyMembersGridViewAdapter(Context Context, List<FamilyMembersModel> mDatas, int layoutId) {
        super(Context, mDatas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, FamilyMembersModel t) {
        // Only the emptiness test uses the trimmed phone; the label shows the raw phone, so "Ann"
        // with " 123" gives "Ann (  123 )".
        if (!"".equals(t.getMemberPhone().trim())) {
            holder.setText(R.id.tv_member_info, t.getMemberName() + " ( " + t.getMemberPhone() + " )").setBackgroundResource(R.id.iv_member_head, R.drawable.icon_head);
        } else {
            holder.setText(R.id.tv_member_info, t.getMemberName()).setBackgroundResource(R.id.iv_member_head, R.drawable.icon_head);
        }

        // The else branch matters for reused cells, which would otherwise keep a previous item's
        // visible delete icon.
        if (t.isCheck) {
            holder.setVisibility(R.id.iv_delete, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.iv_delete, View.GONE);
        }

    }
}
