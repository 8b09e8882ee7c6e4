package com.chinamobile.mcloudtv.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.open.androidtvwidget.bridge.RecyclerViewBridge;
import com.open.androidtvwidget.view.MainUpView;

/**
 * A horizontal list for the remote: left/right select items, centre clicks the selected one
 * (OnItemClickListener); the list, not an item, holds the focus. With setRecyclerViewBridge, the
 * focus frame of the screen's MainUpView that uses that bridge follows the selected item while
 * this list has focus.
 */
@SuppressWarnings("deprecation")
public class HListView extends Gallery {
    private RecyclerViewBridge mBridge;
    private OnItemSelectedListener mUserSelectedListener;
    private View mOldView;

    public HListView(Context context) {
        super(context);
        init();
    }

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setUnselectedAlpha(1f);
        // The list keeps the focus itself (a Gallery would hand it to the selected item): its
        // screen reads a focus loss as the focus leaving the list. Keys reach the list either way.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        super.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                moveFrame(view);
                if (mUserSelectedListener != null) {
                    mUserSelectedListener.onItemSelected(parent, view, position, id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                if (mUserSelectedListener != null) {
                    mUserSelectedListener.onNothingSelected(parent);
                }
            }
        });
    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mUserSelectedListener = listener;
    }

    public void setRecyclerViewBridge(RecyclerViewBridge bridge) {
        mBridge = bridge;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            moveFrame(getSelectedView());
        }
    }

    private void moveFrame(View selected) {
        if (mBridge == null || selected == null || !hasFocus()) {
            return;
        }
        MainUpView upView = findUpView(getRootView());
        if (upView != null) {
            upView.setFocusView(selected, mOldView, 1.0f);
            mOldView = selected;
        }
    }

    /**
     * The MainUpView in this window that plays the bridge given to setRecyclerViewBridge.
     */
    private MainUpView findUpView(View view) {
        if (view instanceof MainUpView && ((MainUpView) view).getEffectBridge() == mBridge) {
            return (MainUpView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                MainUpView found = findUpView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
