/*
 * Shared base for list adapters backed by a List<T>. Count, item and id come straight from the
 * list, and remove and clear change it and then call notifyDataSetChanged so attached lists
 * redraw.
 */
package com.telletia.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * BaseAdapter over a list of T. The list is the caller's own, so clear and remove change it too.
 * Subclasses implement getView.
 */
public abstract class TypedBaseAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> items;

    public TypedBaseAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are removed.
        return position;
    }

    public void remove(T item) {
        items.remove(item);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }
}
