/*
 * Tracks load-more state. Setting a listener, null included, enables loading. tryLoadMore sets the
 * status to Complete and returns true only while a listener is set and loading is on.
 */
package app.loadmore;

import com.chad.library.adapter.base.listener.LoadMoreListenerImp;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;

import org.jetbrains.annotations.Nullable;

public class LoadMoreHelper implements LoadMoreListenerImp {
    public LoadMoreStatus loadMoreStatus;
    public boolean loadMoreEnabled;
    public OnLoadMoreListener loadMoreListener;

    @Override
    public void setOnLoadMoreListener(@Nullable OnLoadMoreListener listener) {
        loadMoreListener = listener;
        enableLoadMore();
    }

    public final boolean tryLoadMore() {
        if (loadMoreListener == null || !loadMoreEnabled) {
            return false;
        }
        LoadMoreStatus status = LoadMoreStatus.Complete;
        // A listener is set and loading is on: the load-more item shows, ready for the next load.
        loadMoreStatus = status;
        return true;
    }

    /**
     * The first tryLoadMore runs before the flag is set, so on a first enable it changes nothing;
     * the second, run after, sets Complete when a listener exists.
     */
    public final void enableLoadMore() {
        tryLoadMore();
        loadMoreEnabled = true;
        tryLoadMore();
    }
}
