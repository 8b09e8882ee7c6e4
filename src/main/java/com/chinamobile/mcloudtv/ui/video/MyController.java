/*
 * A Vitamio MediaController that replaces its controller view with the seek_bar2 layout, inflated
 * with the context passed to the constructor.
 */
package com.chinamobile.mcloudtv.ui.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.chinamobile.mcloudtv.R;

import io.vov.vitamio.widget.MediaController;

public class MyController extends MediaController{

	private Context mContext;
	
	public MyController(Context context, AttributeSet attrs) {
		super(context, attrs);
        mContext = context;
	}
	
	public MyController(Context context) {
		super(context);
        mContext = context;
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
	}
	
	@Override
    protected View makeControllerView() {
        return LayoutInflater.from(mContext).inflate(R.layout.seek_bar2, null);
    }
	
}
