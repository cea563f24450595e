/*
 * A toolbar that inflates a fixed layout of a title, a badge, four image buttons and two text
 * buttons, then redraws them from a ToolbarConfig through applyConfig. The title's bar color picks
 * which drawable set the icons come from and whether the title text is white or black. Left icons
 * are applied before right ones, because the right side reads the visibility the left pass just
 * set on the second left button. A text action button, when given, takes over the right side in
 * place of the icons and the badge.
 */
package jp.obririx.eam.link.views.actionbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import jp.obririx.eam.link.R;

public class CustomToolbar extends Toolbar {
	public enum BarColor {
		BLACK,
		GRAY,
		WHITE
	}
	public enum IconType {
		ALERT,
		BACK,
		CHANGE,
		CHANGE_ALERT,
		CHANGE_DISABLE,
		CLOSE,
		HELP,
		LOGIN,
		MENU,
		SEARCH,
		SELECT,
		SETTING;
	}

	/**
	 * Child views looked up once in inflateViews. The apply methods assume they are set, so
	 * inflation must run from the constructor before any config is applied.
	 */
	private TextView titleView = null;
	private TextView badgeView = null;
	private ImageButton leftFirstButton = null;
	private ImageButton leftSecondButton = null;
	private ImageButton rightFirstButton = null;
	private ImageButton rightSecondButton = null;
	private Button leftTextButton = null;
	private Button rightTextButton = null;
	/**
	 * Color of the last visible config's title, returned by getBarColor. It stays null until a
	 * visible config is applied.
	 */
	private BarColor barColor = null;
	/**
	 * True while the title fade-in runs, which keeps a second fade from starting until the first
	 * ends.
	 */
	private boolean animating = false;
	/**
	 * Last title text shown, so the title fades in only when it changes. It is reset to empty when
	 * the title is hidden, so the next non-empty title fades in again.
	 */
	private String currentTitle = null;

