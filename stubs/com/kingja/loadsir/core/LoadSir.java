// Stand-in for LoadSir's LoadSir: holds the app's callbacks and wraps views in load layouts.
package com.kingja.loadsir.core;

import android.view.View;

import com.kingja.loadsir.callback.Callback;

import java.util.ArrayList;
import java.util.List;

public class LoadSir {
    private static LoadSir defaultSir;
    private final List<Callback> callbacks;

    private LoadSir(List<Callback> callbacks) {
        this.callbacks = callbacks;
    }

    public static synchronized LoadSir getDefault() {
        if (defaultSir == null) defaultSir = new LoadSir(new ArrayList<>());
        return defaultSir;
    }

    public static Builder beginBuilder() {
        return new Builder();
    }

    /**
     * Only a View target is taken here, unlike LoadSir, whose register accepts any Object target
     * and also wraps an Activity's content view.
     */
    public LoadService register(View target, Callback.OnReloadListener listener) {
        return new LoadService(target, callbacks, listener);
    }

    public static class Builder {
        private final List<Callback> callbacks = new ArrayList<>();

        public Builder addCallback(Callback callback) {
            callbacks.add(callback);
            return this;
        }

        public LoadSir build() {
            return new LoadSir(callbacks);
        }

        public void commit() {
            synchronized (LoadSir.class) {
                defaultSir = new LoadSir(callbacks);
            }
        }
    }
}
