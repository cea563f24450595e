/*
 * Holds the photo frame catalogue, one title's detail, the last used frame and the current
 * selection, and sends the frame registration. Each of the three load methods fetches on a new
 * thread, stores its part of the response on the Android main thread and posts a PhotoFrameEvent
 * on the default EventBus. The getters read those stored parts, copying lists. Selection strings
 * are written by setSelection, setTargetIds and setFrameIds and read back through getters.
 * registerPhoto gets a token through the inherited createToken before it sends the registration,
 * and each request has its own busy flag.
 */
package jp.obririx.eam.link.blog;

import java.util.ArrayList;
import java.util.List;

import jp.obririx.eam.link.entities.BaseEntity;
import jp.obririx.eam.link.entities.PhotoFrameListEntity;
import jp.obririx.eam.link.entities.TokenEntity;
import jp.obririx.eam.link.network.ApiClient;

import org.greenrobot.eventbus.EventBus;

import rx.schedulers.Schedulers;

public class PhotoFrameViewModel extends BaseTokenRequest {
    /**
     * Shared by all three loads; the event has no field naming the request that produced it, and
     * error or entity is null depending on the outcome.
     */
    public static class PhotoFrameEvent {
        public final BaseEntity entity;
        public final Throwable error;

        PhotoFrameEvent(final Throwable error, final BaseEntity entity) {
            this.error = error;
            this.entity = entity;
        }
    }

    private String categoryId;
    private String frameId;
    private String frameName;
    private boolean indexLoading;
    /**
     * The last_use_info part of the last loadLastUse response.
     */
    private PhotoFrameListEntity.PhotoFrameEntity lastUseInfo;
    private boolean lastUseLoading;
    /**
     * Response of loadTitleIndex; getTitleList reads its title list.
     */
    private PhotoFrameListEntity photoFrameList;
    private boolean registering;
    private String subId;
    private String subName;
    private String titleId;
    /**
     * The photo_frame_info part of the last title detail response; getPhotoFrames reads its frame
     * list.
     */
    private PhotoFrameListEntity.PhotoFrameTitleEntity titleInfo;
    private String titleName;
    private boolean titleDetailLoading;
    private String pageId;
    private String pageName;

    public PhotoFrameViewModel() {
        this.indexLoading = false;
        this.titleDetailLoading = false;
        this.lastUseLoading = false;
        this.registering = false;
        this.photoFrameList = null;
        this.titleInfo = null;
        this.lastUseInfo = null;
        this.titleId = null;
        this.titleName = null;
        this.frameId = null;
        this.frameName = null;
        this.categoryId = null;
        this.subId = null;
        this.subName = null;
        this.pageId = null;
        this.pageName = null;
    }

    public void setSelection(final String frameId, final String frameName, final String titleId, final String subId, final String categoryId) {
        this.titleId = frameId;
        this.titleName = frameName;
        this.frameId = titleId;
        this.frameName = subId;
        this.categoryId = categoryId;
        this.subId = frameId;
        this.subName = frameName;
    }

    /**
     * Overwrites the sub values that setSelection also writes, so whichever of the two runs last
     * decides getSubId and getSubName.
     */
    public void setTargetIds(final String subId, final String subName) {
        this.subId = subId;
        this.subName = subName;
    }

    /**
     * The page values are written only here and read through getPageId and getPageName.
     */
    public void setFrameIds(final String pageId, final String pageName) {
        this.pageId = pageId;
        this.pageName = pageName;
    }

    /**
     * Clears the selection and the busy flags but keeps photoFrameList, titleInfo and lastUseInfo,
     * so the list getters still return the old data.
     */
    public void reset() {
        this.titleId = null;
        this.titleName = null;
        this.frameId = null;
        this.frameName = null;
        this.categoryId = null;
        this.subId = null;
        this.subName = null;
        this.pageId = null;
        this.pageName = null;
        this.indexLoading = false;
        this.titleDetailLoading = false;
        this.lastUseLoading = false;
        this.registering = false;
    }

    public String getFrameId() {
        return this.frameId;
    }

    public String getFrameName() {
        return this.frameName;
    }
    public String getTitleId() {
        return this.titleId;
    }
    public String getTitleName() {
        return this.titleName;
    }

    public String getCategoryId() {
        return this.categoryId;
    }

    public String getSubId() {
        return this.subId;
    }

    public String getSubName() {
        return this.subName;
    }

    /**
     * Returns a copy of the titles, or an empty list when no index has loaded.
     */
    public List<PhotoFrameListEntity.PhotoFrameTitleEntity> getTitleList() {
        if (this.photoFrameList != null && this.photoFrameList.title_list != null) {
            return new ArrayList<>(this.photoFrameList.title_list);
        }
        return new ArrayList<>();
    }

    public PhotoFrameListEntity.PhotoFrameTitleEntity getTitleInfo() {
        return this.titleInfo;
    }

