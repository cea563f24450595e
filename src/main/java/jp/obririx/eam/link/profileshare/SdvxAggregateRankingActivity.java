/*
 * Lists songs ranked by play count, using either the all-time count or the latest count as chosen
 * by the stored ranking flag. onCreateView builds the adapter and list, shows a spinner and starts
 * loadRanking. loadRanking reads every song on a new thread, sorted by the chosen count.
 * applyRanking gives dense ranks, skips unplayed songs and stops after rank 100. clearTransientUi
 * reloads when the flag has flipped. A song-select event opens that song's score detail.
 */
package jp.obririx.eam.link.profileshare;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.RecyclerListBindingBase;
import jp.obririx.eam.link.db.SdvxDatabase;
import jp.obririx.eam.link.entities.SdvxMusicEntity;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.navigation.TransitionType;
import jp.obririx.eam.link.adapter.SdvxAggregateAdapter;
import jp.obririx.eam.link.util.RecordKind;
import jp.obririx.eam.link.util.TextHelper;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig;

import rx.schedulers.Schedulers;

public class SdvxAggregateRankingActivity extends NavigationFragment {

    private RecyclerListBindingBase binding;
    private rx.subscriptions.CompositeSubscription subscriptions;
    private SdvxDatabase dataRepository;
    private SdvxAggregateAdapter adapter = null;
    /**
     * Chooses which count column is ranked and shown. It also records the flag of the last load
     * for clearTransientUi.
     */
    private boolean isRankingAll = false;

    /**
     * A screen that slides in from the bottom gets a close icon and no menu icon. Any other
     * transition gets back and menu icons. The select icon opens the filter choice for RANKING.
     */
    private void setupToolbar(boolean isAll) {
        CustomToolbar.IconType closeOrBack;
        ToolbarConfig.ToolbarIcon leftIcon;
        ToolbarConfig.ToolbarIcon rightIcon;
        String title;
        if (getTransition() == TransitionType.SLIDE_IN_BOTTOM) {
            closeOrBack = CustomToolbar.IconType.CLOSE;
        } else {
            closeOrBack = CustomToolbar.IconType.BACK;
        }
        leftIcon = new ToolbarConfig.ToolbarIcon(closeOrBack);
        if (getTransition() == TransitionType.SLIDE_IN_BOTTOM) {
            rightIcon = null;
        } else {
            rightIcon = new ToolbarConfig.ToolbarIcon(CustomToolbar.IconType.MENU);
        }
        ToolbarConfig.ToolbarIcon selectIcon = new ToolbarConfig.ToolbarIcon(CustomToolbar.IconType.SELECT, new View.OnClickListener() {
            public void onClick(View v) {
                showSdvxScoreFilterSelect(RecordKind.RANKING);
            }
        });
        if (isAll) {
            title = "（" + getString(R.string.sdvx_title_all) + "）";
        } else {
            title = "（" + getString(R.string.sdvx_title_latest) + "）";
        }
        setActionBarFull(CustomToolbar.BarColor.WHITE, getString(R.string.sdvx_aggregate_title_ranking) + title, leftIcon, rightIcon, selectIcon, null, 0);
    }

    private void onRankingError(Throwable e) {
        showOvercapacity();
    }

    private void loadRanking(boolean isAll) {
        // The descending count order is what applyRanking relies on to number ranks in sequence
        // and to stop early. Ties are ordered by reading text, for example "all_number_of_plays
        // DESC, music_name_reading_text ASC".
        String orderBy = isAll ? "all_number_of_plays DESC" : "number_of_plays DESC";
        this.subscriptions.add(dataRepository.observeUserMusic(null, null, orderBy + ", " + "music_name_reading_text ASC").subscribeOn(Schedulers.newThread()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<List<SdvxMusicEntity>>() {
            public void onCompleted() {
            }

            public void onError(Throwable e) {
                onRankingError(e);
            }

            public void onNext(List<SdvxMusicEntity> items) {
                applyRanking(items);
            }
        }));
    }

