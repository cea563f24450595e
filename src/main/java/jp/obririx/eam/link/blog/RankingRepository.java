/*
 * Loads daily and weekly ranking pages from the blog ranking API, keeping a separate list,
 * next-page key, last-update time and busy flag for each period. loadRanking dispatches to the
 * period's loader. The loader fetches either the first page or, with more set, the page named by
 * the stored next key. On the main thread it then stores the header fields, merges the entries and
 * posts a RankingEvent. The header (title, background colour, icon URL) is shared and overwritten
 * by whichever period responds last.
 */
package jp.obririx.eam.link.blog;

import android.graphics.Color;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

import jp.obririx.eam.link.entities.BaseEntity;
import jp.obririx.eam.link.entities.RankingListEntity;
import jp.obririx.eam.link.network.ApiClient;
import jp.obririx.eam.link.util.Period;
import jp.obririx.eam.link.util.Scope;

import org.greenrobot.eventbus.EventBus;

import rx.schedulers.Schedulers;

/**
 * ランキング情報レポジトり
 */
public class RankingRepository {

    /**
     * Header values from the latest response of either period; reset leaves them in place.
     */
    private String title = null;
    private String backgroundColor = null;
    private String rankingIconUrl = null;

    /**
     * last_update values from each period's latest response; reset does not clear them.
     */
    private long dailyLastUpdate = 0L;
    private long weeklyLastUpdate = 0L;

    private boolean dailyLoading = false;
    private boolean weeklyLoading = false;

    /**
     * Key for the next page as returned by the server; null means no further page can be
     * requested.
     */
    private String dailyNextKey = null;
    private String weeklyNextKey = null;

    /**
     * Null until the first successful load of that period; reset sets them back to null.
     */
    private List<RankingListEntity.RankingEntity> dailyList = null;
    private List<RankingListEntity.RankingEntity> weeklyList = null;

    /**
     * Read and written only through getCategory and setCategory; the loads take their category
     * from the icon argument instead.
     */
    private String category = "0";

    // 未指定・空・"0"は全体、それ以外はゲーム別
    private String resolveCategory(String icon) {
        if (icon == null) {
            return Scope.ALL.getCode();
        }
        if (!icon.isEmpty() && !"0".equals(icon)) {
            return Scope.GAME.getCode();
        }
        return Scope.ALL.getCode();
    }

