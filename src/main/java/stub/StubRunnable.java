/*
 * Runnable with no state whose run always throws NullPointerException.
 */
package stub;

import kotlin.Metadata;

@Metadata
public final class StubRunnable implements Runnable {

    @Override
    public final void run() {
        throw new NullPointerException();
    }
}
