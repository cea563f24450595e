/*
 * Abstract holder for a user profile screen. The constructor receives views from a subclass and
 * keeps them in final public fields such as the app bar and title, the header layout and the
 * UserProfileHeader view, a ViewPager, the tab and stats layouts, and the share, edit, follow,
 * message, settings and back buttons. It holds no binding logic.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;

import jp.obririx.eam.link.views.originals.UserProfileHeader;

public abstract class UserProfileBinding extends ViewDataBinding {
	
	/**
	 * Public and final, so callers read the button directly and cannot replace it.
	 */
	public final Button shareButton;
	
	public final AppBarLayout appBarLayout;
	
	public final TextView titleText;
	
	public final FrameLayout contentFrame;
	
	public final LinearLayout headerLayout;
	
	public final Button editButton;
	
	public final Button followButton;
	
	public final Button messageButton;
	
	public final ViewPager pager;
	
	public final UserProfileHeader profileHeader;
	
	public final Button settingsButton;
	
	public final LinearLayout statsLayout;
	
	/**
	 * statValue1 to statValue4 are four separate TextViews, each assigned from the constructor
	 * argument of the same name.
	 */
	public final TextView statValue1;
	
	public final TextView statValue2;
	
	public final TextView statValue3;
	
	public final TextView statValue4;
	
	public final LinearLayout tabLayout;
	
	public final ImageButton backButton;
	
	protected UserProfileBinding(final Object bindingComponent, final View root,
			final int localFieldId, final Button shareButton, final AppBarLayout appBarLayout,
			final TextView eaCodeText, final TextView titleText, final FrameLayout contentFrame,
			final LinearLayout headerLayout, final RelativeLayout footerLayout,
			final Button editButton, final Button followButton, final Button messageButton,
			final ViewPager pager, final UserProfileHeader profileHeader,
			final Button settingsButton, final LinearLayout statsLayout,
			final TextView statValue1, final TextView statValue2, final TextView statValue3,
			final TextView statValue4, final LinearLayout tabLayout,
			final ImageButton backButton) {
		// Fields are assigned only after the ViewDataBinding base constructor returns; being
		// final, each keeps the view passed in for the binding's lifetime.
		super(bindingComponent, root, localFieldId);
		
		this.shareButton = shareButton;
		this.appBarLayout = appBarLayout;
		this.titleText = titleText;
		this.contentFrame = contentFrame;
		this.headerLayout = headerLayout;
		this.editButton = editButton;
		this.followButton = followButton;
		this.messageButton = messageButton;
		this.pager = pager;
		this.profileHeader = profileHeader;
		this.settingsButton = settingsButton;
		this.statsLayout = statsLayout;
		this.statValue1 = statValue1;
		this.statValue2 = statValue2;
		this.statValue3 = statValue3;
		this.statValue4 = statValue4;
		this.tabLayout = tabLayout;
		this.backButton = backButton;
	}
	
}
