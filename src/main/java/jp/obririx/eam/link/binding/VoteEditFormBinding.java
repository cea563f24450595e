/*
 * Abstract holder for a vote edit form made of filter sections. Five of them (clear mark,
 * difficulty, rating, target music and version) each have select-all and clear buttons, a
 * container and a section layout. Alongside them are a music level section, lower and upper rate
 * spinners with a reset button, an extra section, normal and hard mode buttons, and a search
 * field. The constructor only copies its arguments into final public fields. Arguments are matched
 * by position, not by parameter name, so a subclass must pass views in the declared order.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class VoteEditFormBinding extends ViewDataBinding {
	
	public final Button clearMarkSelectAllButton;
	
	public final Button clearMarkClearButton;
	
	public final LinearLayout clearMarkContainer;
	
	public final RelativeLayout clearMarkSection;
	
	public final Button difficultySelectAllButton;
	
	public final Button difficultyClearButton;
	
	public final LinearLayout difficultyContainer;
	
	public final RelativeLayout difficultySection;
	
	public final LinearLayout averageHeaderView;
	
	public final View defaultHeaderView;
	
	public final View defaultFooterView;
	
	public final EditText searchEditText;
	
	public final TextView searchLabel;
	
	public final Button actionButton1;
	
	public final Button actionButton2;
	
	public final LinearLayout musicLevelContainer;
	
	public final RelativeLayout musicLevelSection;
	
	public final LinearLayout contentLayout;
	
	public final LinearLayout rateHeader;
	
	public final Spinner lowerRateSpinner;
	
	public final Button rateResetButton;
	
	public final Spinner upperRateSpinner;
	
	public final RelativeLayout rateSection;
	
	public final Button extraButton1;
	
	public final Button extraButton2;
	
	public final LinearLayout extraLayout1;
	
	public final RelativeLayout extraSection;
	
	public final Button ratingSelectAllButton;
	
	public final Button ratingClearButton;
	
	public final LinearLayout ratingContainer;
	
	public final RelativeLayout ratingSection;
	
	public final Button targetMusicSelectAllButton;
	
	public final Button targetMusicClearButton;
	
	public final LinearLayout targetMusicContainer;
	
	public final RelativeLayout targetMusicSection;
	
	public final RelativeLayout normalModeButton;
	
	public final RelativeLayout hardModeButton;
	
	public final TextView normalModeText;
	
	public final TextView hardModeText;
	
	public final Button versionSelectAllButton;
	
	public final Button versionClearButton;
	
	public final LinearLayout versionContainer;
	
	public final RelativeLayout versionSection;
	
	protected VoteEditFormBinding(final Object bindingComponent, final View root,
			final int localFieldId, final Button leftButton, final Button rightButton,
			final LinearLayout topLayout, final RelativeLayout topRelativeLayout,
			final Button topButton, final Button bottomButton, final LinearLayout middleLayout,
			final RelativeLayout middleRelativeLayout, final LinearLayout bottomLayout,
			final View dividerTop, final View dividerBottom, final LinearLayout voteItemLayout,
			final EditText inputEditText, final TextView labelText, final Button actionButton1,
			final Button actionButton2, final LinearLayout actionLayout,
			final RelativeLayout actionRelativeLayout, final LinearLayout contentLayout,
			final LinearLayout mainContentLayout,
			final RelativeLayout voteEditLimitCountRelativeLayout,
			final LinearLayout footerLayout, final Spinner spinnerFirst,
			final Button spinnerButton, final Spinner spinnerSecond,
			final RelativeLayout spinnerRelativeLayout, final Button extraButton1,
			final Button extraButton2, final LinearLayout extraLayout1,
			final RelativeLayout extraRelativeLayout1, final Button extraButton3,
			final Button extraButton4, final LinearLayout extraLayout2,
			final RelativeLayout extraRelativeLayout2, final Button footerButton1,
			final Button footerButton2, final LinearLayout footerLayout2,
			final RelativeLayout footerRelativeLayout1,
			final RelativeLayout footerRelativeLayout2,
			final RelativeLayout footerRelativeLayout3, final TextView summaryText1,
			final TextView summaryText2, final Button confirmButton, final Button cancelButton,
			final LinearLayout bottomContainer,
			final RelativeLayout bottomRelativeLayout) {
		super(bindingComponent, root, localFieldId);
		
		// Parameter names describe position rather than purpose: leftButton and rightButton become
		// the clear mark select-all and clear buttons, and topLayout and topRelativeLayout become
		// its container and section.
		this.clearMarkSelectAllButton = leftButton;
		this.clearMarkClearButton = rightButton;
		this.clearMarkContainer = topLayout;
		this.clearMarkSection = topRelativeLayout;
		this.difficultySelectAllButton = topButton;
		this.difficultyClearButton = bottomButton;
		this.difficultyContainer = middleLayout;
		this.difficultySection = middleRelativeLayout;
		// bottomLayout is stored as averageHeaderView, and dividerTop and dividerBottom become the
		// default header and footer views.
		this.averageHeaderView = bottomLayout;
		this.defaultHeaderView = dividerTop;
		this.defaultFooterView = dividerBottom;
		this.searchEditText = inputEditText;
		this.searchLabel = labelText;
		this.actionButton1 = actionButton1;
		this.actionButton2 = actionButton2;
		// actionLayout and actionRelativeLayout hold the music level container and section.
		this.musicLevelContainer = actionLayout;
		this.musicLevelSection = actionRelativeLayout;
		this.contentLayout = contentLayout;
		// The rate group takes footerLayout as its header, and spinnerFirst, spinnerButton and
		// spinnerSecond as the lower spinner, the reset button and the upper spinner.
		this.rateHeader = footerLayout;
		this.lowerRateSpinner = spinnerFirst;
		this.rateResetButton = spinnerButton;
		this.upperRateSpinner = spinnerSecond;
		this.rateSection = spinnerRelativeLayout;
		this.extraButton1 = extraButton1;
		this.extraButton2 = extraButton2;
		this.extraLayout1 = extraLayout1;
		this.extraSection = extraRelativeLayout1;
		// The second extra group, extraButton3, extraButton4, extraLayout2 and
		// extraRelativeLayout2, becomes the rating section's select-all, clear, container and
		// section.
		this.ratingSelectAllButton = extraButton3;
		this.ratingClearButton = extraButton4;
		this.ratingContainer = extraLayout2;
		this.ratingSection = extraRelativeLayout2;
		// footerButton1, footerButton2, footerLayout2 and footerRelativeLayout1 become the target
		// music controls, while footerRelativeLayout2 and footerRelativeLayout3 are the normal and
		// hard mode buttons.
		this.targetMusicSelectAllButton = footerButton1;
		this.targetMusicClearButton = footerButton2;
		this.targetMusicContainer = footerLayout2;
		this.targetMusicSection = footerRelativeLayout1;
		this.normalModeButton = footerRelativeLayout2;
		this.hardModeButton = footerRelativeLayout3;
		this.normalModeText = summaryText1;
		this.hardModeText = summaryText2;
		// confirmButton and cancelButton are stored as the version select-all and clear buttons,
		// with bottomContainer and bottomRelativeLayout as that section's container and layout.
		this.versionSelectAllButton = confirmButton;
		this.versionClearButton = cancelButton;
		this.versionContainer = bottomContainer;
		this.versionSection = bottomRelativeLayout;
	}
	
}
