/*
 * Stand-in for androidtvwidget's BaseRecycleViewTvPresenter (com.open.androidtvwidget.leanback.mode): an
 * OpenPresenter over a list of items (datas), one item view per entry.
 */
package com.open.androidtvwidget.leanback.mode;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecycleViewTvPresenter<T> extends OpenPresenter {

    protected List<T> datas = new ArrayList<T>();

    public void setDatas(List<T> datas) {
        this.datas = datas;
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }
}
