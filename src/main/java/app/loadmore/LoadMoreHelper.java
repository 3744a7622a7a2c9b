package app.loadmore;

import app.listener.LoadMoreModule;
import app.listener.OnLoadMoreListener;

import com.chad.library.adapter.base.loadmore.LoadMoreStatus;

import kotlin.e0_2;

import org.jetbrains.annotations.Nullable;

@e0_2
public class LoadMoreHelper implements LoadMoreModule {
    public LoadMoreStatus loadMoreStatus;
    public boolean loadMoreEnabled;
    public OnLoadMoreListener loadMoreListener;

    @Override
    public void setOnLoadMoreListener(@Nullable OnLoadMoreListener listener) {
        loadMoreListener = listener;
        enableLoadMore();
    }

    public final boolean tryLoadMore() {
        // No listener or loading disabled means there is nothing to do.
        if (loadMoreListener == null || !loadMoreEnabled) {
            return false;
        }
        LoadMoreStatus status = LoadMoreStatus.Complete;
        // Fails with a NullPointerException once a listener is set and loading is enabled.
        throw null;
    }

    public final void enableLoadMore() {
        tryLoadMore();
        loadMoreEnabled = true;
        tryLoadMore();
    }
}
