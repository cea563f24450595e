package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Base for the vote edit form. Every view reference is public, final and assigned once in the
 * constructor.
 */
public abstract class VoteEditFormBinding extends ViewDataBinding {
	
	public final Button leftButton;
	
	public final Button rightButton;
	
	public final LinearLayout topLayout;
	
	public final RelativeLayout topRelativeLayout;
	
	public final Button topButton;
	
	public final Button bottomButton;
	
	public final LinearLayout middleLayout;
	
	public final RelativeLayout middleRelativeLayout;
	
	public final LinearLayout bottomLayout;
	
	/**
	 * Typed as a plain View, so any view type can be passed here.
	 */
	public final View dividerTop;
	
	public final View dividerBottom;
	
	public final EditText inputEditText;
	
	public final TextView labelText;
	
	public final Button actionButton1;
	
	public final Button actionButton2;
	
	public final LinearLayout actionLayout;
	
	public final RelativeLayout actionRelativeLayout;
	
	public final LinearLayout contentLayout;
	
	/**
	 * footerLayout and footerLayout2 are both LinearLayouts; only their position tells them apart
	 * at the call site.
	 */
	public final LinearLayout footerLayout;
	
	public final Spinner spinnerFirst;
	
	public final Button spinnerButton;
	
	public final Spinner spinnerSecond;
	
	public final RelativeLayout spinnerRelativeLayout;
	
	public final Button extraButton1;
	
	public final Button extraButton2;
	
	public final LinearLayout extraLayout1;
	
	public final RelativeLayout extraRelativeLayout1;
	
	public final Button extraButton3;
	
	public final Button extraButton4;
	
	public final LinearLayout extraLayout2;
	
	public final RelativeLayout extraRelativeLayout2;
	
	public final Button footerButton1;
	
	public final Button footerButton2;
	
	public final LinearLayout footerLayout2;
	
	public final RelativeLayout footerRelativeLayout1;
	
	public final RelativeLayout footerRelativeLayout2;
	
	public final RelativeLayout footerRelativeLayout3;
	
	/**
	 * summaryText1 and summaryText2 likewise differ only by position.
	 */
	public final TextView summaryText1;
	
	public final TextView summaryText2;
	
	public final Button confirmButton;
	
	public final Button cancelButton;
	
	public final LinearLayout bottomContainer;
	
	public final RelativeLayout bottomRelativeLayout;
	
	/**
	 * All parameters are positional and many share a type. A subclass that passes two Buttons or
	 * two RelativeLayouts in the wrong order still compiles but wires the wrong views, so call
	 * sites must keep this exact order.
	 */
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
		// localFieldId goes to ViewDataBinding unchanged; this class does not read it anywhere
		// else.
		super(bindingComponent, root, localFieldId);
		
		this.leftButton = leftButton;
		this.rightButton = rightButton;
		this.topLayout = topLayout;
		this.topRelativeLayout = topRelativeLayout;
		this.topButton = topButton;
		this.bottomButton = bottomButton;
		this.middleLayout = middleLayout;
		this.middleRelativeLayout = middleRelativeLayout;
		this.bottomLayout = bottomLayout;
		this.dividerTop = dividerTop;
		this.dividerBottom = dividerBottom;
		this.inputEditText = inputEditText;
		this.labelText = labelText;
		this.actionButton1 = actionButton1;
		this.actionButton2 = actionButton2;
		this.actionLayout = actionLayout;
		this.actionRelativeLayout = actionRelativeLayout;
		this.contentLayout = contentLayout;
		this.footerLayout = footerLayout;
		this.spinnerFirst = spinnerFirst;
		this.spinnerButton = spinnerButton;
		this.spinnerSecond = spinnerSecond;
		this.spinnerRelativeLayout = spinnerRelativeLayout;
		this.extraButton1 = extraButton1;
		this.extraButton2 = extraButton2;
		this.extraLayout1 = extraLayout1;
		this.extraRelativeLayout1 = extraRelativeLayout1;
		this.extraButton3 = extraButton3;
		this.extraButton4 = extraButton4;
		this.extraLayout2 = extraLayout2;
		this.extraRelativeLayout2 = extraRelativeLayout2;
		this.footerButton1 = footerButton1;
		this.footerButton2 = footerButton2;
		this.footerLayout2 = footerLayout2;
		this.footerRelativeLayout1 = footerRelativeLayout1;
		this.footerRelativeLayout2 = footerRelativeLayout2;
		this.footerRelativeLayout3 = footerRelativeLayout3;
		this.summaryText1 = summaryText1;
		this.summaryText2 = summaryText2;
		this.confirmButton = confirmButton;
		this.cancelButton = cancelButton;
		this.bottomContainer = bottomContainer;
		this.bottomRelativeLayout = bottomRelativeLayout;
	}
	
}
