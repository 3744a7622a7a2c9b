package app.loadmore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;

import org.junit.Test;

/** LoadMoreHelper: setting the load-more callback turns loading more on. */
public class LoadMoreHelperTest {

    @Test
    public void settingTheCallbackTurnsLoadMoreOnReadyForTheNextLoad() {
        LoadMoreHelper helper = new LoadMoreHelper();
        assertFalse(helper.tryLoadMore());
        OnLoadMoreListener listener = () -> { };
        helper.setOnLoadMoreListener(listener);
        assertSame(listener, helper.loadMoreListener);
        assertTrue(helper.loadMoreEnabled);
        assertEquals(LoadMoreStatus.Complete, helper.loadMoreStatus);
        assertTrue(helper.tryLoadMore());
        helper.setOnLoadMoreListener(null);
        assertFalse(helper.tryLoadMore());
    }
}
