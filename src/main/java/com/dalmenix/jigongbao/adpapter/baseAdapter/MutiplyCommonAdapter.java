package com.dalmenix.jigongbao.adpapter.baseAdapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Common list adapter: rows come from one layout and subclasses fill them in convert().
 * The list is shared with the caller, so changing it and calling notifyDataSetChanged() refreshes
 * the rows.
 */
public abstract class MutiplyCommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;
    protected int layoutId;

    public MutiplyCommonAdapter(Context context, List<T> datas, int layoutId) {
        this.mContext = context;
        this.mDatas = datas;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused row keeps its old contents, so convert must set every view it changes, each
        // time.
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, layoutId, position);
        convert(holder, getItem(position), getItemViewType(position), position);
        return holder.getConvertView();
    }

    @Override
    public abstract int getItemViewType(int position);

    public abstract void getItemPosition(int position);

    public abstract void convert(ViewHolder holder, T t, int type, int position);
}
