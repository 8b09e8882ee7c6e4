/*
 * Stand-in for androidtvwidget's OpenPresenter (com.open.androidtvwidget.leanback.mode): makes and binds the item
 * views of a RecyclerViewTV; GeneralAdapter hands the RecyclerView's calls to it.
 */
package com.open.androidtvwidget.leanback.mode;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public abstract class OpenPresenter {

    public abstract int getItemCount();

    public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(ViewHolder viewHolder, int position);

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
