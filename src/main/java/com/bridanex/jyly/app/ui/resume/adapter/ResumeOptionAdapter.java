/*
 * Resume editor list. The constructor fills the sections, and updateValue later replaces one
 * section's entries by type. Each row holds its own OptionItemAdapter, reused across binds and
 * refilled in setData. Entry taps reach onOperationListener.onClick with the section type and
 * entry, but only while enable is true. Add taps go through AddClickAction, and enable(boolean)
 * rebinds every row.
 */
package com.bridanex.jyly.app.ui.resume.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridanex.jyly.app.R;
import com.bridanex.jyly.app.tools.theme.Theme;
import com.bridanex.jyly.app.ui.resume.data.model.ResumeItem;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The resume's five sections (ResumeItem.buildData(), added at construction), each a card with its
 * label, an add icon and its entries drawn by OptionItemAdapter. Java, so that Kotlin can both read
 * onOperationListener and call setOnOperationListener(...).
 */
public class ResumeOptionAdapter extends RecyclerArrayAdapter<ResumeItem> {

    /**
     * May be null; the entry click handler checks it on each tap.
     */
    public OnOperationListener onOperationListener;

    /** False while the screen is captured: add icons hidden, entries not clickable. */
    private boolean enable = true;

    public ResumeOptionAdapter(Context context) {
        super(context);
        addAll(ResumeItem.Companion.buildData());
    }

    public void setOnOperationListener(OnOperationListener onOperationListener) {
        this.onOperationListener = onOperationListener;
    }

    /**
     * Rebinding all rows updates each add icon; entry clicks read the flag at tap time, so they
     * follow at once.
     */
    public void enable(boolean enable) {
        this.enable = enable;
        notifyDataSetChanged();
    }

    /**
     * Replaces the entries of the section whose type (a ResumeItem.Type key) is given.
     */
    @SuppressWarnings("unchecked")
    public void updateValue(String type, List<?> value) {
        // The loop goes on past a match, so every section with that type is updated. Example:
        // updateValue with a two-entry list gives that row two entries, and notifyItemChanged
        // reruns its setData.
        for (int i = 0; i < getCount(); i++) {
            ResumeItem item = getItem(i);
            if (item.getType().equals(type)) {
                // The list is copied, so later changes to the caller's list do not reach the
                // section.
                item.setValue(new ArrayList<Object>(value));
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    public class ViewHolder extends BaseViewHolder<ResumeItem> {

        /** The adapter this row belongs to, read by AddClickAction. */
        public final ResumeOptionAdapter adapter = ResumeOptionAdapter.this;

        private final TextView tvLabel;
        private final ImageView ivAdd;
        private final OptionItemAdapter optionAdapter;
        private ResumeItem item;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_resume_option);
            tvLabel = itemView.findViewById(R.id.tv_label);
            ivAdd = itemView.findViewById(R.id.iv_add);
            // Starts with an empty type; setData sets the real one on each bind.
            optionAdapter = new OptionItemAdapter(getContext(), "");
            RecyclerView recyclerView = itemView.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(optionAdapter);
            final AddClickAction addClickAction = new AddClickAction(this);
            ivAdd.setOnClickListener(v -> addClickAction.invoke(ivAdd));
            optionAdapter.setOnItemClickListener(position -> {
                // item is null until the first bind. The tapped entry is read from the nested
                // adapter at tap time.
                if (enable && item != null && onOperationListener != null) {
                    onOperationListener.onClick(item.getType(), optionAdapter.getItem(position));
                }
            });
        }

        @Override
        public void setData(ResumeItem data) {
            super.setData(data);
            // Kept for the entry click handler, which runs after binding.
            item = data;
            tvLabel.setText(data.getLabel());
            // INVISIBLE keeps the icon's space, so the label stays in place when editing is off.
            ivAdd.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
            ivAdd.setColorFilter(Theme.instance().color(R.color.primary));
            optionAdapter.setType(data.getType());
            // Clearing drops a recycled row's previous entries; a null value leaves the section
            // empty.
            optionAdapter.clear();
            if (data.getValue() != null) {
                optionAdapter.addAll(data.getValue());
            }
        }
    }

    public interface OnOperationListener {
        void onClickAdd(int position);

        void onClick(String type, Object data);
    }
}
