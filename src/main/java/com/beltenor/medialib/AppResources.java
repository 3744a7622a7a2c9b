package com.beltenor.medialib;

/**
 * Resource IDs used in this module.
 */
public final class AppResources 
{

    /**
     * Layout resources
     */
    public static final class LayoutResources 
    {
        /**
         * These are fixed ints, not R references, so they are correct only while they equal the
         * IDs the build assigns. They are not final.
         */
        public static int activity_screencapture = 0x7f0d0031;
        public static int float_image = 0x7f0d0058;
    }

    /**
     * Id resources
     */
    public static final class IdResources 
    {
        public static int img_dot = 0x7f0a014f;
        public static int layout_main = 0x7f0a0182;
    }

    /**
     * Drawable resources
     */
    public static final class DrawableResources 
    {
        public static int ic_ul_desk = 0x7f08014a;
    }

    /**
     * Style resources
     */
    public static final class StyleResources 
    {
        public static int TransTheme = 0x7f120315;
    }
}
