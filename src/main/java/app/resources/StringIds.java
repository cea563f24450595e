package app.resources;

/**
 * String resource IDs, with type byte 0x0e in the 0xPPTTEEEE layout. As compile-time constants
 * they are inlined into callers, which must be rebuilt when a value changes. Each value must match
 * the packaged resource table.
 */
public final class StringIds {
    
    public final static int abc_action_bar_home_description = 0x7f0e0000;
    public final static int abc_action_bar_up_description = 0x7f0e0001;
    public final static int abc_action_menu_overflow_description = 0x7f0e0002;
    public final static int abc_action_mode_done = 0x7f0e0003;
    public final static int abc_activity_chooser_view_see_all = 0x7f0e0004;
    public final static int abc_activitychooserview_choose_application = 0x7f0e0005;
    public final static int abc_capital_off = 0x7f0e0006;
    public final static int abc_capital_on = 0x7f0e0007;
    public final static int abc_menu_alt_shortcut_label = 0x7f0e0008;
    public final static int abc_menu_ctrl_shortcut_label = 0x7f0e0009;
    public final static int abc_menu_delete_shortcut_label = 0x7f0e000A;
    public final static int abc_menu_enter_shortcut_label = 0x7f0e000B;
    public final static int abc_menu_function_shortcut_label = 0x7f0e000C;
    public final static int abc_menu_meta_shortcut_label = 0x7f0e000D;
    public final static int abc_menu_shift_shortcut_label = 0x7f0e000E;
    public final static int abc_menu_space_shortcut_label = 0x7f0e000F;
    public final static int abc_menu_sym_shortcut_label = 0x7f0e0010;
    public final static int abc_prepend_shortcut_label = 0x7f0e0011;
    public final static int abc_search_hint = 0x7f0e0012;
    public final static int abc_searchview_description_clear = 0x7f0e0013;
    public final static int abc_searchview_description_query = 0x7f0e0014;
    public final static int abc_searchview_description_search = 0x7f0e0015;
    public final static int abc_searchview_description_submit = 0x7f0e0016;
    public final static int abc_searchview_description_voice = 0x7f0e0017;
    public final static int abc_shareactionprovider_share_with = 0x7f0e0018;
    public final static int abc_shareactionprovider_share_with_application = 0x7f0e0019;
    public final static int abc_toolbar_collapse_description = 0x7f0e001A;
    public final static int search_menu_title = 0x7f0e0299;
    /**
     * Example: 0x7f0e02B6 is package 0x7f, type 0x0e, entry 0x02B6 = 694, the highest string index
     * in this class.
     */
    public final static int status_bar_notification_info_overflow = 0x7f0e02B6;
}
