/*
 * A FrameLayout subclass that passes each of the three standard view constructors to FrameLayout
 * and adds no behaviour of its own.
 */
package com.chinamobile.mcloudtv.ui.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SeekbarTest extends FrameLayout{

	public SeekbarTest(Context context) {
		super(context);
	}

	public SeekbarTest(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SeekbarTest(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	
}
