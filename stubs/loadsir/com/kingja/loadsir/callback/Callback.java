// Stand-in for LoadSir (com.kingja.loadsir), written from the app's calls: Callback with only the members it uses.
package com.kingja.loadsir.callback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

// Stand-in for LoadSir's Callback: one state page (loading, empty, error...) that a LoadService can
// show in place of its target. Subclasses need a public no-arg constructor (each LoadService makes
// its own instance) and give the page layout in onCreateView().
public abstract class Callback {
    private View rootView;
    private Context context;
    private OnReloadListener onReloadListener;

    public Callback() {
    }

    /** Layout id of the page. */
    protected abstract int onCreateView();

    /**
     * A tap on the page. Return true to consume it; false (the default) passes it to the
     * OnReloadListener given at register().
     */
    protected boolean onReloadEvent(Context context, View view) {
        return false;
    }

    /** Called by LoadService before the page is used. */
    public Callback setCallback(Context context, OnReloadListener onReloadListener) {
        this.context = context;
        this.onReloadListener = onReloadListener;
        return this;
    }

    /** The page's view, inflated (into parent's layout params) on the first call. */
    public View obtainRootView(ViewGroup parent) {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(onCreateView(), parent, false);
            rootView.setOnClickListener(v -> {
                if (onReloadEvent(context, rootView)) {
                    return;
                }
                if (onReloadListener != null) {
                    onReloadListener.onReload(v);
                }
            });
        }
        return rootView;
    }

    public interface OnReloadListener {
        void onReload(View v);
    }
}
