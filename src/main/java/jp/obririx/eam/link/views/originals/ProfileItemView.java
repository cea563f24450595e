/*
 * Shows one profile summary row. The left cell is always filled, and the right cell is either
 * filled or hidden. The constructors chain so that initView inflates the layout and finds all five
 * views once. setValues fills both cells and makes the right side visible again, so a row that
 * earlier showed a single value shows two. setSingleValue writes only the left texts.
 */
package jp.obririx.eam.link.views.originals;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.obririx.eam.link.R;

/**
 * One row of the profile summary: two title/value cells side by side, or one.
 */
public class ProfileItemView extends LinearLayout {
    private TextView leftTitleText;
    private TextView leftValueText;
    /**
     * Visibility is switched on this container only, never on the right title and value texts
     * themselves.
     */
    private View rightLayout;
    private TextView rightTitleText;
    private TextView rightValueText;

    public ProfileItemView(Context context) {
        this(context, null);
    }

    public ProfileItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfileItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // With this view as root, the inflated row becomes this view's content.
        LayoutInflater.from(context).inflate(R.layout.view_row_profile_item, this);
        leftTitleText = (TextView) findViewById(R.id.profile_item_left_title_text);
        leftValueText = (TextView) findViewById(R.id.profile_item_left_value_text);
        rightLayout = findViewById(R.id.profile_item_right_layout);
        rightTitleText = (TextView) findViewById(R.id.profile_item_right_title_text);
        rightValueText = (TextView) findViewById(R.id.profile_item_right_value_text);
    }

    public void setValues(String leftTitle, String leftValue, String rightTitle, String rightValue) {
        leftTitleText.setText(leftTitle);
        leftValueText.setText(leftValue);
        rightTitleText.setText(rightTitle);
        rightValueText.setText(rightValue);
        // Needed because setSingleValue may have made the right cell invisible before.
        rightLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The right cell keeps its space, so a single cell lines up with the left cells above it.
     */
    public void setSingleValue(String title, String value) {
        leftTitleText.setText(title);
        leftValueText.setText(value);
        // The right texts keep whatever they held before and are only hidden.
        rightLayout.setVisibility(View.INVISIBLE);
    }
}
