// Stand-in for EasyRecyclerView (com.jude.easyrecyclerview), written from the app's calls: RecyclerArrayAdapter with only the members it uses.
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

// Stand-in for EasyRecyclerView's RecyclerArrayAdapter: a RecyclerView adapter over a list of T;
// subclasses make the holders (OnCreateViewHolder) and the adapter binds each row with
// holder.setData(getItem(position)). Null items and null collections are not added.
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    private final List<T> objects = new ArrayList<>();
    private final Context context;
    protected OnItemClickListener mItemClickListener;

    public RecyclerArrayAdapter(Context context) {
        this.context = context;
    }

    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    /** View type of the row at position (0 unless overridden). */
    public int getViewType(int position) {
        return 0;
    }

    public Context getContext() {
        return context;
    }

    public void add(T object) {
        if (object == null) {
            return;
        }
        objects.add(object);
        notifyItemInserted(objects.size() - 1);
    }

    public void addAll(Collection<? extends T> collection) {
        if (collection == null || collection.isEmpty()) {
            return;
        }
        int start = objects.size();
        for (T item : collection) {
            if (item != null) {
                objects.add(item);
            }
        }
        notifyItemRangeInserted(start, objects.size() - start);
    }

    public void addAll(T... items) {
        if (items != null) {
            addAll(Arrays.asList(items));
        }
    }

    public void remove(T object) {
        int position = objects.indexOf(object);
        if (position >= 0) {
            remove(position);
        }
    }

    public void remove(int position) {
        objects.remove(position);
        notifyItemRemoved(position);
    }

    public void clear() {
        objects.clear();
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return objects.get(position);
    }

    public int getCount() {
        return objects.size();
    }

    /** A copy of the items. */
    public List<T> getAllData() {
        return new ArrayList<>(objects);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // Only the items are counted here; in the library the count also includes header and
        // footer views.
        return objects.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getViewType(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return OnCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.boundPosition = position;
        // set before setData, so a holder that sets its own row click keeps it
        if (mItemClickListener != null) {
            // The click listener is set on every bind here; the library sets it once, when the
            // holder is created.
            listenForClicks(holder);
        }
        holder.setData(getItem(position));
    }

    private void listenForClicks(final BaseViewHolder holder) {
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getDataPosition();
            if (mItemClickListener != null && position != RecyclerView.NO_POSITION) {
                mItemClickListener.onItemClick(position);
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
