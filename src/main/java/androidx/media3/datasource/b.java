/*
 * Callable holding a tag and two untyped arguments, so one class serves several deferred calls.
 * call() casts the stored objects to the types that the tag's branch expects and returns that
 * branch's result. A wrong argument type surfaces as ClassCastException only when call() runs.
 */
package androidx.media3.datasource;

import android.net.Uri;

import com.google.common.base.d1_2;
import com.google.common.util.concurrent.w_2;

import java.util.concurrent.Callable;

public final class b implements Callable {
    public final int a;
    public final Object b;
    public final Object c;

    @Override
    public final Object call() throws Exception {
        // Tags 0 and 1 pass byte data or a Uri to DataSourceBitmapLoader; any other value takes
        // the renaming branch.
        int type = this.a;
        Object callable = this.c;
        Object original = this.b;

        switch (type) {
            case 0:
                DataSourceBitmapLoader loader0 = (DataSourceBitmapLoader) original;
                byte[] handler = (byte[]) callable;

                return DataSourceBitmapLoader.c(loader0, handler);

            case 1:
                DataSourceBitmapLoader loader1 = (DataSourceBitmapLoader) original;
                Uri handler1 = (Uri) callable;

                return DataSourceBitmapLoader.b(loader1, handler1);

            default:
                // Runs the callable with the thread temporarily renamed
                d1_2 renamedRunnable =
                        (d1_2) original;
                Callable originalCallable = (Callable) callable;

                Thread currentThread = Thread.currentThread();
                String oldName = currentThread.getName();
                // oldName is read before this call so the finally block can put it back. That
                // happens only when this call returned true, and it also happens when the wrapped
                // call throws.
                boolean shouldRestoreName = w_2.a((String) renamedRunnable.get(), currentThread);
                try {
                    return originalCallable.call();
                } finally {
                    if (shouldRestoreName) {
                        w_2.a(oldName, currentThread);
                    }
                }
        }
    }

    public b(Object main, Object asyncCall, int type) {
        this.a = type;
        this.b = main;
        this.c = asyncCall;
    }
}
