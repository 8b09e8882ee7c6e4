/*
 * Builds a full-screen TV alert dialog from a layout with an optional icon, a message and up to
 * two buttons, all hidden until configured. builder() must run first, since it inflates the
 * layout, finds the views and creates the Dialog. The setters then return this for chaining, and
 * show() displays the result. Each button runs the caller's listener, if any, and then dismisses
 * the dialog.
 */
package com.chinamobile.mcloudtv.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.mcloudtv.R;

/**
 * 描述：自定义AlertDialog浮动窗
 */
public class MyTVAlertDialog implements View.OnFocusChangeListener {	
	private static final String TAG="MyTVAlertDialog";
	private Context context;
	private Dialog dialog;
	private LinearLayout mLayout;
	private ImageView iv_icon;
	private TextView txt_msg;
	private Button btn_pos;
	private Button btn_neg;	
	private Display display;
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
			
	}
		
	public MyTVAlertDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Captured once; builder sizes the root layout to this display's width and height.
		display = windowManager.getDefaultDisplay();
	}
	
	public MyTVAlertDialog builder() {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(R.layout.tv_view_alertdialog, null);

		// 获取自定义Dialog布局中的控件
        mLayout = (LinearLayout) view.findViewById(R.id.llayout);
		iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
		// The icon and both buttons stay hidden until setIcon, setPositiveButton or
		// setNegativeButton makes them visible.
		iv_icon.setVisibility(View.GONE);
		txt_msg = (TextView) view.findViewById(R.id.txt_msg);
		
		btn_neg = (Button) view.findViewById(R.id.btn_neg);
		btn_neg.setVisibility(View.GONE);
		btn_pos = (Button) view.findViewById(R.id.btn_pos);
		btn_pos.setVisibility(View.GONE);

		btn_neg.requestFocus();
		btn_pos.setOnFocusChangeListener(this);
		btn_pos.setFocusable(true);
		btn_neg.setOnFocusChangeListener(this);
		btn_neg.setFocusable(true);

		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);

		// 设置窗口铺满屏幕
		mLayout.setLayoutParams(new FrameLayout.LayoutParams(display.getWidth(), display.getHeight()));

		return this;
	}

	public MyTVAlertDialog setIcon(int resId){
		iv_icon.setVisibility(View.VISIBLE);
		if ("".equals(resId + "")){
			iv_icon.setImageResource(R.drawable.ic_launcher);
		}else{
			iv_icon.setImageResource(resId);
		}
		return this;
	}
	
	public MyTVAlertDialog setMsg(String msg) {
		// An empty message shows the fallback text "内容"; a null message is passed to setText
		// unchanged.
		if ("".equals(msg)){
			txt_msg.setText("内容");
		}else{
			txt_msg.setText(msg);
		}
		return this;
	}
	
	public MyTVAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
		btn_pos.setVisibility(View.VISIBLE);		
		// An empty label falls back to "确定", and the negative button does the same with "取消".
		if ("".equals(text)){
			btn_pos.setText("确定");
		}else{
			btn_pos.setText(text);
		}
		btn_pos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is optional, and the dialog closes after it returns, so a listener
				// cannot keep the dialog open.
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		  }
		);
		return this;
	}

	public MyTVAlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
		btn_neg.setVisibility(View.VISIBLE);		
		if ("".equals(text)){
			btn_neg.setText("取消");
		}else{
			btn_neg.setText(text);
		}
		btn_neg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		  }
		);
		return this;
	}

	public void show() {
        dialog.show();
	}

	public void cancle(){
		// cancel() also dismisses, and it runs any cancel listener registered on the Dialog.
		dialog.cancel();
	}	

	
}
