/*
 * Loads inquiry categories, sends an inquiry, and keeps a subject and body string for callers in
 * memory. Sending first gets a token for the inquiry register endpoint from createToken, then
 * calls the register service with it. Outcomes arrive as EventBus events, and separate flags drop
 * repeat category loads or sends while each is pending.
 */
package jp.obririx.eam.link.blog;

import java.util.ArrayList;
import java.util.List;

import jp.obririx.eam.link.entities.BaseEntity;
import jp.obririx.eam.link.entities.CategoryListEntity;
import jp.obririx.eam.link.entities.TokenEntity;
import jp.obririx.eam.link.network.ApiClient;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import org.greenrobot.eventbus.EventBus;
import rx.schedulers.Schedulers;

public class InquiryRepository extends BaseTokenRequest {

	private boolean categoryLoading = false;
	private boolean inquiryRegistLoading = false;

	private CategoryListEntity categoryList;

	/**
	 * These are only set and read through the accessors here, and clearInquiry resets them to
	 * null.
	 */
	private String inquiryBody = null;
	private String inquirySubject = null;

	/**
	 * Clears only the stored text. The cached categories and loading flags stay as they are.
	 */
	public void clearInquiry() {
		inquiryBody = null;
		inquirySubject = null;
	}

	public String getInquirySubject() {
		return inquirySubject;
	}

	/**
	 * Returns a copy of the cached categories, or an empty list when nothing is loaded or the list
	 * is null.
	 */
	public List<CategoryListEntity.CategoryEntity> getCategories() {
		if (categoryList == null) return new ArrayList<>();
		if (categoryList.category_list == null) return new ArrayList<>();
		return new ArrayList<>(categoryList.category_list);
	}

	public String getInquiryBody() {
		return inquiryBody;
	}

	public static class InquiryCategoryEvent {

		public final Throwable error;
		public final BaseEntity entity;

		InquiryCategoryEvent(Throwable error, BaseEntity entity) {
			super();
			this.error = error;
			this.entity = entity;
		}
	}

	public static class InquiryRegistEvent {

		public final Throwable error;
		public final BaseEntity entity;

		InquiryRegistEvent(Throwable error, BaseEntity entity) {
			super();
			this.error = error;
			this.entity = entity;
		}
	}

	public void loadCategories() {
		if (categoryLoading) {
			return;
		} else {
			categoryLoading = true;
		}
		ApiClient.getApiService().userInquiryCategoryIndex()
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<CategoryListEntity>() {

					@Override
					public void onNext(CategoryListEntity entity) {
						InquiryRepository.this.categoryList = entity;
						InquiryRepository.this.categoryLoading = false;
						EventBus.getDefault().post(new InquiryCategoryEvent(null, entity));
					}

					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable error) {
						InquiryRepository.this.categoryLoading = false;
						EventBus.getDefault().post(new InquiryCategoryEvent(error, null));
					}
				});
	}

	/**
	 * The inquiryBody parameter shadows the field, so the text sent is the argument and not the
	 * value stored by setInquiryBody. The arguments go to the service as body, category, requestTo
	 * and id, which is not the order of this method's parameters.
	 */
	public void registerInquiry(final String inquiryId, final String inquiryBody, final String requestTo, final String categoryCode) {
		if (inquiryRegistLoading) {
			return;
		} else {
			inquiryRegistLoading = true;
		}
		final Observer<BaseEntity> registerSubscriber = new Observer<BaseEntity>() {

			@Override
			public void onNext(BaseEntity response) {
				InquiryRepository.this.inquiryRegistLoading = false;
				EventBus.getDefault().post(new InquiryRegistEvent(null, response));
			}

			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable error) {
				InquiryRepository.this.inquiryRegistLoading = false;
				EventBus.getDefault().post(new InquiryRegistEvent(error, null));
			}
		};
		super.createToken("user/inquiry/regist.php").subscribe(new Observer<TokenEntity>() {

			@Override
			public void onNext(TokenEntity entity) {
				// A null token entity gives a null token, and the register request still goes out
				// with it.
				final String token = entity == null ? null : entity.token;
				ApiClient.getApiService().userInquiryRegist(token, inquiryBody, categoryCode, requestTo, inquiryId)
						.subscribeOn(Schedulers.newThread())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(registerSubscriber);
			}

			@Override
			public void onCompleted() {
			}

			// A token failure also clears the flag and posts an InquiryRegistEvent, so listeners
			// learn of failures from either step.
			@Override
			public void onError(Throwable error) {
				InquiryRepository.this.inquiryRegistLoading = false;
				EventBus.getDefault().post(new InquiryRegistEvent(error, null));
			}
		});
	}

	public void setInquirySubject(String inquirySubject) {
		this.inquirySubject = inquirySubject;
	}

	public void setInquiryBody(String inquiryBody) {
		this.inquiryBody = inquiryBody;
	}
}
