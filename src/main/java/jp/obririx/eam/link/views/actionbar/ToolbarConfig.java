/*
 * Holds what CustomToolbar.applyConfig draws for one screen: visibility, title, up to four icons,
 * an optional text action button, and a badge count or subtitle. The shorter constructors all
 * delegate to the full one, leaving unused slots null and the badge at 0. The title, icons and
 * action button can be replaced later through setters, while the screen tag, visibility, subtitle
 * and badge count stay fixed. The nested classes are immutable value holders.
 */
package jp.obririx.eam.link.views.actionbar;

import android.view.View;

import jp.obririx.eam.link.navigation.Screen;

public class ToolbarConfig {
    /**
     * Not read by CustomToolbar; it only identifies the screen and appears in toString.
     */
    public final Screen fragmentTag;
    public final boolean visible;
    public final String subtitle;
    private ActionButton buttonText;
    private ToolbarIcon leftIcon;
    private ToolbarIcon leftSecondIcon;
    private ToolbarIcon rightIcon;
    private ToolbarIcon rightSecondIcon;
    private ToolbarTitle title;
    /**
     * CustomToolbar shows this count only when the subtitle is empty and no action button is set.
     * Values above 99 display as 99+.
     */
    public final int badgeCount;

    // Constructor without title, icons or button
    public ToolbarConfig(Screen fragmentTag, boolean visible) {
        // With visible true, applyConfig still draws a default empty white title, since it
        // substitutes one for a null title.
        this(fragmentTag, visible, null, null, null, null, null, null, 0, null);
    }

    /**
     * Title-and-button form: always visible, left icon only, no right icons, badge 0 and no
     * subtitle.
     */
    public ToolbarConfig(Screen fragmentTag, CustomToolbar.BarColor barColor, String title, int backgroundColor, ToolbarIcon leftIcon, ActionButton buttonText) {
        this(fragmentTag, true, new ToolbarTitle(barColor, title, backgroundColor), leftIcon, null, null, null, buttonText, 0, null);
    }

    /**
     * Title-and-icons form: always visible, with all four icon slots and a badge count, but no
     * action button or subtitle.
     */
    public ToolbarConfig(Screen fragmentTag, CustomToolbar.BarColor barColor, String title, int backgroundColor, ToolbarIcon leftIcon, ToolbarIcon leftSecondIcon, ToolbarIcon rightIcon, ToolbarIcon rightSecondIcon, int badgeCount) {
        this(fragmentTag, true, new ToolbarTitle(barColor, title, backgroundColor), leftIcon, leftSecondIcon, rightIcon, rightSecondIcon, null, badgeCount, null);
    }

    /**
     * Every other constructor ends here. Any object argument may be null, which CustomToolbar
     * reads as an empty slot.
     */
    public ToolbarConfig(
            Screen fragmentTag,
            boolean visible,
            ToolbarTitle title,
            ToolbarIcon leftIcon,
            ToolbarIcon leftSecondIcon,
            ToolbarIcon rightIcon,
            ToolbarIcon rightSecondIcon,
            ActionButton buttonText,
            int badgeCount,
            String subtitle) {
        this.fragmentTag = fragmentTag;
        this.visible = visible;
        this.title = title;
        this.leftIcon = leftIcon;
        this.leftSecondIcon = leftSecondIcon;
        this.rightIcon = rightIcon;
        this.rightSecondIcon = rightSecondIcon;
        this.buttonText = buttonText;
        this.badgeCount = badgeCount;
        this.subtitle = subtitle;
    }

    public ActionButton getButtonText() {
        return buttonText;
    }

    public ToolbarIcon getLeftIcon() {
        return leftIcon;
    }

    public ToolbarIcon getLeftSecondIcon() {
        return leftSecondIcon;
    }

    public ToolbarIcon getRightIcon() {
        return rightIcon;
    }

    public ToolbarIcon getRightSecondIcon() {
        return rightSecondIcon;
    }

    public ToolbarTitle getTitle() {
        return title;
    }

    /**
     * True when either left slot holds a MENU icon; the right slots aren't checked. A null icon
     * counts as no icon.
     */
    public boolean hasMenuIcon() {
        CustomToolbar.IconType left = null;
        CustomToolbar.IconType leftSecond = null;
        if (leftIcon != null) {
            left = leftIcon.type;
        }
        if (leftSecondIcon != null) {
            leftSecond = leftSecondIcon.type;
        }
        return left == CustomToolbar.IconType.MENU || leftSecond == CustomToolbar.IconType.MENU;
    }

    /**
     * Replaces all four icons at once, and a null clears a slot. The change shows only on the next
     * applyConfig.
     */
    public void setIcons(ToolbarIcon left, ToolbarIcon leftSecond, ToolbarIcon right, ToolbarIcon rightSecond) {
        this.leftIcon = left;
        this.leftSecondIcon = leftSecond;
        this.rightIcon = right;
        this.rightSecondIcon = rightSecond;
    }

    public void setButtonText(ActionButton buttonText) {
        this.buttonText = buttonText;
    }

    /**
     * Builds a new ToolbarTitle, because the holder's fields are final.
     */
    public void setTitle(CustomToolbar.BarColor color, String title, int backgroundColor) {
        this.title = new ToolbarTitle(color, title, backgroundColor);
    }

    /**
     * Multi-line debug dump. The subtitle isn't included, and the nested holders print with
     * Object's default toString.
     */
    @Override
    public String toString() {
        return super.toString() + " {" +
                "\n    fragmentTag     : " + fragmentTag +
                "\n    isVisibility    : " + visible +
                "\n    mToolbarTitle   : " + title +
                "\n    mLeftIcon       : " + leftIcon +
                "\n    mLeftSecondIcon : " + leftSecondIcon +
                "\n    mRightIcon      : " + rightIcon +
                "\n    mRightSecondIcon: " + rightSecondIcon +
                "\n    mButtonText     : " + buttonText +
                "\n    badgeCount      : " + badgeCount +
                "\n}";
    }

    /**
     * Text button for the toolbar's right side. CustomToolbar shows it only when its text is
     * non-empty.
     */
    public static class ActionButton {
        public final String text;
        public final View.OnClickListener clickListener;
        public final boolean enabled;

        public ActionButton(String text, View.OnClickListener clickListener) {
            this(text, clickListener, false);
        }

        public ActionButton(String text, View.OnClickListener clickListener, boolean enabled) {
            this.text = text;
            this.clickListener = clickListener;
            this.enabled = enabled;
        }
    }

    /**
     * A null type, like a null ToolbarIcon, makes CustomToolbar treat the slot as empty.
     */
    public static class ToolbarIcon {
        public final CustomToolbar.IconType type;
        public final View.OnClickListener clickListener;

        /**
         * With no listener, the button shows but a click does nothing.
         */
        public ToolbarIcon(CustomToolbar.IconType type) {
            this(type, null);
        }

        public ToolbarIcon(CustomToolbar.IconType type, View.OnClickListener clickListener) {
            this.type = type;
            this.clickListener = clickListener;
        }
    }

    public static class ToolbarTitle {
        public final CustomToolbar.BarColor color;
        public final String text;
        public final int backgroundColor;

        /**
         * The default applyConfig uses when no title is set: white, empty text that hides the
         * title view, and background color 0.
         */
        public ToolbarTitle() {
            this(CustomToolbar.BarColor.WHITE, "", 0);
        }

        public ToolbarTitle(CustomToolbar.BarColor color, String text, int backgroundColor) {
            this.color = color;
            this.text = text;
            this.backgroundColor = backgroundColor;
        }
    }
}