    public PhotoFrameListEntity.PhotoFrameEntity getLastUseInfo() {
        return this.lastUseInfo;
    }

    /**
     * Frames come from the title detail, not the index, so this stays empty until loadTitleDetail
     * succeeds.
     */
    public List<PhotoFrameListEntity.PhotoFrameEntity> getPhotoFrames() {
        if (this.titleInfo != null && this.titleInfo.photo_frame_list != null) {
            return new ArrayList<>(this.titleInfo.photo_frame_list);
        }
        return new ArrayList<>();
    }

    public String getPageId() {
        return this.pageId;
    }

    public String getPageName() {
        return this.pageName;
    }

    /**
     * Ignored while a detail load is pending; a new call with other ids is dropped, not queued.
     */
    public void loadTitleDetail(final String frameId, final String subId) {
        if (this.titleDetailLoading) {
            return;
        }
        this.titleDetailLoading = true;
        final String fId = frameId;
        final String sId = subId;
        ApiClient.getApiService()
                .contentsPhotoTitleDetail(fId, sId)
            .subscribeOn(Schedulers.newThread())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new rx.Observer<PhotoFrameListEntity>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(final Throwable error) {
                    PhotoFrameViewModel.this.titleDetailLoading = false;
                    EventBus.getDefault().post(new PhotoFrameEvent(error, null));
                }

                @Override
                public void onNext(final PhotoFrameListEntity photoFrameListEntity) {
                    // A null response keeps the previous titleInfo but still posts an event with
                    // both entity and error null.
                    if (photoFrameListEntity != null) {
                        PhotoFrameViewModel.this.titleInfo = photoFrameListEntity.photo_frame_info;
                    }
                    PhotoFrameViewModel.this.titleDetailLoading = false;
                    EventBus.getDefault().post(new PhotoFrameEvent(null, photoFrameListEntity));
                }
            });
    }

    public void loadTitleIndex() {
        if (this.indexLoading) {
            return;
        }
        this.indexLoading = true;
        ApiClient.getApiService()
            .contentsPhotoTitleIndex()
            .subscribeOn(Schedulers.newThread())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new rx.Observer<PhotoFrameListEntity>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(final Throwable error) {
                    PhotoFrameViewModel.this.indexLoading = false;
                    EventBus.getDefault().post(new PhotoFrameEvent(error, null));
                }

                @Override
                public void onNext(final PhotoFrameListEntity photoFrameListEntity) {
                    // Unlike the detail and last-use loads, a null response here replaces the
                    // stored list with null.
                    PhotoFrameViewModel.this.photoFrameList = photoFrameListEntity;
                    PhotoFrameViewModel.this.indexLoading = false;
                    EventBus.getDefault().post(new PhotoFrameEvent(null, photoFrameListEntity));
                }
            });
    }

    public void loadLastUse() {
        if (this.lastUseLoading) {
            return;
        }
        this.lastUseLoading = true;
        ApiClient.getApiService()
            .contentsHistoryLastUse()
            .subscribeOn(Schedulers.newThread())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new rx.Observer<PhotoFrameListEntity>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(final Throwable error) {
                    PhotoFrameViewModel.this.lastUseLoading = false;
                    EventBus.getDefault().post(new PhotoFrameEvent(error, null));
                }

                @Override
                public void onNext(final PhotoFrameListEntity photoFrameListEntity) {
                    // Same null handling as loadTitleDetail: the old value is kept and the event
                    // is still posted.
                    if (photoFrameListEntity != null) {
                        PhotoFrameViewModel.this.lastUseInfo = photoFrameListEntity.last_use_info;
                    }
                    PhotoFrameViewModel.this.lastUseLoading = false;
                    EventBus.getDefault().post(new PhotoFrameEvent(null, photoFrameListEntity));
                }
            });
    }

    /**
     * Ignored while a registration is pending. The token is fetched first and the registration is
     * sent with it; every outcome only clears the flag, and this method posts no event on any
     * path.
     */
    public void registerPhoto(final String feamerId) {
        if (this.registering) {
            return;
        }
        this.registering = true;
        final rx.Observer internSub = new rx.Observer<BaseEntity>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(final Throwable error) {
                PhotoFrameViewModel.this.registering = false;
            }

            @Override
            public void onNext(final BaseEntity entity) {
                PhotoFrameViewModel.this.registering = false;
            }
        };
        super.createToken("contents/photo/regist.php").subscribe(new rx.Observer<TokenEntity>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(final Throwable error) {
                // A token failure ends the attempt without sending the registration.
                PhotoFrameViewModel.this.registering = false;
            }

            @Override
            public void onNext(final TokenEntity tokenEntity) {

                // A null token entity still sends the registration, with a null token.
                String token = null;
                if (tokenEntity != null) {
                    token = tokenEntity.token;
                }
                ApiClient.getApiService()
                        .contentsPhotoRegist(token, feamerId)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(internSub);
            }
        });
    }
}
