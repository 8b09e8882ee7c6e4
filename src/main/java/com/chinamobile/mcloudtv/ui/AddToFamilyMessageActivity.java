/*
 * Shows a notice about newly added family members, chosen by the msg_count extra: a count of 1
 * shows that member's nickname and phone, and any other count shows the number. The nickname and
 * phone, or the count, are colored orange. Confirm and back both delete stored type-4 messages for
 * the current catalog before closing.
 */
package com.chinamobile.mcloudtv.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.db.ShareMsgDao;

public class AddToFamilyMessageActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "AddToFamilyMessageAct";
	private Button btn_confirm;
	private int mCount;
	private String phone;
	private TextView tv_add_msg;
	private String usernick;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_message_add_to_family, true);
        setTitleVisible(View.GONE);
        setNavBarVisible(View.GONE);
        setBaseBackgroud(R.drawable.bg_msg);
        findViews();
        Intent intent = getIntent();
        // A missing extra gives 0, which takes the else branch and shows a count of 0.
        mCount = intent.getIntExtra("msg_count", 0);
        Log.d(TAG, "onCreate:mCount: " + mCount);
        if(mCount == 1){
        	// The phone is wrapped in tabs and brackets; a missing extra becomes the text "null".
        	phone = "\t(" + intent.getStringExtra("phone") + ")\t";
        	usernick = intent.getStringExtra("usernick");
        	setMsg1();
        }else{
        	setMsg2(mCount);
        }
	}
	private void setMsg1() {
		String msg = getResources().getString(R.string.add_msg);
		SpannableString builder = new SpannableString(usernick + phone + msg);
		 
		// For nickname "Ann" and phone "123", the wrapped phone "\t(123)\t" has 7 characters, so
		// characters 0 to 10 are colored.
		builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), 
				0, usernick.length() + phone.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
		tv_add_msg.setText(builder);
	}
	private void setMsg2(int count) {
		
		
		String prefix = "您有";
		String countStr = count + "";
		String suffix = "位新添加的家庭成员，请查看";
		SpannableString builder = new SpannableString(prefix  + countStr + suffix);
		 
		// For count 12 the prefix length is 2, so characters 2 to 4, the "12", are colored.
		builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), 
				prefix.length(), prefix.length() + countStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
		tv_add_msg.setText(builder);
	}
	private void findViews() {
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);
		btn_confirm.setFocusable(true);
		btn_confirm.setFocusableInTouchMode(true);
		// Focus starts on the confirm button so the remote's select key acts on it.
		btn_confirm.requestFocus();
		btn_confirm.requestFocusFromTouch();
		tv_add_msg = (TextView) findViewById(R.id.tv_add_msg);
	}
	
	@Override	
    public boolean onKeyDown(int keyCode, KeyEvent event) {		
        switch (keyCode) {	
            case KeyEvent.KEYCODE_BACK :
            	// super.onKeyDown still runs afterwards with the back key.
            	FinishActivity();
                break;	
            default :	
                break;	
        }	
        return super.onKeyDown(keyCode, event);	
    }	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_confirm:
			FinishActivity();
			break;

		default:
			break;
		}
		
	}
	/**
	 * finish界面的方法，将数据库中的数据先删除
	 */
	private void FinishActivity() {
		// Uses catalogId from the base class's mSharedPreferences; the number of deleted rows is
		// only logged.
		int delCount = ShareMsgDao.deleteByType(4, mSharedPreferences.get("catalogId", ""));
		Log.d(TAG, "JumpActivity: delCount:" + delCount);
		finish();
	}

}
