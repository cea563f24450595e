package app.resources;

/**
 * Layout resource IDs use the same 0xPPTTEEEE packing with type byte 0x0b. A value that does not
 * match the packaged resource table makes inflation pick the wrong layout or throw
 * Resources.NotFoundException.
 */
public final class LayoutIds {

    public final static int abc_action_bar_title_item = 0x7f0b0000;
    public final static int abc_action_bar_up_container = 0x7f0b0001;
    public final static int abc_action_menu_item_layout = 0x7f0b0002;
    public final static int abc_action_menu_layout = 0x7f0b0003;
    public final static int abc_action_mode_bar = 0x7f0b0004;
    public final static int abc_action_mode_close_item_material = 0x7f0b0005;
    public final static int abc_activity_chooser_view = 0x7f0b0006;
    public final static int abc_activity_chooser_view_list_item = 0x7f0b0007;
    public final static int abc_alert_dialog_button_bar_material = 0x7f0b0008;
    public final static int abc_alert_dialog_material = 0x7f0b0009;
    public final static int abc_alert_dialog_title_material = 0x7f0b000A;
    public final static int abc_cascading_menu_item_layout = 0x7f0b000B;
    public final static int abc_dialog_title_material = 0x7f0b000C;
    public final static int abc_expanded_menu_layout = 0x7f0b000D;
    public final static int abc_list_menu_item_checkbox = 0x7f0b000E;
    public final static int abc_list_menu_item_icon = 0x7f0b000F;
    public final static int abc_list_menu_item_layout = 0x7f0b0010;
    public final static int abc_list_menu_item_radio = 0x7f0b0011;
    public final static int abc_popup_menu_header_item_layout = 0x7f0b0012;
    public final static int abc_popup_menu_item_layout = 0x7f0b0013;
    public final static int abc_screen_content_include = 0x7f0b0014;
    public final static int abc_screen_simple = 0x7f0b0015;
    public final static int abc_screen_simple_overlay_action_mode = 0x7f0b0016;
    public final static int abc_screen_toolbar = 0x7f0b0017;
    public final static int abc_search_dropdown_item_icons_2line = 0x7f0b0018;
    public final static int abc_search_view = 0x7f0b0019;
    public final static int abc_select_dialog_material = 0x7f0b001A;
    public final static int abc_tooltip = 0x7f0b001B;
    /**
     * Entry 0x001C is skipped between abc_tooltip and custom_dialog. Indices only need to be
     * unique within the layout type, so the neighbouring IDs are not shifted to fill it.
     */
    public final static int custom_dialog = 0x7f0b001D;
    /**
     * 0x7f0b00E6 is package 0x7f, type 0x0b, entry 0x00E6 = 230.
     */
    public final static int notification_action = 0x7f0b00E6;
    public final static int notification_action_tombstone = 0x7f0b00E7;
    public final static int notification_template_custom_big = 0x7f0b00EE;
    public final static int notification_template_icon_group = 0x7f0b00EF;
    public final static int notification_template_part_chronometer = 0x7f0b00F3;
    public final static int notification_template_part_time = 0x7f0b00F4;
    public final static int select_dialog_item_material = 0x7f0b00F9;
    public final static int select_dialog_multichoice_material = 0x7f0b00FA;
    public final static int select_dialog_singlechoice_material = 0x7f0b00FB;
    public final static int support_simple_spinner_dropdown_item = 0x7f0b00FC;
}
