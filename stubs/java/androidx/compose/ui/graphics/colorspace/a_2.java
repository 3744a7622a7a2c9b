/*
 * Stand-in: an R8 merged-lambda class of Compose's colour spaces (no library holds it) that
 * app/marker/FeatureFlags creates for case 14; it keeps the case, as such a class does.
 */
package androidx.compose.ui.graphics.colorspace;

public final class a_2 {
    public final int a;

    public a_2(int a) {
        this.a = a;
    }
}
