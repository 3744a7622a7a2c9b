package app.marker;

public final class FeatureFlags {
    /**
     * Starts false and is public and non-final, so any caller can change it.
     */
    public static boolean enabled;

    static {
        // Instance is created only for the side effects of its construction.
        new androidx.compose.ui.graphics.colorspace.a_2(14);
    }

    public interface FlagMarker {
    }

    public static final class Placeholder {}
}
