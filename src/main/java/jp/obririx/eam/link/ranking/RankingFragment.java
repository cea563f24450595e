/*
 * Hosts the daily and weekly ranking lists in a two-page ViewPager, with header buttons, a toolbar
 * and a collapsing header whose colours, title and icon come from getRankingScreen(). onCreate
 * stores the game id argument as the current category, which the child lists read and onDetach
 * clears. Ranking results arrive as RankingEvent through the event bus, and each one dismisses the
 * tooltip. The first success reveals the pager and fills the header, while failures before that
 * show the error layout. Switching pages records the selected Period so the last-update text
 * follows the visible list.
 */
package jp.obririx.eam.link.ranking;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.ViewPager;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.RankingFragmentBinding;
import jp.obririx.eam.link.blog.RankingRepository;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.adapter.FragmentPagerAdapter;
import jp.obririx.eam.link.navigation.FragmentNavigator;
import jp.obririx.eam.link.navigation.Screen;
import jp.obririx.eam.link.navigation.TransitionType;
import jp.obririx.eam.link.util.NavTarget;
import jp.obririx.eam.link.util.Period;
import jp.obririx.eam.link.util.TextHelper;
import jp.obririx.eam.link.util.AppUtils;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig;

import org.greenrobot.eventbus.Subscribe;

public class RankingFragment extends NavigationFragment {

    private RankingFragmentBinding binding;
    private FragmentPagerAdapter pagerAdapter = null;
    private NavigationFragment dailyFragment;
    private NavigationFragment weeklyFragment;

    /**
     * Period of the visible page; selects which last-update time refreshContent and onPageSelected
     * show.
     */
    private Period rankingType = Period.DAILY;
    /**
     * Set by the first successful ranking event and cleared when the view is recreated, so errors
     * switch to the error layout only until a load succeeds.
     */
    private boolean stateApplied = false;

    /**
     * Page 0 is daily and page 1 is weekly, matching dailyButton and weeklyButton; each child
     * receives its Period code as an argument.
     */
    private void setupPager() {
        final Bundle dailyArgs = new Bundle();
        dailyArgs.putString("arg_ranking_list_type", Period.DAILY.getCode());
        this.dailyFragment = (NavigationFragment) FragmentNavigator.createFragment(Screen.RANKING_LIST, dailyArgs);

        final Bundle weeklyArgs = new Bundle();
        weeklyArgs.putString("arg_ranking_list_type", Period.WEEKLY.getCode());
        this.weeklyFragment = (NavigationFragment) FragmentNavigator.createFragment(Screen.RANKING_LIST, weeklyArgs);

        this.pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager(), this.dailyFragment, this.weeklyFragment);
        this.binding.viewPager.setAdapter(this.pagerAdapter);

