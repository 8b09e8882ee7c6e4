/*
 * Shows a small popup placed near the top-right corner of the activity window. One layout is a
 * list of four text items, and choosing any of them only closes the popup. The other is a single
 * button that opens ScreenSaverActivity. Each show method toggles: it builds the popup on first
 * use and shows it, then dismisses it on the next call, tracked through isExtend together with
 * isShowing. The two layouts share one mPopupWindow field, so whichever is built first serves both
 * show methods. The context must be an Activity, since both show methods cast it to reach the
 * decor view.
 */
package com.chinamobile.mcloudtv.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.ui.MyFamilyAlbumActivity;
import com.chinamobile.mcloudtv.ui.ScreenSaverActivity;

public class PopupWindowMenu {

	private Context context;
	private PopupWindow mPopupWindow;
	/**
	 * True after a show call, false after the toggle call that dismisses.
	 */
	private boolean isExtend;
	/**
	 * Width given by the caller; the popup's left edge is placed 60 px to its left.
	 */
	private int screenWidth;

	public PopupWindowMenu(Context context, int width) {
		this.context = context;
		this.screenWidth = width;
	}

	/**
	 * 初始化弹出菜单
	 */
	@SuppressWarnings("deprecation")
	private void initPopuptWindow() {
		// 建立XML的宿主
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.pop_item, null);

		ListView lisview = (ListView) contentView.findViewById(R.id.listview);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_1);
		adapter.add("轮播速度");
		adapter.add("顺序");
		adapter.add("文件夹（家庭相册or手机相册）");
		adapter.add("屏幕保护启动时间");

		lisview.setAdapter(adapter);
		// The clicked row is ignored; any row just closes the popup.
		lisview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int pos,
					long arg3) {
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
				}
			}
		});

		mPopupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		mPopupWindow.setFocusable(true);
		// A background drawable together with setFocusable lets outside touches and the back key
		// dismiss the popup on platform versions that need a background for that.
		mPopupWindow.setBackgroundDrawable(new PaintDrawable());
	}
	
	/**
	 * 初始化弹出菜单
	 */
	@SuppressWarnings("deprecation")
	private void initPopuptWindow2() {
		AbsListView.LayoutParams params = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);  

		Button btn = new Button(context);
		btn.setText("轮播");
		btn.setGravity(Gravity.CENTER);
		btn.setLayoutParams(params);
		// 去掉按钮默认的背景  
		btn.setBackgroundResource(android.R.color.transparent);
		
		LinearLayout ll = new LinearLayout(context);  
		ll.addView(btn);  
        AbsListView.LayoutParams pps = new LayoutParams(  
                LayoutParams.WRAP_CONTENT,  LayoutParams.MATCH_PARENT);  
        ll.setLayoutParams(pps);  
        ll.setGravity(Gravity.CENTER);		
		
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Toast.makeText(context, "点击事件", Toast.LENGTH_SHORT).show();
            //      触发轮播
				Intent it = new Intent(context, ScreenSaverActivity.class);
				// Tells the started activity, through the "from_where" extra, that it was opened
				// with the value "MainActivity".
				it.putExtra("from_where", "MainActivity");
				context.startActivity(it);
				
				// Counts each button press in the static counter on MyFamilyAlbumActivity.
				MyFamilyAlbumActivity.familyAlbumMenuClickCount++;
				
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
				}
			}
		});
		
		mPopupWindow = new PopupWindow(ll, LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(new PaintDrawable());
	}

	/**
	 * An existing popup is only dismissed so the following showAtLocation can show it again; a new
	 * one is built only while the field is null.
	 */
	private void getPopupWindowInstance() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		} else {
			initPopuptWindow();
		}
	}

	/**显示或隐藏弹出菜单
	 */
	public void showPopupWindow() {
		// 自定义View添加到mPopupWindow上
		if(!isExtend || !mPopupWindow.isShowing()){
			// Reached on the first call, where the short-circuit on !isExtend avoids reading the
			// still-null popup, and whenever the popup is not showing.
			isExtend = true;
			getPopupWindowInstance();
			// x is screenWidth - 60 and y is 0 from the window's top-left corner, e.g. a width of
			// 1920 places the popup at x 1860.
			mPopupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.NO_GRAVITY, screenWidth - 60, 0);
		}else{
			isExtend = false;
			// A dismissal outside these toggles, such as an item click or the back key, leaves
			// isExtend true; the isShowing check above then shows the popup again on the next call.
			mPopupWindow.dismiss();
		}
	}

	private void getPopupWindowInstance2() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		} else {
			initPopuptWindow2();
		}
	}	
	
	/**显示或隐藏弹出菜单
	 */
	public void showPopupWindow2() {
		// 自定义View添加到mPopupWindow上
		if(!isExtend || !mPopupWindow.isShowing()){
			isExtend = true;
			getPopupWindowInstance2();
			// Same placement as showPopupWindow, e.g. a width of 1280 gives x 1220.
			mPopupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.NO_GRAVITY, screenWidth - 60, 0);
		}else{
			// Second toggle call: the flag is cleared so the next call shows the popup again.
			isExtend = false;
			mPopupWindow.dismiss();
		}
	}
}
