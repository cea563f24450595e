/*
 * Fetches the blog's game list over the API and caches it in one of two slots, announcing each
 * result on the default EventBus. fetchGames runs the request on a new thread and delivers it on
 * the Android main thread. It stores the list in filteredGames when ranking is set, or in games
 * otherwise, and getGames then reads whichever slot its flag names. One loading flag covers both
 * kinds of request, and reset clears it together with both caches.
 */
package jp.obririx.eam.link.blog;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import jp.obririx.eam.link.entities.BaseEntity;
import jp.obririx.eam.link.entities.GameListEntity;
import jp.obririx.eam.link.entities.TagEntity;
import jp.obririx.eam.link.network.ApiClient;

import org.greenrobot.eventbus.EventBus;

import rx.schedulers.Schedulers;

public class GameListManager {

    /**
     * Shared by ranking and normal fetches, so a call of either kind made while any request is
     * running is dropped without an event.
     */
    private boolean loading = false;
    private GameListEntity games = null;
    private GameListEntity filteredGames = null;

    public void reset() {
        loading = false;
        games = null;
        filteredGames = null;
    }

    /**
     * Returns a copy, so callers may change it; a missing cache or a null game_list yields an
     * empty list rather than null.
     */
    public List<TagEntity> getGames(boolean filtered) {
        if (filtered) {
            if (filteredGames != null && filteredGames.game_list != null) {
                return new ArrayList<>(filteredGames.game_list);
            }
            return new ArrayList<>();
        }
        if (games != null && games.game_list != null) {
            return new ArrayList<>(games.game_list);
        }
        return new ArrayList<>();
    }

    /**
     * With ranking true the filtered argument is ignored; otherwise it is sent as "1" or "0".
     */
    public void fetchGames(boolean filtered, final boolean ranking) {
        if (loading) {
            return;
        }
        loading = true;
        Observer<GameListEntity> subscriber = new Observer<GameListEntity>() {
            @Override
            public void onNext(GameListEntity list) {
                if (ranking) {
                    // Ranking results land in the slot that getGames(true) reads.
                    filteredGames = list;
                } else {
                    games = list;
                }
                loading = false;
                EventBus.getDefault().post(new GameListEvent(null, list));
            }

            @Override
            public void onError(Throwable tr) {
                loading = false;
                // A failure leaves both caches untouched.
                EventBus.getDefault().post(new GameListEvent(tr, null));
            }

            @Override
            public void onCompleted() {
            }
        };
        if (ranking) {
            ApiClient.getApiService().blogGameIndexRanking()
                .subscribeOn(Schedulers.newThread())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(subscriber);
        } else {
            ApiClient
                .getApiService()
                .blogGameIndex(filtered ? "1" : "0")
                .subscribeOn(Schedulers.newThread())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(subscriber);
        }
    }

    /**
     * Exactly one of error and entity is set; on success entity holds the GameListEntity.
     */
    public static class GameListEvent {
        public final Throwable error;
        public final BaseEntity entity;

        GameListEvent(Throwable error, BaseEntity entity) {
            this.error = error;
            this.entity = entity;
        }
    }
}
