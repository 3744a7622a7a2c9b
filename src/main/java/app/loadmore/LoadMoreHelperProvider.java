/*
 * Exposes a LoadMoreHelper through one getter for code holding only this interface.
 */
package app.loadmore;

public interface LoadMoreHelperProvider {
    LoadMoreHelper getLoadMoreHelper();
}
