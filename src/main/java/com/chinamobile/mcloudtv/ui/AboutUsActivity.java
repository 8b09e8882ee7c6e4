/*
 * Shows the about page and, once at creation, passes a fixed link, the iv_code image view and a
 * 120 by 120 size to MyUtils.genCode.
 */
package com.chinamobile.mcloudtv.ui;

import android.os.Bundle;
import android.widget.ImageView;

import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.common.MyUtils;

public class AboutUsActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_about_us, false);
		String url = "http://weixin.qq.com/r/5kglPa7EF-Norepe9x30";
		ImageView tvCode = (ImageView)findViewById(R.id.iv_code);
		MyUtils.genCode(tvCode, this, url, 120, 120);
	}
	
}