	public CustomToolbar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		inflateViews(context);
	}

	/**
	 * A null or non-visible config only sets the bar INVISIBLE, so the bar keeps its space and its
	 * children keep their previous state. A missing title falls back to white, empty text and
	 * background color 0, which hides the title view.
	 */
	public void applyConfig(ToolbarConfig config) {
		if (config == null) {
			setVisibility(View.INVISIBLE);
			return;
		} else if (!config.visible) {
			setVisibility(View.INVISIBLE);
			return;
		}
		setVisibility(View.VISIBLE);

		ToolbarConfig.ToolbarTitle title = config.getTitle();
		if (title == null) {
			title = new ToolbarConfig.ToolbarTitle();
		}
		BarColor color = title.color;
		barColor = color;
		applyTitle(color, title.text, title.backgroundColor);
		// The second right icon is also passed to the left pass, which uses it to choose between
		// GONE and INVISIBLE for an empty second left slot.
		applyLeftIcons(color, config.getLeftIcon(), config.getLeftSecondIcon(), config.getRightSecondIcon());
		applyRightIcons(color, config.getRightIcon(), config.getRightSecondIcon(), config.getButtonText(), config.badgeCount, config.subtitle);
	}

	/**
	 * Example: with currentTitle "Home", the title "Home" is set again with no fade, while "News"
	 * fades in and becomes currentTitle. The background color is applied in every case, even when
	 * the title is hidden.
	 */
	private void applyTitle(BarColor color, String title, int bgColor) {
		if (TextUtils.isEmpty(title)) {
			titleView.setVisibility(View.INVISIBLE);
			currentTitle = "";
		} else {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(title);
			setTitleColor(color);
			// Turns a null currentTitle into an empty string so the equals check below can't
			// throw.
			if (TextUtils.isEmpty(currentTitle)) {
				currentTitle = "";
			}
			if (!currentTitle.equals(title)) {
				fadeInTitle();
				currentTitle = title;
			}
		}
		setBackgroundColor(bgColor);
	}

	/**
	 * The second left icon is only looked at when the first resolves to a drawable. An empty
	 * second left slot is INVISIBLE, keeping its width, when a second right icon was given;
	 * otherwise it is GONE.
	 */
	private void applyLeftIcons(
			BarColor color,
			ToolbarConfig.ToolbarIcon leftIcon,
			ToolbarConfig.ToolbarIcon leftSecondIcon,
			ToolbarConfig.ToolbarIcon rightSecondIcon) {
		int leftIconRes = resolveIcon(color, leftIcon);
		if (leftIconRes != 0) {
			leftFirstButton.setVisibility(View.VISIBLE);
			leftFirstButton.setImageResource(leftIconRes);
			leftFirstButton.setOnClickListener(leftIcon.clickListener);

			int leftSecondIconRes = resolveIcon(color, leftSecondIcon);
			if (leftSecondIconRes != 0) {
				leftSecondButton.setVisibility(View.VISIBLE);
				leftSecondButton.setImageResource(leftSecondIconRes);
				leftSecondButton.setOnClickListener(leftSecondIcon.clickListener);
			} else {
				if (rightSecondIcon == null) {
					leftSecondButton.setVisibility(View.GONE);
				} else {
					leftSecondButton.setVisibility(View.INVISIBLE);
				}
			}
		} else {
			// With no first left icon, that slot keeps its space but loses its listener, and the
			// second left slot collapses whatever its own config says.
			leftFirstButton.setVisibility(View.INVISIBLE);
			leftSecondButton.setVisibility(View.GONE);
			leftFirstButton.setOnClickListener(null);
		}
	}

	/**
	 * If an action button is shown, nothing else here runs, so the right icons and the badge keep
	 * the state applyActionButton gave them. Otherwise both text buttons collapse and the icons
	 * are applied.
	 */
	private void applyRightIcons(
			BarColor color,
			ToolbarConfig.ToolbarIcon rightIcon,
			ToolbarConfig.ToolbarIcon rightSecondIcon,
			ToolbarConfig.ActionButton buttonText,
			int badgeCount,
			String subtitle) {
		if (applyActionButton(buttonText))
			return;
		leftTextButton.setVisibility(View.GONE);
		rightTextButton.setVisibility(View.GONE);
		int rightIconRes = resolveIcon(color, rightIcon);
		if (rightIconRes != 0) {
			rightFirstButton.setVisibility(View.VISIBLE);
			rightFirstButton.setImageResource(rightIconRes);
			rightFirstButton.setOnClickListener(rightIcon.clickListener);
		} else {
			rightFirstButton.setVisibility(View.INVISIBLE);
			rightFirstButton.setOnClickListener(null);
		}

		int rightSecondRes = resolveIcon(color, rightSecondIcon);
		if (rightSecondRes != 0) {
			rightSecondButton.setVisibility(View.VISIBLE);
			rightSecondButton.setImageResource(rightSecondRes);
			rightSecondButton.setOnClickListener(rightSecondIcon.clickListener);
		} else {
			// Relies on applyLeftIcons having run first. An empty second right slot stays
			// INVISIBLE when the second left button is visible, and collapses otherwise.
			if (leftSecondButton.getVisibility() == View.VISIBLE) {
				rightSecondButton.setVisibility(View.INVISIBLE);
			} else {
				rightSecondButton.setVisibility(View.GONE);
			}
		}
		// A non-empty subtitle wins over the count. Example: badgeCount 5 shows "5", 150 shows
		// "99+", and 0 or a negative count hides the badge.
		if (!TextUtils.isEmpty(subtitle)) {
			badgeView.setVisibility(View.VISIBLE);
			badgeView.setText(subtitle);
		} else if (badgeCount > 0) {
			badgeView.setVisibility(View.VISIBLE);
			String count = "0";
			try {
				count = String.valueOf(badgeCount);
			} catch (Exception e) {
				e.printStackTrace();
			}
			badgeView.setText(badgeCount > 99 ? "99+" : count);
		} else {
			badgeView.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns 0 for a null icon or a null type, which callers treat as no icon. The three CHANGE
	 * types map to the same drawables in every color; the others come from the color's own set.
	 */
	private int resolveIcon(BarColor color, ToolbarConfig.ToolbarIcon config) {
		if (config == null)
			return 0;
		if (config.type == null)
			return 0;

		int icon = 0;
		switch (color) {
			case BLACK:
				icon = resolveBlackIcon(config.type);
				break;
			case GRAY:
				icon = resolveGrayIcon(config.type);
				break;
			case WHITE:
				icon = resolveWhiteIcon(config.type);
				break;
		}

		return icon;
	}

	/**
	 * Each IconType has a case here, so the fallback 0 is reached only by a constant with no case.
	 */
	private int resolveWhiteIcon(IconType type) {
		int res = 0;

		switch (type) {
			case ALERT:
				res = R.drawable.header_icon_alert_white;
				break;
			case BACK:
				res = R.drawable.header_icon_back_white;
				break;
			case CHANGE:
				res = R.drawable.profile_change_icon;
				break;
			case CHANGE_ALERT:
				res = R.drawable.profile_change_icon_alert;
				break;
			case CHANGE_DISABLE:
				res = R.drawable.profile_change_icon_disable;
				break;
			case CLOSE:
				res = R.drawable.header_icon_close_white;
				break;
			case HELP:
				res = R.drawable.header_icon_help_white;
				break;
			case LOGIN:
				res = R.drawable.header_icon_login_white;
				break;
			case MENU:
				res = R.drawable.header_icon_menu_white;
				break;
			case SEARCH:
				res = R.drawable.header_icon_search_white;
				break;
			case SELECT:
				res = R.drawable.header_select_icon_white;
				break;
			case SETTING:
				res = R.drawable.header_icon_setting_white;
				break;
		}

		return res;
	}

	/**
	 * Mirrors resolveWhiteIcon with the gray drawables.
	 */
	private int resolveGrayIcon(IconType type) {
		int res = 0;

		switch (type) {
			case ALERT:
				res = R.drawable.header_icon_alert_gray;
				break;
			case BACK:
				res = R.drawable.header_icon_back_gray;
				break;
			case CHANGE:
				res = R.drawable.profile_change_icon;
				break;
			case CHANGE_ALERT:
				res = R.drawable.profile_change_icon_alert;
				break;
			case CHANGE_DISABLE:
				res = R.drawable.profile_change_icon_disable;
				break;
			case CLOSE:
				res = R.drawable.header_icon_close_gray;
				break;
			case HELP:
				res = R.drawable.header_icon_help_gray;
				break;
			case LOGIN:
				res = R.drawable.header_icon_login_gray;
				break;
			case MENU:
				res = R.drawable.header_icon_menu_gray;
				break;
			case SEARCH:
				res = R.drawable.header_icon_search_gray;
				break;
			case SELECT:
				res = R.drawable.header_select_icon_gray;
				break;
			case SETTING:
				res = R.drawable.header_icon_setting_gray;
				break;
		}

		return res;
	}

	/**
	 * Mirrors resolveWhiteIcon with the black drawables.
	 */
	private int resolveBlackIcon(IconType type) {
		int res = 0;

		switch (type) {
			case ALERT:
				res = R.drawable.header_icon_alert_black;
				break;
			case BACK:
				res = R.drawable.header_icon_back_black;
				break;
			case CHANGE:
				res = R.drawable.profile_change_icon;
				break;
			case CHANGE_ALERT:
				res = R.drawable.profile_change_icon_alert;
				break;
			case CHANGE_DISABLE:
				res = R.drawable.profile_change_icon_disable;
				break;
			case CLOSE:
				res = R.drawable.header_icon_close_black;
				break;
			case HELP:
				res = R.drawable.header_icon_help_black;
				break;
			case LOGIN:
				res = R.drawable.header_icon_login_black;
				break;
			case MENU:
				res = R.drawable.header_icon_menu_black;
				break;
			case SEARCH:
				res = R.drawable.header_icon_search_black;
				break;
			case SELECT:
				res = R.drawable.header_select_icon_black;
				break;
			case SETTING:
				res = R.drawable.header_icon_setting_black;
				break;
		}

		return res;
	}

	/**
	 * Inflates the layout with this toolbar as parent, then finds each child by id. This runs from
	 * the constructor, before any applyConfig.
	 */
	private void inflateViews(Context context) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_custom_toolbar, this);

		titleView = (TextView)findViewById(R.id.toolbar_title);
		badgeView = (TextView)findViewById(R.id.toolbar_badge_text);
		leftFirstButton = (ImageButton)findViewById(R.id.toolbar_left_first_button);
		leftSecondButton = (ImageButton)findViewById(R.id.toolbar_left_second_button);
		rightFirstButton = (ImageButton)findViewById(R.id.toolbar_right_first_button);
		rightSecondButton = (ImageButton)findViewById(R.id.toolbar_right_second_button);
		leftTextButton = (Button)findViewById(R.id.toolbar_left_text_button);
		rightTextButton = (Button)findViewById(R.id.toolbar_right_text_button);
	}

	/**
	 * Fades the title's alpha from 0 to 1 over 500 ms. While a fade runs, later calls return at
	 * once, so a title change during the fade still updates the text but gets no fade of its own.
	 */
	private void fadeInTitle() {
		if (animating) {
			return;
		}
		// 表示アニメ
		ObjectAnimator animator = ObjectAnimator.ofFloat(titleView, View.ALPHA, 0.0f, 1.0f);
		animator.setDuration(500);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				animating = false;
			}
		});
		animator.start();
		animating = true;
	}

	/**
	 * Returns false without changing anything for a null button or empty text. Otherwise the first
	 * right icon goes INVISIBLE, and the second mirrors the second left button as in
	 * applyRightIcons. The left text button gets the same text but stays INVISIBLE, so it takes up
	 * room without being shown.
	 */
	private boolean applyActionButton(ToolbarConfig.ActionButton buttonText) {
		if (buttonText == null || TextUtils.isEmpty(buttonText.text)) {
			return false;
		}
		rightFirstButton.setVisibility(View.INVISIBLE);
		if (leftSecondButton.getVisibility() == View.VISIBLE) {
			rightSecondButton.setVisibility(View.INVISIBLE);
		} else {
			rightSecondButton.setVisibility(View.GONE);
		}
		leftTextButton.setVisibility(View.INVISIBLE);
		leftTextButton.setText(buttonText.text);
		rightTextButton.setVisibility(View.VISIBLE);
		rightTextButton.setText(buttonText.text);
		rightTextButton.setOnClickListener(buttonText.clickListener);
		// The two-argument ActionButton constructor leaves enabled false, so such a button appears
		// disabled.
		rightTextButton.setEnabled(buttonText.enabled);
		badgeView.setVisibility(View.GONE);

		return true;
	}

	/**
	 * Only WHITE gives white text; BLACK and GRAY both give black.
	 */
	private void setTitleColor(BarColor color) {
		if (titleView == null)
			return;

		if (color == BarColor.WHITE) {
			titleView.setTextColor(Color.WHITE);
		} else {
			titleView.setTextColor(Color.BLACK);
		}
	}

	public BarColor getBarColor() {
		return barColor;
	}
}
