/*
 * Lists the player's music ranked by total play count, up to rank 100, in a RecyclerView.
 * onCreateView shows a white progress spinner and starts loadRanking, which queries all user music
 * on a new thread ordered by play count and reading text. showRanking, on the main thread, assigns
 * dense ranks, drops zero-play entries and passes the result and the level and difficulty caches
 * to the adapter. Tapping a row arrives as a MusicSelectedEvent through onEvent, which opens the
 * score detail for that music.
 */
package jp.obririx.eam.link.fragment.aggregate;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;
import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.RecyclerProgressBinding2;
import jp.obririx.eam.link.db.JubeatDbHelper;
import jp.obririx.eam.link.entities.JubeatMusicEntity;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.navigation.TransitionType;
import jp.obririx.eam.link.adapter.JubeatRankingAdapter;
import jp.obririx.eam.link.adapter.JubeatRankingAdapter.MusicSelectedEvent;
import jp.obririx.eam.link.util.TextHelper;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig.ToolbarIcon;

import rx.schedulers.Schedulers;

/**
 * jubeat 集計画面 ランキング
 */
public class JubeatAggregateRankingFragment extends NavigationFragment {

	// View Binding
	private RecyclerProgressBinding2 binding;

	// Rx Subscription Holder
	private CompositeSubscription subscriptions;

	// DB アクセス
	private JubeatDbHelper repository;

	// RecyclerView Adapter
	private JubeatRankingAdapter adapter = null;

	/**
	 * Rebuilds the subscription holder on each view creation, cancelling any load started for a
	 * previous view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
			savedInstanceState) {
		binding = DataBindingUtil.inflate(inflater, R.layout
				.fragment_jubeat_aggregate_ranking, container, false);
		if (subscriptions != null) {
			subscriptions.unsubscribe();
		}
		subscriptions = new CompositeSubscription();
		repository = new JubeatDbHelper(getContext());
		setupToolbar();
		// The adapter starts without data; showRanking fills it through setData once the load
		// finishes.
		this.adapter = new JubeatRankingAdapter(getActivity(), null, null, null);
		binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		binding.recyclerView.setAdapter(adapter);
		// ProgressBar を表示
		binding.progressBar.getIndeterminateDrawable().setColorFilter(0xFFFFFFFF, PorterDuff.Mode
				.SRC_IN);
		// The spinner stays visible until showRanking runs; on a load error it is not hidden here.
		binding.progressBar.setVisibility(View.VISIBLE);
		loadRanking();
		return binding.getRoot();
	}

	@Override
	public void onDetach() {
		if (subscriptions != null) {
			subscriptions.unsubscribe();
		}
		super.onDetach();
	}

	/**
	 * ActionBarのセットアップ
	 */
	private void setupToolbar() {
		final ToolbarIcon closeIcon = new ToolbarIcon(getTransition() == TransitionType
				.SLIDE_IN_BOTTOM ? CustomToolbar.IconType.CLOSE : CustomToolbar.IconType.BACK);
		final ToolbarIcon menuIcon = getTransition() == TransitionType.SLIDE_IN_BOTTOM ? null :
				new ToolbarIcon(CustomToolbar.IconType.MENU);
		setActionBarFull(CustomToolbar.BarColor.WHITE, getString(R.string
				.jubeat_aggregate_title_ranking), closeIcon, menuIcon, null, null, 0);
	}

	/**
	 * エラー処理
	 */
	private void onRankingError(final Throwable e) {
		showOvercapacity();
	}

	/**
	 * ランキングを読み込んで表示する
	 */
	private void loadRanking() {
		// No where clause or arguments, so all user music is loaded; sorting by play count
		// descending is what makes the ranking loop in showRanking correct.
		subscriptions.add(this.repository.loadUserMusic(null, null, "total_play_cnt DESC," +
				" music_name_reading_text ASC").subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers
				.mainThread()).subscribe(new Subscriber<List<JubeatMusicEntity>>() {
			@Override
			public void onNext(List<JubeatMusicEntity> series) {
				showRanking(series);
			}

			@Override
			public void onError(Throwable e) {
				onRankingError(e);
			}

			@Override
			public void onCompleted() {
			}
		}));
	}

	/**
	 * ランキングを表示する
	 */
	private void showRanking(final List<JubeatMusicEntity> series) {
		// Hidden before the null check so the spinner never stays up once results arrive.
		binding.progressBar.setVisibility(View.INVISIBLE);
		if (adapter == null) {
			return;
		}
		// 100位までにフィルタリング
		final List<JubeatMusicEntity> rankings = new ArrayList<>();
		if (series != null && !series.isEmpty()) {
			binding.container.setVisibility(View.INVISIBLE);
			// 同じプレイ回数は同順位
			final HashMap<String, Integer> playcountRanks = new HashMap<>();
			// Relies on the descending order: equal counts are adjacent and zero counts come last.
			for (final JubeatMusicEntity music : series) {
				final int total_play_cnt = music.total_play_cnt;
				// プレイ回数0は除外
				if (total_play_cnt == 0) {
					// Zero-play entries get no rank and are not listed.
					continue;
				}
				// The play count, as a string key, maps to its rank, so entries with the same
				// count share one rank.
				final String playcountKey = TextHelper.intToString(total_play_cnt);
				final int rank;
				if (playcountRanks.containsKey(playcountKey)) {
					rank = playcountRanks.get(playcountKey);
				} else {
					// Dense ranking: each new count gets the next rank, e.g. counts 50, 50, 30
					// give ranks 1, 1, 2.
					rank = playcountRanks.size() + 1;
					playcountRanks.put(playcountKey, rank);
				}
				// 100位越えはループを抜ける
				if (rank > 100) {
					// Stops at the 101st distinct count; as ranks are shared, more than 100
					// entries can be listed.
					break;
				}
				// The rank is written onto the entity itself for the adapter to display.
				music.play_count_rank = rank;
				rankings.add(music);
			}
		} else {
			binding.container.setVisibility(View.VISIBLE);
		}
		// データがない時は空表示
		if (rankings.isEmpty()) {
			// This check decides the final visibility of the empty view, overriding the one set
			// above.
			binding.container.setVisibility(View.VISIBLE);
		} else {
			binding.container.setVisibility(View.INVISIBLE);
		}
		adapter.setData(rankings, getJubeatHelper().getMusicLevelCache(), getJubeatHelper()
				.getDifficultyCache());
	}

	/**
	 * 楽曲選択時の処理
	 */
	@Subscribe
	public void onEvent(final MusicSelectedEvent e) {
		// Opens the score detail only when the id and the string forms of level and difficulty are
		// all non-empty; otherwise the tap is ignored.
		final String musicId = e.musicId;
		final String musicLevel = TextHelper.intToString(e.musicLevel);
		final String difficulty = TextHelper.intToString(e.difficulty);
		if (!TextUtils.isEmpty(musicId) && !TextUtils.isEmpty(musicLevel) && !TextUtils
				.isEmpty(difficulty)) {
			showJubeatScoreDetail(musicId, musicLevel, difficulty);
		}
	}
}
