/*
 * Runnable with no state whose run always ends by throwing NullPointerException.
 */
package app.render;

import kotlin.Metadata;

@Metadata
public final class StubTask implements Runnable {

    @Override
    public final void run() {
        throw new NullPointerException();
    }

}
