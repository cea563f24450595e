/*
 * Hosts a two-page pager of music lists, with pickup on page 0 and common on page 1, plus two
 * header buttons that switch pages. Each page is a child list fragment created through
 * FragmentNavigator. onCreateView builds the binding, database helper and subscription set, labels
 * the buttons from the screen's target-music cache, sets up the pager and then starts the loads.
 * Both lists are read from the database on a new thread with the same query and sort order,
 * differing only in the selection argument, and each result goes to the matching child on the main
 * thread. The page showing at load time loads first, and its success starts the other list's load;
 * a MusicSelectEvent from the event bus opens the score detail screen.
 */
package jp.obririx.eam.link.fragment.aggregate;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.JubilityFragmentBindingBase;
import jp.obririx.eam.link.db.JubeatDbHelper;
import jp.obririx.eam.link.entities.JubeatIndexEntity;
import jp.obririx.eam.link.entities.JubeatMusicEntity;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.navigation.FragmentNavigator;
import jp.obririx.eam.link.navigation.Screen;
import jp.obririx.eam.link.navigation.TransitionType;
import jp.obririx.eam.link.adapter.JubilityAdapter.MusicSelectEvent;
import jp.obririx.eam.link.adapter.FragmentPagerAdapter;
import jp.obririx.eam.link.util.CardType;
import jp.obririx.eam.link.util.TextHelper;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig.ToolbarIcon;

