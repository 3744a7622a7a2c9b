/*
 * Its static initializer creates one SimpleLoadMoreView when the class initializes, then drops it.
 */
package app.loadmore;

import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView;

public final class LoadMoreInit {
    static {
        new SimpleLoadMoreView();
    }
}
