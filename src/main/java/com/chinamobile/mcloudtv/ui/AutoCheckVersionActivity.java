/*
 * Shows the details of an available update, passed in as an UpdateInfoModel through the info
 * extra. initData splits the description into a version line and a list of numbered items for the
 * list view. Update opens UpdateAPKActivity with the download url, while cancel sends a count
 * request and closes. When forceupdate is "1", the cancel button is hidden and back is ignored.
 */
package com.chinamobile.mcloudtv.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.adapter.UpdateDesAdapter;
import com.chinamobile.mcloudtv.common.MyUtils;
import com.chinamobile.mcloudtv.common.SharedPreferencesUtil;
import com.chinamobile.mcloudtv.model.UpdateDescModel;
import com.chinamobile.mcloudtv.model.UpdateInfoModel;
import com.chinamobile.mcloudtv.task.TvCountAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 版本更新的页面
 *
 */
public class AutoCheckVersionActivity extends BaseActivity {
	
	private static final String TAG = "AutoCheckVersion";
	
	Button btnCancel;
	Button btnUpdate;
	private String url;
	String forceUpdate;
	UpdateInfoModel updateInfoModel;
	private String mDescription;
	private ListView lv_desc;
	private String userAccount;// 用户手机号码
	private TextView mVersionName;
	private LinearLayout ll_have_update;
	private List<UpdateDescModel> mUpdateDecs;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_check_version2, false);
		//更新信息通过intent传入
		updateInfoModel = (UpdateInfoModel) getIntent().getSerializableExtra("info");
		mDescription = updateInfoModel.description;
		Log.d(TAG, "description:" + mDescription);
		url = updateInfoModel.url;
		forceUpdate = updateInfoModel.forceupdate;// 强制升级为1
		Log.d(TAG, "forceUpdate:" + forceUpdate);
		userAccount = SharedPreferencesUtil.getInstance(this).get("phoneNo", "");
		initViews();
		initData();
	}

	/**
	 * Example: "ver:2.0,size:10M,items:01fix a;02add b" gives the line "新版本升级\t2.0\t10M\t" and the
	 * items ("01","fix a") and ("02","add b").
	 */
	private void initData() {
		/**
		 * 描述以逗号分隔，前几段冒号后的内容拼成版本名称；
		 * 最后一段冒号后为以分号分隔的更新条目，每条前两位为序号。
		 */
		String[] desc = mDescription.split(",");
		StringBuilder sb = new StringBuilder();
		sb.append("新版本升级\t");
		mUpdateDecs = new ArrayList<UpdateDescModel>();
		for (int i = 0; i < desc.length; i++) {
			// With no colon, index is -1 and substring(0) keeps the whole segment.
			int index = desc[i].indexOf(":");
			if (i == desc.length - 1) {
				String[] conten = desc[i].substring(index+1).split(";");
				for (String con : conten) {
					Log.d(TAG, con.trim());
					UpdateDescModel model = new UpdateDescModel();
					// Items shorter than two characters after trimming are skipped.
					// An empty description becomes one empty segment and is skipped too.
					if (con.trim().length() < 2) {
						continue;
					}
					// The first two trimmed characters become the index and the rest becomes the
					// text.
					model.index = con.trim().substring(0, 2);
					model.desc=con.trim().substring(2);
					mUpdateDecs.add(model);
				}
			}else{
				String print = desc[i].substring(index+1);
				sb.append(print+"\t");
			}
		}
		lv_desc.setAdapter(new UpdateDesAdapter(this, mUpdateDecs, R.layout.item_update_desc));
		mVersionName.setText(sb.toString());
	}
	

	private void initViews() {
		findViewById(R.id.rl_bg).setBackgroundResource(R.drawable.update_bg);
		findViewById(R.id.ll_waiting).setVisibility(View.GONE);
		findViewById(R.id.ll_no_update).setVisibility(View.GONE);
		findViewById(R.id.ll_no_net).setVisibility(View.GONE);
		ll_have_update = (LinearLayout) findViewById(R.id.ll_have_update);
		ll_have_update.setVisibility(View.VISIBLE);
		lv_desc = (ListView) findViewById(R.id.lv_desc);
		mVersionName = (TextView) findViewById(R.id.tv_version_name);
		lv_desc.setFocusable(false);
		mVersionName.setFocusable(false);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnUpdate = (Button) findViewById(R.id.btn_update);
		btnCancel.setOnClickListener(this);
		btnUpdate.setOnClickListener(this);
		btnUpdate.requestFocus();
		// Cancel is also made non-focusable so remote navigation cannot reach it.
		if("1".equals(forceUpdate)){//强制升级
			btnCancel.setVisibility(View.GONE);
			btnCancel.setFocusable(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			// 取消  统计   次数为01
			new TvCountAsyncTask(context, userAccount, "01", "01", 
					MyUtils.intFormat2String(MyUtils.getMetaValueInt(context, "CLIENT_CNL")), 
					"01", "http://webcall.tvcloud.example/yuntvserv/countUpdate").execute();
			// thisFragmentActivity is set to null before finishing, both here and on back.
			thisFragmentActivity = null;
			this.finish();
			break;
		case R.id.btn_update:
			Intent intent = new Intent(AutoCheckVersionActivity.this, UpdateAPKActivity.class);
			// Without a url the update page gets no updateUrl extra.
			if(url != null){
				intent.putExtra("updateUrl", url);
			}
			// This page stays open underneath the update page.
			startActivity(intent);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if ("1".equals(forceUpdate)) {
				return false;
			}
			thisFragmentActivity = null;
			this.finish();
			break;
		}
		return false;
	}

}