        this.binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                RankingFragment.this.onPageSelected(position);
            }

        });
    }

    private void setupToolbar(boolean networkError) {
        // The left icon is MENU, or CLOSE when the screen slid in from the bottom. On error the
        // select icon is left out, so no category can be chosen while the error layout is showing.
        CustomToolbar.IconType leftIcon = CustomToolbar.IconType.MENU;
        if (getTransition() == TransitionType.SLIDE_IN_BOTTOM) {
            leftIcon = CustomToolbar.IconType.CLOSE;
        }
        ToolbarConfig.ToolbarIcon menu = new ToolbarConfig.ToolbarIcon(leftIcon);
        ToolbarConfig.ToolbarIcon select = new ToolbarConfig.ToolbarIcon(CustomToolbar.IconType.SELECT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current category is passed so the selector can start from it.
                String game = getRankingScreen().getCategory();
                showSelectTag(NavTarget.RANKING, game, null, null, false);
            }
        });
        setActionBarSimple(CustomToolbar.BarColor.WHITE, menu, (networkError ? null : select));
    }

    private void showState(boolean networkError) {
        // After one success, later calls do nothing, so a later failed event leaves the loaded
        // content on screen.
        if (this.stateApplied) {
            return;
        }
        if (networkError) {
            setupToolbar(true);
            this.binding.viewPager.setVisibility(View.INVISIBLE);
            this.binding.errorLayout.setVisibility(View.VISIBLE);
        } else {
            this.stateApplied = true;
            setupToolbar(false);
            this.binding.viewPager.setVisibility(View.VISIBLE);
            this.binding.errorLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void selectPage(int position) {
        this.binding.viewPager.setCurrentItem(position);
    }

    private void onPageSelected(int position) {
        // rankingType is updated before the last-update time is read, so the text shown belongs to
        // the newly selected period.
        if (position == 0) {
            this.binding.dailyButton.setBackgroundResource(R.drawable.shape_5dp_white);
            this.binding.weeklyButton.setBackgroundColor(0x0);
            this.rankingType = Period.DAILY;
        } else {
            this.binding.dailyButton.setBackgroundColor(0x0);
            this.binding.weeklyButton.setBackgroundResource(R.drawable.shape_5dp_white);
            this.rankingType = Period.WEEKLY;
        }
        showLastUpdate(getRankingScreen().getLastUpdate(this.rankingType));
    }

    private void showLastUpdate(long dateSec) {
        String dateStr = TextHelper.formatDate(dateSec, true);
        // An empty formatted date leaves the previous last-update text in place.
        if (TextUtils.isEmpty(dateStr)) {
            return;
        }
        this.binding.lastUpdateText.setText(getString(R.string.ranking_last_update_title, dateStr));
    }

    /**
     * The same colour tints the app bar and the scrim of headerImageAndButton, whose scrim
     * animation runs for 500 ms.
     */
    private void applyHeader(String subtitle, String iconUrl, int color, long dateSec) {
        setActionBarSubtitle(subtitle);
        AppUtils.loadImage(getContext(), iconUrl, this.binding.iconImage);
        this.binding.appBar.setBackgroundColor(color);
        this.binding.headerImageAndButton.setContentScrimColor(color);
        this.binding.headerImageAndButton.setScrimAnimationDuration(500);
        showLastUpdate(dateSec);
    }

    private void refreshContent() {
        // Runs on every successful event, so the colours, title and icon are read again from
        // getRankingScreen each time.
        this.binding.buttonLayout.setVisibility(View.VISIBLE);
        final int backgroundColor = getRankingScreen().getBackgroundColor();
        this.binding.viewPager.setBackgroundColor(backgroundColor);
        String title = getRankingScreen().getTitle();
        String iconUrl = getRankingScreen().getRankingIconUrl();
        applyHeader(title, iconUrl, backgroundColor, getRankingScreen().getLastUpdate(this.rankingType));
    }

    @Override
    public void clearTransientUi() {
        super.clearTransientUi();
        // Forwarded so both lists can check for a category change.
        if (this.dailyFragment != null) {
            this.dailyFragment.clearTransientUi();
        }
        if (this.weeklyFragment != null) {
            this.weeklyFragment.clearTransientUi();
        }
    }

    @Override
    public void unregisterAndDismiss() {
        super.unregisterAndDismiss();
        if (this.dailyFragment != null) {
            this.dailyFragment.unregisterAndDismiss();
        }
        if (this.weeklyFragment != null) {
            this.weeklyFragment.unregisterAndDismiss();
        }
    }

    @Override
    public void ensureEventBusRegistered() {
        super.ensureEventBusRegistered();
        if (this.dailyFragment != null) {
            this.dailyFragment.ensureEventBusRegistered();
        }
        if (this.weeklyFragment != null) {
            this.weeklyFragment.ensureEventBusRegistered();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing or empty game id falls back to category "0"; with no arguments at all, the
            // category is left unchanged.
            final String currentGameId = getArguments().getString("arg_game_id");
            if (TextUtils.isEmpty(currentGameId)) {
                getRankingScreen().setCategory("0");
            } else {
                getRankingScreen().setCategory(currentGameId);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = DataBindingUtil.inflate(inflater, R.layout.fragment_ranking, container, false);
        // Reset so a recreated view shows the error layout again until its own first success.
        this.stateApplied = false;

        setupToolbar(false);
        this.binding.dailyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPage(0);
            }
        });
        this.binding.weeklyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPage(1);
            }
        });

        // The tooltip shown here is dismissed by the next ranking event, whether it succeeds or
        // fails.
        showTooltip(this.binding.getRoot());
        setupPager();

        return this.binding.getRoot();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // A cleared category is read as the empty game id by the list fragments.
        getRankingScreen().setCategory(null);
    }

    @Subscribe
    public void onEvent(RankingRepository.RankingEvent event) {
        dismissTooltip();
        // An error, or an entity whose status is false, counts as a network error; an event with
        // neither an error nor an entity is treated as a success.
        if (event.error != null) {
            showState(true);
            return;
        }

        if (event.entity != null) {
            if (!event.entity.status) {
                showState(true);
                return;
            }
        }
        showState(false);
        refreshContent();
    }
}
