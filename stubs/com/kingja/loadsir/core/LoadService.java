// Stand-in for LoadSir's LoadService: a frame put in the target's place that shows the target or a callback page.
package com.kingja.loadsir.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoadService {
    private final FrameLayout loadLayout;
    private final View target;
    private final Callback.OnReloadListener listener;
    private final Map<Class<? extends Callback>, Callback> callbacks = new HashMap<>();
    private View current;

    LoadService(View target, List<Callback> registered, Callback.OnReloadListener listener) {
        this.target = target;
        this.listener = listener;
        loadLayout = new FrameLayout(target.getContext());
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            parent.removeViewAt(index);
            parent.addView(loadLayout, index, lp);
        }
        loadLayout.addView(target, new FrameLayout.LayoutParams(-1, -1));
        current = target;
        for (Callback c : registered) {
            Callback own = c;
            try {
                own = c.getClass().getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException ignored) {
            }
            callbacks.put(c.getClass(), own);
        }
    }

    public FrameLayout getLoadLayout() {
        return loadLayout;
    }

    /**
     * Unlike LoadSir, which posts the switch to the main thread when called from another thread,
     * this stub swaps the views on the calling thread.
     */
    public void showCallback(Class<? extends Callback> callback) {
        Callback c = callbacks.get(callback);
        if (c == null) throw new IllegalArgumentException("Callback not registered: " + callback.getName());
        View v = c.getRootView(loadLayout.getContext(), listener);
        if (v.getParent() == null) loadLayout.addView(v, new FrameLayout.LayoutParams(-1, -1));
        if (show(v)) c.onAttach(loadLayout.getContext(), v);
    }

    public void showSuccess() {
        show(target);
    }

    private boolean show(View v) {
        for (int i = 0; i < loadLayout.getChildCount(); i++) {
            View child = loadLayout.getChildAt(i);
            child.setVisibility(child == v ? View.VISIBLE : View.GONE);
        }
        boolean changed = current != v;
        current = v;
        return changed;
    }
}
