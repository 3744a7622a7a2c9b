/*
 * Groups int constants by kind in nested classes for attributes, booleans, colours, dimensions,
 * drawables, ids, integers, layouts, strings, styles and styleables. Every field is public static
 * but not final, so none is a compile-time constant: the compiler reads them at run time instead
 * of inlining them, any code may reassign them, and none can be a switch case label. Styleable
 * pairs two int arrays with index fields naming positions in them.
 */
package app.resources2;

public final class AppResources {

    /**
     * Values rise in the same order as the names sort. 2130969095, 2130969102 and 2130969104 have
     * no field here, though the last two appear in the Styleable arrays.
     */
    public static final class Attr {
        public static int font = 2130969094;
        public static int fontProviderAuthority = 2130969096;
        public static int fontProviderCerts = 2130969097;
        public static int fontProviderFetchStrategy = 2130969098;
        public static int fontProviderFetchTimeout = 2130969099;
        public static int fontProviderPackage = 2130969100;
        public static int fontProviderQuery = 2130969101;
        public static int fontStyle = 2130969103;
        public static int fontWeight = 2130969105;
    }

    /**
     * Holds a single field.
     */
    public static final class Bool {
        public static int abc_action_bar_embed_tabs = 2131034112;
    }

    /**
     * Seven values, ascending with the names but not consecutive.
     */
    public static final class Color2 {
        public static int notification_action_color_filter = 2131100567;
        public static int notification_icon_bg_color = 2131100568;
        public static int notification_material_background_media_default_color = 2131100569;
        public static int primary_text_default_material_dark = 2131100589;
        public static int ripple_material_light = 2131100598;
        public static int secondary_text_default_material_dark = 2131100607;
        public static int secondary_text_default_material_light = 2131100608;
    }

    /**
     * Two runs of consecutive values: five compat_ fields from 2131165908 to 2131165912, and
     * fifteen notification_ fields from 2131168108 to 2131168122.
     */
    public static final class Dimen {
        public static int compat_button_inset_horizontal_material = 2131165908;
        public static int compat_button_inset_vertical_material = 2131165909;
        public static int compat_button_padding_horizontal_material = 2131165910;
        public static int compat_button_padding_vertical_material = 2131165911;
        public static int compat_control_corner_material = 2131165912;
        public static int notification_action_icon_size = 2131168108;
        public static int notification_action_text_size = 2131168109;
        public static int notification_big_circle_margin = 2131168110;
        public static int notification_content_margin_start = 2131168111;
        public static int notification_large_icon_height = 2131168112;
        public static int notification_large_icon_width = 2131168113;
        public static int notification_main_column_padding_top = 2131168114;
        public static int notification_media_narrow_margin = 2131168115;
        public static int notification_right_icon_size = 2131168116;
        public static int notification_right_side_padding_top = 2131168117;
        public static int notification_small_icon_background_padding = 2131168118;
        public static int notification_small_icon_size_as_large = 2131168119;
        public static int notification_subtext_size = 2131168120;
        public static int notification_top_pad = 2131168121;
        public static int notification_top_pad_large_text = 2131168122;
    }

    /**
     * Twelve fields with consecutive values from 2131231127 to 2131231138, in name order.
     */
    public static final class Drawable2 {
        public static int notification_action_background = 2131231127;
        public static int notification_bg = 2131231128;
        public static int notification_bg_low = 2131231129;
        public static int notification_bg_low_normal = 2131231130;
        public static int notification_bg_low_pressed = 2131231131;
        public static int notification_bg_normal = 2131231132;
        public static int notification_bg_normal_pressed = 2131231133;
        public static int notification_icon_background = 2131231134;
        public static int notification_template_icon_bg = 2131231135;
        public static int notification_template_icon_low_bg = 2131231136;
        public static int notification_tile_bg = 2131231137;
        public static int notify_panel_notification_icon_bg = 2131231138;
    }

    /**
     * Thirty fields whose values ascend with the names, with gaps, so neighbouring fields need not
     * hold adjacent numbers.
     */
    public static final class Id {
        public static int action0 = 2131361859;
        public static int action_container = 2131361870;
        public static int action_divider = 2131361872;
        public static int action_image = 2131361873;
        public static int action_text = 2131361879;
        public static int actions = 2131361880;
        public static int async = 2131361895;
        public static int blocking = 2131361905;
        public static int cancel_action = 2131361935;
        public static int chronometer = 2131361948;
        public static int end_padder = 2131362023;
        public static int forever = 2131362094;
        public static int icon = 2131362118;
        public static int icon_group = 2131362119;
        public static int info = 2131362138;
        public static int italic = 2131362144;
        public static int line1 = 2131362203;
        public static int line3 = 2131362204;
        public static int media_actions = 2131362252;
        public static int normal = 2131362303;
        public static int notification_background = 2131362305;
        public static int notification_main_column = 2131362306;
        public static int notification_main_column_container = 2131362307;
        public static int right_icon = 2131362362;
        public static int right_side = 2131362363;
        public static int status_bar_latest_event_content = 2131362430;
        public static int text = 2131362452;
        public static int text2 = 2131362453;
        public static int time = 2131362469;
        public static int title = 2131362470;
    }