    // デイリーランキング
    private void loadDailyRanking(final boolean more, final String icon) {
        if (dailyLoading) return;
        String nextKey = null;
        dailyLoading = true;
        // With more set, a stored key is required; if none is left, the flag is released and the
        // call returns with no request and no event. Without more, nextKey stays null so the first
        // page is fetched.
        if (more) {
            nextKey = dailyNextKey;
            if (nextKey == null) {
                dailyLoading = false;
                return;
            }
        }
        ApiClient.getApiService().blogRankingIndex(Period.DAILY.getCode(), resolveCategory(icon), icon, nextKey).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<RankingListEntity>() {
            @Override
            public void onNext(RankingListEntity list) {
                dailyLoading = false;
                updateHeader(list);
                dailyLastUpdate = list.last_update;
                dailyNextKey = list.next_key;
                // The list is created on the first response. A null ranking_list leaves the
                // existing entries untouched, even on a refresh. A non-null one replaces them on a
                // refresh or is appended when paging.
                if (dailyList == null) {
                    dailyList = new ArrayList<>();
                }
                if (list.ranking_list != null) {
                    if (!more) {
                        dailyList.clear();
                    }
                    dailyList.addAll(list.ranking_list);
                }
                EventBus.getDefault().post(new RankingEvent(null, list, Period.DAILY));
            }

            @Override
            public void onError(Throwable e) {
                dailyLoading = false;
                EventBus.getDefault().post(new RankingEvent(e, null, Period.DAILY));
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    // ウィークリーランキング
    private void loadWeeklyRanking(final boolean more, final String icon) {
        // Mirror of loadDailyRanking using the weekly fields and Period.WEEKLY.
        if (weeklyLoading) return;
        String nextKey = null;
        weeklyLoading = true;
        if (more) {
            nextKey = weeklyNextKey;
            if (nextKey == null) {
                weeklyLoading = false;
                return;
            }
        }
        ApiClient.getApiService().blogRankingIndex(Period.WEEKLY.getCode(), resolveCategory(icon), icon, nextKey).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<RankingListEntity>() {
            @Override
            public void onNext(RankingListEntity list) {
                weeklyLoading = false;
                updateHeader(list);
                weeklyLastUpdate = list.last_update;
                weeklyNextKey = list.next_key;
                if (weeklyList == null) {
                    weeklyList = new ArrayList<>();
                }
                if (list.ranking_list != null) {
                    if (!more) {
                        weeklyList.clear();
                    }
                    weeklyList.addAll(list.ranking_list);
                }
                EventBus.getDefault().post(new RankingEvent(null, list, Period.WEEKLY));
            }

            @Override
            public void onError(Throwable e) {
                weeklyLoading = false;
                EventBus.getDefault().post(new RankingEvent(e, null, Period.WEEKLY));
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    private void updateHeader(final RankingListEntity list) {
        if (list == null) return;
        title = list.title;
        backgroundColor = list.background_color;
        rankingIconUrl = list.ranking_icon_image_url;
    }

    // リセット
    public void reset() {
        dailyLoading = false;
        weeklyLoading = false;
        dailyNextKey = null;
        weeklyNextKey = null;
        dailyList = null;
        weeklyList = null;
    }

    // 背景色の解析
    public int getBackgroundColor() {
        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB; a null, empty or unparsable
        // value falls back to white.
        if (TextUtils.isEmpty(backgroundColor)) return Color.WHITE;

        try {
            return Color.parseColor(backgroundColor);
        } catch (IllegalArgumentException e) {
            return Color.WHITE;
        }
    }

    // カテゴリ
    public String getCategory() { return category; }

    // URL
    public String getRankingIconUrl() { return rankingIconUrl; }

    // 最終更新
    public long getLastUpdate(final Period period) {
        // A null period throws from the switch; any period other than DAILY or WEEKLY returns 0.
        switch (period) {
            case DAILY:  return dailyLastUpdate;
            case WEEKLY: return weeklyLastUpdate;
        }
        return 0L;
    }

    // リスト
    public List<RankingListEntity.RankingEntity> getRankingList(final Period period) {
        // Returns the live cached list, not a copy, or null before the first load.
        switch (period) {
            case DAILY:  return dailyList;
            case WEEKLY: return weeklyList;
        }
        return null;
    }

    // 次のキー
    public String getNextKey(final Period period) {
        switch (period) {
            case DAILY:  return dailyNextKey;
            case WEEKLY: return weeklyNextKey;
        }
        return null;
    }

    // タイトル
    public String getTitle() { return title; }

    // ロード中か
    public boolean isLoading(final Period period) {
        switch (period) {
            case DAILY:  return dailyLoading;
            case WEEKLY: return weeklyLoading;
        }
        // Periods other than DAILY and WEEKLY report as busy.
        return true;
    }

    // ランクング更新
    public void loadRanking(final boolean more, final String icon, final Period period) {
        // Periods other than DAILY and WEEKLY are ignored without an event.
        switch (period) {
            case DAILY:  loadDailyRanking(more, icon);  break;
            case WEEKLY: loadWeeklyRanking(more, icon); break;
        }
    }

    // カテゴリ
    public void setCategory(String category) { this.category = category; }

    // Eventでランクングの結果通知
    public static class RankingEvent {
        /**
         * period tells subscribers which list the result belongs to, since both loaders post this
         * one event type.
         */
        public final Throwable error;
        public final BaseEntity entity;
        public final Period period;
        RankingEvent(Throwable error, BaseEntity entity, Period period) {
            this.error = error;
            this.entity = entity;
            this.period = period;
        }
    }
}
