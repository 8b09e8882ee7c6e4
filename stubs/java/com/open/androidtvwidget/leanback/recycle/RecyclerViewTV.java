/*
 * Stand-in for androidtvwidget's RecyclerViewTV (com.open.androidtvwidget.leanback.recycle): a RecyclerView whose
 * items take focus and clicks. When focus moves from one item to another it reports onItemPreSelected for the
 * old item, then onItemSelected and onReviseFocusFollow for the new one; when a scroll ends it reports
 * onReviseFocusFollow again for the focused item, so a focus frame can follow it to its final place. A click on
 * an item reports onItemClick with its adapter position.
 */
package com.open.androidtvwidget.leanback.recycle;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class RecyclerViewTV extends RecyclerView {

    public interface OnItemListener {
        void onItemPreSelected(RecyclerViewTV parent, View itemView, int position);

        void onItemSelected(RecyclerViewTV parent, View itemView, int position);

        void onReviseFocusFollow(RecyclerViewTV parent, View itemView, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerViewTV parent, View itemView, int position);
    }

    private OnItemListener onItemListener;
    private OnItemClickListener onItemClickListener;

    private final View.OnClickListener itemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = getChildAdapterPosition(v);
            if (onItemClickListener != null && position != NO_POSITION) {
                onItemClickListener.onItemClick(RecyclerViewTV.this, v, position);
            }
        }
    };

    public RecyclerViewTV(Context context) {
        super(context);
    }

    public RecyclerViewTV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewTV(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnItemListener(OnItemListener listener) {
        onItemListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        child.setFocusable(true);
        child.setOnClickListener(itemClick);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        View old = getFocusedChild();
        super.requestChildFocus(child, focused);
        if (onItemListener == null || old == child) {
            return;
        }
        if (old != null) {
            onItemListener.onItemPreSelected(this, old, getChildAdapterPosition(old));
        }
        int position = getChildAdapterPosition(child);
        onItemListener.onItemSelected(this, child, position);
        onItemListener.onReviseFocusFollow(this, child, position);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        View focused = getFocusedChild();
        if (state == SCROLL_STATE_IDLE && onItemListener != null && focused != null) {
            onItemListener.onReviseFocusFollow(this, focused, getChildAdapterPosition(focused));
        }
    }
}
