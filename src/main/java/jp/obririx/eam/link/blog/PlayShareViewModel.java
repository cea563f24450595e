/*
 * Holds the shared play list fetched from the server and the fields of a post being prepared, and
 * sends a read request that needs a token. loadPlayShareList fetches the list on a new thread,
 * stores it on the Android main thread and posts a PlayShareLoadEvent on the default EventBus. The
 * list getters copy from or read that stored result. readWebdav gets a token through the inherited
 * createToken and then sends the read request, only clearing its flag afterwards. The post fields
 * are written only by setPostDetails and cleared by reset.
 */
package jp.obririx.eam.link.blog;

import java.util.ArrayList;
import java.util.List;

import jp.obririx.eam.link.entities.BaseEntity;
import jp.obririx.eam.link.entities.PlayShareListEntity;
import jp.obririx.eam.link.entities.TokenEntity;
import jp.obririx.eam.link.network.ApiClient;

import org.greenrobot.eventbus.EventBus;

import rx.schedulers.Schedulers;

public class PlayShareViewModel extends BaseTokenRequest {
    /**
     * Posted only by loadPlayShareList; error or entity is null depending on the outcome.
     */
    public static class PlayShareLoadEvent {
        public final BaseEntity entity;
        public final Throwable error;

        PlayShareLoadEvent(final Throwable error, final BaseEntity entity) {
            this.error = error;
            this.entity = entity;
        }
    }

    private String title = null;
    private String thumbnailUrl = null;
    private String text = "";
    /**
     * One flag guards both loadPlayShareList and readWebdav, so while either is pending a call to
     * the other is dropped.
     */
    private boolean loading = false;
    private String imageUrl = null;
    private List<String> webdavPaths = null;
    private String screenshotUrl = null;
    private PlayShareListEntity playShareList;

    /**
     * Keeps playShareList, so getPlayShares and getPostGameWebUrl still return the last loaded
     * data after a reset; text goes back to "" rather than null.
     */
    public void reset() {
        this.loading = false;
        this.text = "";
        this.title = null;
        this.imageUrl = null;
        this.webdavPaths = null;
        this.screenshotUrl = null;
        this.thumbnailUrl = null;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    /**
     * setPostDetails can store null text, and this returns "" in that case.
     */
    public String getText() {
        if (this.text == null) {
            return "";
        }
        return this.text;
    }

    public String getTitle() {
        return this.title;
    }

    public String getThumbnailUrl() {
        return this.thumbnailUrl;
    }

    public String getScreenshotUrl() {
        return this.screenshotUrl;
    }

    /**
     * Returns a copy of the list, or an empty list when nothing has loaded.
     */
    public List<PlayShareListEntity.PlayShareEntity> getPlayShares() {
        if (this.playShareList != null && this.playShareList.list != null) {
            return new ArrayList<>(this.playShareList.list);
        }
        return new ArrayList<>();
    }

    /**
     * Returns the list exactly as passed to setPostDetails, not a copy, and null after reset.
     */
    public List<String> getWebdavPaths() {
        return this.webdavPaths;
    }

    /**
     * Null both before any load and when the response has no URL.
     */
    public String getPostGameWebUrl() {
        if (this.playShareList == null) {
            return null;
        }
        return this.playShareList.post_game_web_url;
    }

    public void loadPlayShareList() {
        if (this.loading) {
            return;
        }
        this.loading = true;
        ApiClient.getApiService()
            .blogPostWebdavIndex()
            .subscribeOn(Schedulers.newThread())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new rx.Observer<PlayShareListEntity>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(final Throwable error) {
                    PlayShareViewModel.this.loading = false;
                    EventBus.getDefault().post(new PlayShareViewModel.PlayShareLoadEvent(error, null));
                }

                @Override
                public void onNext(final PlayShareListEntity playShareListEntity) {
                    // Stored before the flag clears and the event posts, so subscribers see the
                    // new list in the getters.
                    PlayShareViewModel.this.playShareList = playShareListEntity;
                    PlayShareViewModel.this.loading = false;
                    EventBus.getDefault().post(new PlayShareViewModel.PlayShareLoadEvent(null, playShareListEntity));
                }
            });
    }

    /**
     * The token comes first, then the read request; every outcome only clears the shared flag and
     * posts nothing.
     */
    public void readWebdav() {
        if (this.loading) {
            return;
        }
        this.loading = true;
        final rx.Observer readSub = new rx.Observer<BaseEntity>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(final Throwable error) {
                PlayShareViewModel.this.loading = false;
            }

            @Override
            public void onNext(final BaseEntity entity) {
                PlayShareViewModel.this.loading = false;
            }
        };
        super.createToken("blog/post/webdav/read.php").subscribe(new rx.Observer<TokenEntity>() {
            @Override
            public void onCompleted() {
            }

            // A token failure ends the attempt without sending the read request.
            @Override
            public void onError(final Throwable error) {
                PlayShareViewModel.this.loading = false;
            }

            @Override
            public void onNext(final TokenEntity tokenEntity) {
                // A null token entity still sends the read request, with a null token.
                String token = null;
                if (tokenEntity != null) {
                    token = tokenEntity.token;
                }
                ApiClient.getApiService()
                    .blogPostWebdavRead(token)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(readSub);
            }
        });
    }

    public void setPostDetails(final String text, final String title, final String imageUrl, final List<String> webdavPaths,
        final String screenshotUrl, final String thumbnailUrl) {
        this.text = text;
        this.title = title;
        this.imageUrl = imageUrl;
        this.webdavPaths = webdavPaths;
        this.screenshotUrl = screenshotUrl;
        this.thumbnailUrl = thumbnailUrl;
    }
}
