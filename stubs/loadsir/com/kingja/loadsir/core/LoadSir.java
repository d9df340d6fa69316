// Stand-in for LoadSir (com.kingja.loadsir), written from the app's calls: LoadSir with only the members it uses.
package com.kingja.loadsir.core;

import com.kingja.loadsir.callback.Callback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// Stand-in for LoadSir: the app-wide list of state pages (set once with beginBuilder()...commit())
// and register(), which wraps a view so those pages can be shown in its place.
public class LoadSir {
    private static volatile LoadSir loadSir;
    private volatile Builder builder;

    private LoadSir(Builder builder) {
        this.builder = builder;
    }

    public static LoadSir getDefault() {
        if (loadSir == null) {
            synchronized (LoadSir.class) {
                if (loadSir == null) {
                    loadSir = new LoadSir(new Builder());
                }
            }
        }
        return loadSir;
    }

    public static Builder beginBuilder() {
        return new Builder();
    }

    /** Wraps target (a View) and shows the default callback. */
    @SuppressWarnings("rawtypes")
    public LoadService register(Object target) {
        return register(target, null);
    }

    /** As register(target); a tap on a state page calls onReloadListener. */
    @SuppressWarnings("rawtypes")
    public LoadService register(Object target, Callback.OnReloadListener onReloadListener) {
        return new LoadService<Object>(target, onReloadListener, builder);
    }

    public static class Builder {
        private final List<Callback> callbacks = new ArrayList<>();
        private Class<? extends Callback> defaultCallback;

        public Builder addCallback(Callback callback) {
            callbacks.add(callback);
            return this;
        }

        public Builder setDefaultCallback(Class<? extends Callback> defaultCallback) {
            this.defaultCallback = defaultCallback;
            return this;
        }

        /** Makes this the configuration of LoadSir.getDefault(). */
        public void commit() {
            getDefault().builder = this;
        }

        List<Callback> getCallbacks() {
            synchronized (this) {
                return Collections.unmodifiableList(new ArrayList<>(callbacks));
            }
        }

        Class<? extends Callback> getDefaultCallback() {
            return defaultCallback;
        }
    }
}