    // Songs with equal play counts share a rank; only the top 100 ranks are kept.
    private void applyRanking(List<SdvxMusicEntity> items) {
        int rank;
        // The spinner is hidden on every result, even when there is no adapter to fill.
        binding.progressBar.setVisibility(View.INVISIBLE);
        if (this.adapter == null) {
            return;
        }
        List<SdvxMusicEntity> entities = new ArrayList();
        if (items == null || items.isEmpty()) {
            binding.emptyText.setVisibility(View.VISIBLE);
        } else {
            binding.emptyText.setVisibility(View.INVISIBLE);
            Map<String, Integer> countMap = new HashMap();
            for (SdvxMusicEntity entity : items) {
                // Reads the field, which clearTransientUi sets right after it starts a load.
                if (isRankingAll) {
                    rank = entity.all_number_of_plays;
                } else {
                    rank = entity.number_of_plays;
                }
                // Songs with zero plays are skipped and do not use up a rank. For example, counts
                // 50, 50, 42, 0 give ranks 1, 1, 2, and the last song is dropped.
                if (rank != 0) {
                    String countStr = TextHelper.intToString(rank);
                    if (countMap.containsKey(countStr)) {
                        rank = (Integer) countMap.get(countStr);
                    } else {
                        // A new distinct count gets the next dense rank, which is one more than
                        // the number of distinct counts seen so far.
                        rank = countMap.size() + 1;
                        countMap.put(countStr, rank);
                    }
                    // The counts come in descending order, so the first count past rank 100 means
                    // every later one is lower. Songs tied within the top 100 counts are all kept,
                    // so more than 100 rows can appear.
                    if (rank > 100) {
                        break;
                    }
                    entity.play_count_rank = rank;
                    entities.add(entity);
                }
            }
        }
        // Checked again because every song may have had zero plays, leaving no rows even for a
        // non-empty result.
        if (entities.isEmpty()) {
            binding.emptyText.setVisibility(View.VISIBLE);
        } else {
            binding.emptyText.setVisibility(View.INVISIBLE);
        }
        this.adapter.setSongs(entities, this.isRankingAll);
    }

    @Override
    public void clearTransientUi() {
        super.clearTransientUi();
        // Only the flag is compared. The load ignores any filter, so a change of filter alone does
        // not reload.
        boolean isAll = getSdvxScreen().readSdvxFlag(getContext(), RecordKind.RANKING);
        boolean isSameTerm = (this.isRankingAll && isAll) || (!this.isRankingAll && !isAll);
        if (!isSameTerm) {
            setupToolbar(isAll);
            loadRanking(isAll);
            this.isRankingAll = isAll;
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = DataBindingUtil.inflate(inflater, R.layout.fragment_sdvx_aggregate_ranking, container, false);
        this.subscriptions = new rx.subscriptions.CompositeSubscription();
        this.dataRepository = new SdvxDatabase(getContext());
        this.isRankingAll = getSdvxScreen().readSdvxFlag(getContext(), RecordKind.RANKING);
        setupToolbar(this.isRankingAll);
        // The adapter starts with no songs and is filled by applyRanking.
        this.adapter = new SdvxAggregateAdapter(getActivity(), null, this.isRankingAll);
        this.binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.binding.recyclerView.setAdapter(this.adapter);
        // -1 is the ARGB int 0xFFFFFFFF, so the spinner is tinted opaque white.
        this.binding.progressBar.getIndeterminateDrawable().setColorFilter(-1, PorterDuff.Mode.SRC_IN);
        this.binding.progressBar.setVisibility(View.VISIBLE);
        loadRanking(this.isRankingAll);
        return this.binding.getRoot();
    }

    public void onDestroyView() {
        // Cancels loads that are still running when the view goes away. onCreateView creates a new
        // set for the next view.
        if (this.subscriptions != null) {
            this.subscriptions.unsubscribe();
        }
        super.onDestroyView();
    }

    public void onDetach() {
        if (this.subscriptions != null) {
            this.subscriptions.unsubscribe();
        }
        super.onDetach();
    }

    @Subscribe
    public void onEvent(SdvxAggregateAdapter.SongSelectEvent event) {
        String musicId = event.musicId;
        String musicLevel = TextHelper.intToString(event.musicLevel);
        String diff = TextHelper.intToString(event.difficulty);
        if (!TextUtils.isEmpty(musicId) && !TextUtils.isEmpty(musicLevel) && !TextUtils.isEmpty(diff)) {
            showSdvxScoreDetail(musicId, musicLevel, diff);
        }
    }
}
