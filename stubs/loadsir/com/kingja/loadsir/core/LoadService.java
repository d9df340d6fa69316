// Stand-in for LoadSir (com.kingja.loadsir), written from the app's calls: LoadService with only the members it uses.
package com.kingja.loadsir.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;

import java.util.LinkedHashMap;
import java.util.Map;

// Stand-in for LoadSir's LoadService: the target view is moved into a FrameLayout that takes its
// place (same index and layout params) in its parent; the state pages are shown in that frame over
// the hidden target, and showSuccess() shows the target again.
public class LoadService<T> {
    private final View target;
    private final FrameLayout container;
    private final Context context;
    private final Callback.OnReloadListener onReloadListener;
    private final Map<Class<? extends Callback>, Callback> callbacks = new LinkedHashMap<>();
    private final Map<Class<? extends Callback>, View> pages = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    LoadService(Object target, Callback.OnReloadListener onReloadListener, LoadSir.Builder builder) {
        this.target = resolveTarget(target);
        this.context = this.target.getContext();
        this.onReloadListener = onReloadListener;
        this.container = new FrameLayout(context);

        ViewGroup parent = (ViewGroup) this.target.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(this.target);
            ViewGroup.LayoutParams params = this.target.getLayoutParams();
            parent.removeViewAt(index);
            parent.addView(container, index, params);
        }
        container.addView(this.target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // a fresh instance of every registered callback for this service
        for (Callback prototype : builder.getCallbacks()) {
            callbacks.put(prototype.getClass(), newCallback(prototype.getClass()));
        }
        Class<? extends Callback> defaultCallback = builder.getDefaultCallback();
        showCallback(defaultCallback == null ? SuccessCallback.class : defaultCallback);
    }

    public void showSuccess() {
        showCallback(SuccessCallback.class);
    }

    /** Shows the callback's page over the hidden target (SuccessCallback shows the target). */
    public void showCallback(final Class<? extends Callback> callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> showCallback(callback));
            return;
        }
        for (Map.Entry<Class<? extends Callback>, View> entry : pages.entrySet()) {
            if (entry.getKey() != callback) {
                entry.getValue().setVisibility(View.GONE);
            }
        }
        if (callback == SuccessCallback.class) {
            target.setVisibility(View.VISIBLE);
            return;
        }
        View page = pageOf(callback);
        target.setVisibility(View.INVISIBLE);
        page.setVisibility(View.VISIBLE);
        page.bringToFront();
    }

    /** Applies transport to the callback's page now (the page is kept, so it stays applied). */
    public LoadService<T> setCallBack(Class<? extends Callback> callback, Transport transport) {
        if (transport == null) {
            return this;
        }
        if (callback == SuccessCallback.class) {
            transport.order(context, target);
        } else {
            transport.order(context, pageOf(callback));
        }
        return this;
    }

    private View pageOf(Class<? extends Callback> callbackClass) {
        Callback callback = callbacks.get(callbackClass);
        // A callback class that was never registered is made here, unlike LoadSir, which throws
        // IllegalArgumentException for a callback it does not have.
        if (callback == null) {
            // not registered on the builder (e.g. LoadSir not committed yet): made on first use
            callback = newCallback(callbackClass);
            callbacks.put(callbackClass, callback);
        }
        View page = pages.get(callbackClass);
        if (page == null) {
            page = callback.obtainRootView(container);
            page.setVisibility(View.GONE);
            container.addView(page, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            pages.put(callbackClass, page);
        }
        return page;
    }

    private Callback newCallback(Class<? extends Callback> callbackClass) {
        try {
            java.lang.reflect.Constructor<? extends Callback> constructor = callbackClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance().setCallback(context, onReloadListener);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(callbackClass.getName() + " needs a no-arg constructor", e);
        }
    }

    /**
     * Only a View is accepted here, unlike LoadSir, which also takes an Activity and wraps its
     * content view.
     */
    private static View resolveTarget(Object target) {
        if (target instanceof View) {
            return (View) target;
        }
        throw new IllegalArgumentException("LoadSir target must be a View: " + target);
    }
}
