// Replacement for android-weak-handler's WeakHandler: posts through a Handler that holds the runnable weakly; the WeakHandler keeps it alive.
package com.badoo.mobile.util;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class WeakHandler {

    private final Handler handler = new Handler(Looper.myLooper());
    private final Set<Runnable> pending = Collections.synchronizedSet(new HashSet<>());

    public final boolean postDelayed(Runnable r, long delayMillis) {
        // A runnable posted twice is held only once here, so its first run drops the strong hold.
        // The library keeps one per post.
        pending.add(r);
        return handler.postDelayed(new WeakRunnable(r, pending), delayMillis);
    }

    private static class WeakRunnable implements Runnable {
        private final WeakReference<Runnable> runnable;
        private final WeakReference<Set<Runnable>> owner;

        WeakRunnable(Runnable runnable, Set<Runnable> owner) {
            this.runnable = new WeakReference<>(runnable);
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void run() {
            Runnable r = runnable.get();
            Set<Runnable> set = owner.get();
            if (r != null) {
                if (set != null) {
                    set.remove(r);
                }
                r.run();
            }
        }
    }
}
