/*
 * Shows one achieved achievement as a row. Every constructor chains to the three-argument one, so
 * initView inflates the fixed row layout into this view once and looks up the image and four text
 * views before any setter can run. setHistory then fills those views from one history entry. It
 * loads the image through AppUtils, formats the time through TextHelper, and puts the points into
 * a string resource.
 */
package jp.obririx.eam.link.views.originals;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.util.AppUtils;
import jp.obririx.eam.link.util.TextHelper;

/**
 * One achieved achievement of the history tab: image, name, description, when and for how many
 * points it was achieved.
 */
public class AchievementHistoryView extends LinearLayout {
    private ImageView image;
    private TextView nameText;
    private TextView descriptionText;
    private TextView timeText;
    private TextView pointText;

    /**
     * Passes a null attribute set on, so construction still ends in initView.
     */
    public AchievementHistoryView(Context context) {
        this(context, null);
    }

    public AchievementHistoryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AchievementHistoryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this view as root attaches the row's children here, which is why
        // findViewById on this view finds them.
        LayoutInflater.from(context).inflate(R.layout.view_row_achievement_history, this);
        image = (ImageView) findViewById(R.id.view_row_achievement_history_image);
        nameText = (TextView) findViewById(R.id.view_row_achievement_history_first_text);
        descriptionText = (TextView) findViewById(R.id.view_row_achievement_history_second_text);
        timeText = (TextView) findViewById(R.id.view_row_achievement_history_third_text);
        pointText = (TextView) findViewById(R.id.view_row_achievement_history_fourth_text);
    }

    /**
     * achievedTime is in seconds.
     */
    public void setHistory(String imageUrl, String name, String description, long achievedTime, int point) {
        // Uses this view's own context to load the image into the row's ImageView.
        AppUtils.loadImage(getContext(), imageUrl, image);
        nameText.setText(name);
        descriptionText.setText(description);
        // achievedTime is passed unchanged with the flag false, so any unit conversion is left to
        // TextHelper.formatDate.
        timeText.setText(TextHelper.formatDate(achievedTime, false));
        // The point count is first turned into text by TextHelper.intToString, then used as the
        // format argument of the point string resource.
        pointText.setText(getContext().getString(R.string.profile_recently_get_achievement_point, TextHelper.intToString(point)));
    }
}
