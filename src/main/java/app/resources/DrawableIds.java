package app.resources;

/**
 * Each constant is an Android resource ID packed as 0xPPTTEEEE: package byte 0x7f for the app's
 * own package, type byte 0x07 shared by every drawable here, and a 16-bit entry index. The values
 * must match the resource table packaged with the app. A changed or invented number makes a lookup
 * resolve to a different drawable or fail with Resources.NotFoundException.
 */
public final class DrawableIds {

    /**
     * These are static final ints with constant initializers, so they are compile-time constants
     * that Java inlines into every class reading them. A changed value only reaches those classes
     * once they are recompiled. Being constants also lets them serve as switch case labels.
     */
    public final static int abc_ab_share_pack_mtrl_alpha = 0x7f070006;
    public final static int abc_action_bar_item_background_material = 0x7f070007;
    public final static int abc_btn_borderless_material = 0x7f070008;
    public final static int abc_btn_check_material = 0x7f070009;
    /**
     * Example: 0x7f07000A splits into package 0x7f, type 0x07 and entry 0x000A, which is index 10
     * within the drawable type.
     */
    public final static int abc_btn_check_material_anim = 0x7f07000A;
    public final static int abc_btn_check_to_on_mtrl_000 = 0x7f07000B;
    public final static int abc_btn_check_to_on_mtrl_015 = 0x7f07000C;
    public final static int abc_btn_colored_material = 0x7f07000D;
    public final static int abc_btn_default_mtrl_shape = 0x7f07000E;
    public final static int abc_btn_radio_material = 0x7f07000F;
    public final static int abc_btn_radio_material_anim = 0x7f070010;
    public final static int abc_btn_radio_to_on_mtrl_000 = 0x7f070011;
    public final static int abc_btn_radio_to_on_mtrl_015 = 0x7f070012;
    public final static int abc_btn_switch_to_on_mtrl_00001 = 0x7f070013;
    public final static int abc_btn_switch_to_on_mtrl_00012 = 0x7f070014;
    public final static int abc_cab_background_internal_bg = 0x7f070015;
    public final static int abc_cab_background_top_material = 0x7f070016;
    public final static int abc_cab_background_top_mtrl_alpha = 0x7f070017;
    public final static int abc_control_background_material = 0x7f070018;
    public final static int abc_dialog_material_background = 0x7f070019;
    public final static int abc_edit_text_material = 0x7f07001A;
    public final static int abc_ic_ab_back_material = 0x7f07001B;
    public final static int abc_ic_arrow_drop_right_black_24dp = 0x7f07001C;
    public final static int abc_ic_clear_material = 0x7f07001D;
    public final static int abc_ic_commit_search_api_mtrl_alpha = 0x7f07001E;
    public final static int abc_ic_go_search_api_material = 0x7f07001F;
    public final static int abc_ic_menu_copy_mtrl_am_alpha = 0x7f070020;
    public final static int abc_ic_menu_cut_mtrl_alpha = 0x7f070021;
    public final static int abc_ic_menu_overflow_material = 0x7f070022;
    public final static int abc_ic_menu_paste_mtrl_am_alpha = 0x7f070023;
    public final static int abc_ic_menu_selectall_mtrl_alpha = 0x7f070024;
    public final static int abc_ic_menu_share_mtrl_alpha = 0x7f070025;
    public final static int abc_ic_search_api_material = 0x7f070026;
    public final static int abc_ic_star_black_16dp = 0x7f070027;
    public final static int abc_ic_star_black_36dp = 0x7f070028;
    public final static int abc_ic_star_black_48dp = 0x7f070029;
    public final static int abc_ic_star_half_black_16dp = 0x7f07002A;
    public final static int abc_ic_star_half_black_36dp = 0x7f07002B;
    public final static int abc_ic_star_half_black_48dp = 0x7f07002C;
    public final static int abc_ic_voice_search_api_material = 0x7f07002D;
    public final static int abc_item_background_holo_dark = 0x7f07002E;
    public final static int abc_item_background_holo_light = 0x7f07002F;
    public final static int abc_list_divider_material = 0x7f070030;
    public final static int abc_list_divider_mtrl_alpha = 0x7f070031;
    public final static int abc_list_focused_holo = 0x7f070032;
    public final static int abc_list_longpressed_holo = 0x7f070033;
    public final static int abc_list_pressed_holo_dark = 0x7f070034;
    public final static int abc_list_pressed_holo_light = 0x7f070035;
    public final static int abc_list_selector_background_transition_holo_dark = 0x7f070036;
    public final static int abc_list_selector_background_transition_holo_light = 0x7f070037;
    public final static int abc_list_selector_disabled_holo_dark = 0x7f070038;
    public final static int abc_list_selector_disabled_holo_light = 0x7f070039;
    public final static int abc_list_selector_holo_dark = 0x7f07003A;
    public final static int abc_list_selector_holo_light = 0x7f07003B;
    public final static int abc_menu_hardkey_panel_mtrl_mult = 0x7f07003C;
    public final static int abc_popup_background_mtrl_mult = 0x7f07003D;
    public final static int abc_ratingbar_indicator_material = 0x7f07003E;
    public final static int abc_ratingbar_material = 0x7f07003F;
    public final static int abc_ratingbar_small_material = 0x7f070040;
    public final static int abc_scrubber_control_off_mtrl_alpha = 0x7f070041;
    public final static int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f070042;
    public final static int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f070043;
    public final static int abc_scrubber_primary_mtrl_alpha = 0x7f070044;
    public final static int abc_scrubber_track_mtrl_alpha = 0x7f070045;
    public final static int abc_seekbar_thumb_material = 0x7f070046;
    public final static int abc_seekbar_tick_mark_material = 0x7f070047;
    public final static int abc_seekbar_track_material = 0x7f070048;
    public final static int abc_spinner_mtrl_am_alpha = 0x7f070049;
    public final static int abc_spinner_textfield_background_material = 0x7f07004A;
    public final static int abc_switch_thumb_material = 0x7f07004B;
    public final static int abc_switch_track_mtrl_alpha = 0x7f07004C;
    public final static int abc_tab_indicator_material = 0x7f07004D;
    public final static int abc_tab_indicator_mtrl_alpha = 0x7f07004E;
    public final static int abc_text_cursor_material = 0x7f07004F;
    public final static int abc_text_select_handle_left_mtrl_dark = 0x7f070050;
    public final static int abc_text_select_handle_left_mtrl_light = 0x7f070051;
    public final static int abc_text_select_handle_middle_mtrl_dark = 0x7f070052;
    public final static int abc_text_select_handle_middle_mtrl_light = 0x7f070053;
    public final static int abc_text_select_handle_right_mtrl_dark = 0x7f070054;
    public final static int abc_text_select_handle_right_mtrl_light = 0x7f070055;
    public final static int abc_textfield_activated_mtrl_alpha = 0x7f070056;
    public final static int abc_textfield_default_mtrl_alpha = 0x7f070057;
    public final static int abc_textfield_search_activated_mtrl_alpha = 0x7f070058;
    public final static int abc_textfield_search_default_mtrl_alpha = 0x7f070059;
    public final static int abc_textfield_search_material = 0x7f07005A;
    public final static int abc_vector_test = 0x7f07005B;
    /**
     * Entry indices jump here from 0x5B to 0x9D. An ID only has to be unique within its type, not
     * contiguous with its neighbours, so the gap is left as is and nothing is renumbered to close
     * it.
     */
    public final static int btn_checkbox_checked_mtrl = 0x7f07009D;
    public final static int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f07009E;
    public final static int btn_checkbox_unchecked_mtrl = 0x7f07009F;
    public final static int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f0700A0;
    public final static int btn_radio_off_mtrl = 0x7f0700A1;
    public final static int btn_radio_off_to_on_mtrl_animation = 0x7f0700A2;
    public final static int btn_radio_on_mtrl = 0x7f0700A3;
    public final static int btn_radio_on_to_off_mtrl_animation = 0x7f0700A4;
    /**
     * Throughout this class the entry indices rise with the alphabetical order of the names. Here
     * 0x18A is entry 394 of the drawable type.
     */
    public final static int notification_action_background = 0x7f070188;
    public final static int notification_bg = 0x7f070189;
    public final static int notification_bg_low = 0x7f07018A;
    public final static int notification_bg_low_normal = 0x7f07018B;
    public final static int notification_bg_low_pressed = 0x7f07018C;
    public final static int notification_bg_normal = 0x7f07018D;
    public final static int notification_bg_normal_pressed = 0x7f07018E;
    public final static int notification_icon_background = 0x7f07018F;
    public final static int notification_template_icon_bg = 0x7f070190;
    public final static int notification_template_icon_low_bg = 0x7f070191;
    public final static int notification_tile_bg = 0x7f070192;
    public final static int notify_panel_notification_icon_bg = 0x7f070193;
    /**
     * 0x7f07022D is the highest ID in this class, entry 557 of type 0x07.
     */
    public final static int tooltip_frame_dark = 0x7f07022C;
    public final static int tooltip_frame_light = 0x7f07022D;
}
