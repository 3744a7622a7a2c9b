/*
 * Holds one style id as a public static, non-final int nested under Styles.
 */
package app.theme;

public final class ThemeResources {

    public static final class Styles {
        public static int TransTheme = 2131886869;
    }
}
