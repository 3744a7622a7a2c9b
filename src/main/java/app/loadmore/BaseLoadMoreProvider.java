/*
 * Exposes a BaseLoadMoreModule through one getter for code holding only this interface.
 */
package app.loadmore;

import com.chad.library.adapter.base.module.BaseLoadMoreModule;

public interface BaseLoadMoreProvider {
    BaseLoadMoreModule getLoadMoreModule();
}
