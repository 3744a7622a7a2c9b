/*
 * Exposes an UpFetchHelper through one getter for code holding only this interface.
 */
package app.loadmore;

public interface UpFetchHelperProvider {
    UpFetchHelper getUpFetchHelper();
}