    /**
     * Inside AppResources the simple name Integer means this nested class, so code in this file
     * needing java.lang.Integer must spell out the full name; elsewhere this class is
     * AppResources.Integer.
     */
    public static final class Integer {
        public static int cancel_button_image_alpha = 2131427332;
        public static int status_bar_notification_info_maxnum = 2131427397;
    }

    /**
     * Fifteen fields with consecutive values from 2131558553 to 2131558567.
     */
    public static final class Layout {
        public static int notification_action = 2131558553;
        public static int notification_action_tombstone = 2131558554;
        public static int notification_media_action = 2131558555;
        public static int notification_media_cancel_action = 2131558556;
        public static int notification_template_big_media = 2131558557;
        public static int notification_template_big_media_custom = 2131558558;
        public static int notification_template_big_media_narrow = 2131558559;
        public static int notification_template_big_media_narrow_custom = 2131558560;
        public static int notification_template_custom_big = 2131558561;
        public static int notification_template_icon_group = 2131558562;
        public static int notification_template_lines_media = 2131558563;
        public static int notification_template_media = 2131558564;
        public static int notification_template_media_custom = 2131558565;
        public static int notification_template_part_chronometer = 2131558566;
        public static int notification_template_part_time = 2131558567;
    }

    /**
     * Holds a single field.
     */
    public static final class Strings {
        public static int status_bar_notification_info_overflow = 2131820868;
    }

    /**
     * Ten TextAppearance_ fields run consecutively from 2131886574 to 2131886583; the two Widget_
     * fields follow at 2131886943 and 2131886944.
     */
    public static final class Style {
        public static int TextAppearance_Compat_Notification = 2131886574;
        public static int TextAppearance_Compat_Notification_Info = 2131886575;
        public static int TextAppearance_Compat_Notification_Info_Media = 2131886576;
        public static int TextAppearance_Compat_Notification_Line2 = 2131886577;
        public static int TextAppearance_Compat_Notification_Line2_Media = 2131886578;
        public static int TextAppearance_Compat_Notification_Media = 2131886579;
        public static int TextAppearance_Compat_Notification_Time = 2131886580;
        public static int TextAppearance_Compat_Notification_Time_Media = 2131886581;
        public static int TextAppearance_Compat_Notification_Title = 2131886582;
        public static int TextAppearance_Compat_Notification_Title_Media = 2131886583;
        public static int Widget_Compat_NotificationActionContainer = 2131886943;
        public static int Widget_Compat_NotificationActionText = 2131886944;
    }

    /**
     * Each Name_attr field is an index into the array Name; e.g. FontFamily_fontProviderAuthority
     * = 0 selects FontFamily[0] = 2130969096, the same value as Attr.fontProviderAuthority.
     */
    public static final class Styleable {
        public static int FontFamily_fontProviderAuthority = 0;
        public static int FontFamily_fontProviderCerts = 1;
        public static int FontFamily_fontProviderFetchStrategy = 2;
        public static int FontFamily_fontProviderFetchTimeout = 3;
        public static int FontFamily_fontProviderPackage = 4;
        public static int FontFamily_fontProviderQuery = 5;
        /**
         * Index 6 selects 2130969102, a value with no field in Attr.
         */
        public static int FontFamily_fontProviderSystemFontFamily = 6;
        /**
         * The android_ indices are not in declaration order (font 0, fontWeight 1, fontStyle 2,
         * ttcIndex 3, fontVariationSettings 4), so look entries up through these fields, never by
         * their position in this list.
         */
        public static int FontFamilyFont_android_font = 0;
        public static int FontFamilyFont_android_fontStyle = 2;
        public static int FontFamilyFont_android_fontVariationSettings = 4;
        public static int FontFamilyFont_android_fontWeight = 1;
        public static int FontFamilyFont_android_ttcIndex = 3;
        /**
         * FontFamilyFont[5] = 2130969094 equals Attr.font; likewise index 6 gives Attr.fontStyle
         * and index 8 gives Attr.fontWeight.
         */
        public static int FontFamilyFont_font = 5;
        public static int FontFamilyFont_fontStyle = 6;
        public static int FontFamilyFont_fontVariationSettings = 7;
        public static int FontFamilyFont_fontWeight = 8;
        public static int FontFamilyFont_ttcIndex = 9;

        /**
         * Seven entries for indices 0 to 6, in ascending value; the array and its elements are
         * public and mutable, so a change here is seen by every reader.
         */
        public static int[] FontFamily = {
            2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101,
            2130969102
        };

        /**
         * Ten entries for indices 0 to 9, in ascending value; indices 7 and 9 hold 2130969104 and
         * 2130969835, which have no Attr field.
         */
        public static int[] FontFamilyFont = {
            16844082, 16844083, 16844095, 16844143, 16844144, 2130969094,
            2130969103, 2130969104, 2130969105, 2130969835
        };
    }
}
