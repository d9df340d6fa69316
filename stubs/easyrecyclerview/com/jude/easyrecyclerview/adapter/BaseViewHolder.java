// Stand-in for EasyRecyclerView (com.jude.easyrecyclerview), written from the app's calls: BaseViewHolder with only the members it uses.
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

// Stand-in for EasyRecyclerView's BaseViewHolder: a row of a RecyclerArrayAdapter; the adapter
// calls setData(item) on every bind.
public abstract class BaseViewHolder<M> extends RecyclerView.ViewHolder {
    /** Position of the last bind, for when the adapter position is not known. */
    int boundPosition = RecyclerView.NO_POSITION;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /** Inflates res into parent's layout params (not attached). */
    public BaseViewHolder(ViewGroup parent, @LayoutRes int res) {
        super(LayoutInflater.from(parent.getContext()).inflate(res, parent, false));
    }

    /** Shows data in the row; called on every bind. */
    public void setData(M data) {
    }

    /** Index of this row's item in the adapter's data (as of now, or of the last bind). */
    public int getDataPosition() {
        // Header rows are not subtracted here, unlike the library, whose adapter can hold headers.
        int position = getBindingAdapterPosition();
        return position != RecyclerView.NO_POSITION ? position : boundPosition;
    }

    public Context getContext() {
        return itemView.getContext();
    }
}