import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class JubilityPagerFragment extends NavigationFragment {
    private FragmentPagerAdapter pagerAdapter = null;

    /**
     * Kept so loaded lists and lifecycle calls can be forwarded; null until setupPager runs.
     */
    private NavigationFragment pickupFragment;
    private NavigationFragment commonFragment;
    /**
     * Each flag stops a second load of the same list from starting while one is running. That
     * load's onNext or onError clears it.
     */
    private boolean pickupLoading = false;
    private boolean commonLoading = false;
    /**
     * Page last reported by onPageSelected, 0 until the pager reports a change; loadInitialMusic
     * reads it to pick which list loads first.
     */
    private int currentTab = 0;

    private List<JubeatIndexEntity.JubeatRefineTargetMusicEntity> targetMusicList;

    private JubilityFragmentBindingBase binding;
    private CompositeSubscription subscriptions;
    private JubeatDbHelper musicRepository;

    /**
     * Set in onCreateView just before the first load; every load passes both to loadUserMusic
     * unchanged.
     */
    private String targetQuery = null;
    private String sortOrder = null;

    /**
     * Both children are built for the same screen and differ only in the list type code stored
     * under the argument key that JubilityListFragment reads in onCreate. The adapter receives
     * them in pickup, common order, so page 0 is pickup and page 1 is common.
     */
    private void setupPager() {
        Bundle pickupBundle = new Bundle();
        pickupBundle.putString("arg_jubility_list_type", CardType.PICKUP.getCode());
        pickupFragment = (NavigationFragment) FragmentNavigator.createFragment(Screen.JUBEAT_JUBILITY_LIST, pickupBundle);
        Bundle commonBundle = new Bundle();
        commonBundle.putString("arg_jubility_list_type", CardType.COMMON.getCode());
        commonFragment = (NavigationFragment) FragmentNavigator.createFragment(Screen.JUBEAT_JUBILITY_LIST, commonBundle);
        pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager(), pickupFragment, commonFragment);
        binding.viewPager.setAdapter(pagerAdapter);

        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // do nothing
            }

            @Override
            public void onPageSelected(int position) {
                // Page changes from swiping and from selectTab both arrive here, so the button
                // highlight and currentTab follow either one.
                updateTabHighlight(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // do nothing
            }
        });
        // With two pages, a limit of one keeps the page not on screen alive next to the one shown.
        binding.viewPager.setOffscreenPageLimit(1);
    }

    private void setupToolbar() {
        // A screen that slid in from the bottom gets a close icon and no right icon; any other
        // transition gets back and menu icons.
        ToolbarIcon leftIcon = new ToolbarIcon(getTransitionType() == TransitionType.SLIDE_IN_BOTTOM ? CustomToolbar.IconType.CLOSE : CustomToolbar.IconType.BACK);
        ToolbarIcon rightIcon = getTransitionType() == TransitionType.SLIDE_IN_BOTTOM ? null : new ToolbarIcon(CustomToolbar.IconType.MENU);

        setActionBarFull(CustomToolbar.BarColor.WHITE, getString(R.string.jubeat_aggregate_title_jubility), leftIcon, rightIcon, null, null, 0);
    }

    /**
     * Guarded by commonLoading, so only one common load runs at a time; a call made while one is
     * pending is dropped, not queued.
     */
    private void loadCommonMusic(String commonValue) {
        if (commonLoading) {
            return;
        }
        commonLoading = true;
        String selectionValue = commonValue;
        Observable<List<JubeatMusicEntity>> commonObs = musicRepository.loadUserMusic(targetQuery, new String[]{selectionValue}, sortOrder);
        // subscribeOn runs the database read on a new thread, and observeOn delivers the result on
        // the main thread, where the child views may be touched. The subscription joins the set
        // that onDetach unsubscribes.
        subscriptions.add(commonObs.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<JubeatMusicEntity>>() {
            public void onCompleted() {
            }

            public void onError(Throwable e) {
                commonLoading = false;
                showLoadError(e);
            }

            public void onNext(List<JubeatMusicEntity> list) {
                updateCommonList(list);
                commonLoading = false;
            }
        }));
    }

    /**
     * Common-first chain, used when the common page is showing: loads the common list and, on
     * success, starts the pickup load. It shares commonLoading with loadCommonMusic, so it is
     * skipped while a common load is pending.
     */
    private void loadMusicForTab(String pickupValue, String commonValue) {
        if (commonLoading) {
            return;
        }
        commonLoading = true;
        String selectionValue = commonValue;
        Observable<List<JubeatMusicEntity>> commonObs = musicRepository.loadUserMusic(targetQuery, new String[]{selectionValue}, sortOrder);
        subscriptions.add(commonObs.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<JubeatMusicEntity>>() {
            public void onCompleted() {
            }

            public void onError(Throwable e) {
                commonLoading = false;
                showLoadError(e);
            }

            public void onNext(List<JubeatMusicEntity> list) {
                updateCommonList(list);
                // The pickup load starts before commonLoading is cleared; if pickupLoading is
                // already set, the chained load is dropped.
                loadPickupMusic(pickupValue);
                commonLoading = false;
            }
        }));
    }

    /**
     * The exception is not inspected; every load failure ends in the same showOvercapacity call.
     */
    private void showLoadError(Throwable e) {
        showOvercapacity();
    }

    /**
     * Chooses the load order from currentTab: page 0 loads pickup then common, and any other page
     * loads common then pickup. Pickup rows are selected with the string TextHelper gives for 1
     * and common rows with the one for 2, the same target_id values the button labels use.
     */
    private void loadInitialMusic() {
        String pickupValue = TextHelper.intToString(1);
        String commonValue = TextHelper.intToString(2);
        if (currentTab == 0) {
            loadPickupThenCommon(pickupValue, commonValue);
        } else {
            loadMusicForTab(pickupValue, commonValue);
        }
    }

    private void loadPickupMusic(String pickupValue) {
        if (pickupLoading) {
            return;
        }
        pickupLoading = true;
        String selectionValue = pickupValue;
        Observable<List<JubeatMusicEntity>> pickupObs = musicRepository.loadUserMusic(targetQuery, new String[]{selectionValue}, sortOrder);
        subscriptions.add(pickupObs.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<JubeatMusicEntity>>() {
            public void onCompleted() {
            }

            public void onError(Throwable e) {
                pickupLoading = false;
                showLoadError(e);
            }

            public void onNext(List<JubeatMusicEntity> list) {
                updatePickupList(list);
                pickupLoading = false;
            }
        }));
    }

    /**
     * Pickup-first chain: on success it fills the pickup list and then starts loadCommonMusic. On
     * error the chain stops there, so the common list is not requested.
     */
    private void loadPickupThenCommon(String pickupValue, String commonValue) {
        if (pickupLoading) {
            return;
        }
        pickupLoading = true;
        String selectionValue = pickupValue;
        Observable<List<JubeatMusicEntity>> pickupObs = musicRepository.loadUserMusic(targetQuery, new String[]{selectionValue}, sortOrder);
        subscriptions.add(pickupObs.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<JubeatMusicEntity>>() {
            public void onCompleted() {
            }

            public void onError(Throwable e) {
                pickupLoading = false;
                showLoadError(e);
            }

            public void onNext(List<JubeatMusicEntity> list) {
                updatePickupList(list);
                loadCommonMusic(commonValue);
                pickupLoading = false;
            }
        }));
    }

    /**
     * Only moves the pager; the highlight and currentTab change afterwards through onPageSelected.
     */
    private void selectTab(int tab) {
        binding.viewPager.setCurrentItem(tab);
    }

    /**
     * Exactly one button gets the gray rounded background: tab 0 marks pickup, and any other value
     * marks common.
     */
    private void updateTabHighlight(int tab) {
        if (tab == 0) {
            binding.pickupButton.setBackgroundResource(R.drawable.shape_5dp_gray_026p);
            binding.commonButton.setBackgroundColor(Color.TRANSPARENT);
        } else {
            binding.pickupButton.setBackgroundColor(Color.TRANSPARENT);
            binding.commonButton.setBackgroundResource(R.drawable.shape_5dp_gray_026p);
        }
        currentTab = tab;
    }

    /**
     * The instanceof check skips the hand-off when the navigator returned another fragment type,
     * and setMusicList itself drops the list if the child's view is not yet created.
     */
    private void updateCommonList(List<JubeatMusicEntity> list) {
        NavigationFragment fragment = commonFragment;
        if (fragment instanceof JubilityListFragment) {
            ((JubilityListFragment) fragment).setMusicList(list);
        }
    }

    private void updatePickupList(List<JubeatMusicEntity> list) {
        NavigationFragment fragment = pickupFragment;
        if (fragment instanceof JubilityListFragment) {
            ((JubilityListFragment) fragment).setMusicList(list);
        }
    }

    /**
     * Each forwarding override first runs the parent's own work and then does the same on both
     * children; the null checks cover calls made before setupPager has created them.
     */
    @Override
    public void clearTransientUi() {
        super.clearTransientUi();
        if (pickupFragment != null) {
            pickupFragment.clearTransientUi();
        }
        if (commonFragment != null) {
            commonFragment.clearTransientUi();
        }
    }

    @Override
    public void unregisterAndDismiss() {
        super.unregisterAndDismiss();
        if (pickupFragment != null) {
            pickupFragment.unregisterAndDismiss();
        }
        if (commonFragment != null) {
            commonFragment.unregisterAndDismiss();
        }
    }

    @Override
    public void ensureEventBusRegistered() {
        super.ensureEventBusRegistered();
        if (pickupFragment != null) {
            pickupFragment.ensureEventBusRegistered();
        }
        if (commonFragment != null) {
            commonFragment.ensureEventBusRegistered();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_jubeat_jubility, container, false);
        // A fresh subscription set and database helper are made every time the view is created;
        // onDetach unsubscribes the set.
        subscriptions = new CompositeSubscription();
        musicRepository = new JubeatDbHelper(getContext());

        setupToolbar();

        binding.pickupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0);
            }
        });
        binding.commonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1);
            }
        });

        // Button labels come from the cached target-music entries: target_id 1 labels pickup and 2
        // labels common. Other ids are ignored, and a missing id leaves the layout's own text.
        targetMusicList = getJubeatScreen().getTargetMusicCache();
        for (JubeatIndexEntity.JubeatRefineTargetMusicEntity targetMusicData : targetMusicList) {
            if (targetMusicData.target_id == 1) {// Pickup
                binding.pickupButton.setText(targetMusicData.target_text);
            }
            if (targetMusicData.target_id == 2) {// Common
                binding.commonButton.setText(targetMusicData.target_text);
            }
        }

        // setupPager has to run before the loads, because every load result is routed through
        // pickupFragment or commonFragment.
        setupPager();

        // The single placeholder is filled by each load's selection value, and rows come back with
        // the highest jubility first.
        targetQuery = "target_music IN (?)";
        sortOrder = "jubility DESC";
        loadInitialMusic();

        return binding.getRoot();
    }

    @Override
    public void onDetach() {
        // Unsubscribing keeps any pending load from calling its onNext or onError after the
        // fragment detaches.
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
        super.onDetach();
    }

    /**
     * Called by the event bus for each MusicSelectEvent. Level and difficulty arrive as ints and
     * are turned into strings, and showJubeatScoreDetail runs only when all three strings are
     * non-empty.
     */
    @Subscribe
    public void onEvent(MusicSelectEvent event) {
        String musicId = event.musicId;
        String level = TextHelper.intToString(event.musicLevel);
        String difficulty = TextHelper.intToString(event.difficulty);

        if (!TextUtils.isEmpty(musicId) && !TextUtils.isEmpty(level) && !TextUtils.isEmpty(difficulty)) {
            showJubeatScoreDetail(musicId, level, difficulty);
        }
    }
}
