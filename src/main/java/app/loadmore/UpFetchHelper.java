/*
 * Stores whatever listener setOnUpFetchListener receives, null included, in a public field, and
 * does nothing else with it.
 */
package app.loadmore;

import com.chad.library.adapter.base.listener.OnUpFetchListener;
import com.chad.library.adapter.base.listener.UpFetchListenerImp;

import org.jetbrains.annotations.Nullable;

public class UpFetchHelper implements UpFetchListenerImp {
    public OnUpFetchListener upFetchListener;

    @Override
    public void setOnUpFetchListener(@Nullable OnUpFetchListener listener) {
        upFetchListener = listener;
    }
}
