/*
 * Holds the answer-limit options fetched from the server and some answer text set by callers, and
 * sends answer registrations. Registering takes two requests in sequence: a token for the register
 * endpoint from createToken, then the register call carrying that token. Results reach callers
 * only as EventBus events. Loading the limits and registering have separate flags, so each one
 * drops repeat calls while its own request is pending.
 */
package jp.obririx.eam.link.blog;

import java.util.ArrayList;
import java.util.List;

import jp.obririx.eam.link.entities.AnswerLimitEntity;
import jp.obririx.eam.link.entities.AnswerLimitListEntity;
import jp.obririx.eam.link.entities.BaseEntity;
import jp.obririx.eam.link.entities.TokenEntity;
import jp.obririx.eam.link.network.ApiClient;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import org.greenrobot.eventbus.EventBus;
import rx.schedulers.Schedulers;

public class BlogAnswerRepository extends BaseTokenRequest {

	private boolean answerLimitLoading = false;
	private boolean answerRegistLoading = false;

	private AnswerLimitListEntity answerLimitList;

	/**
	 * These are kept in memory for callers through the setters and getters. registerAnswer doesn't
	 * read them, and its title comes from the commentTitle parameter instead.
	 */
	private String answerTitle = null;
	private String answerMessage = null;
	private boolean answerEnabled = false;

	/**
	 * Returns a copy of the cached list, or an empty list when nothing is loaded or the list is
	 * null.
	 */
	public List<AnswerLimitEntity> getAnswerLimits() {
		if (answerLimitList == null) return new ArrayList<>();
		if (answerLimitList.answer_limit_list == null) return new ArrayList<>();
		return new ArrayList<>(answerLimitList.answer_limit_list);
	}

	public String getAnswerMessage() {
		return answerMessage;
	}

	public String getAnswerTitle() {
		return answerTitle;
	}

	public boolean isAnswerEnabled() {
		return answerEnabled;
	}

	public static class AnswerLimitEvent {

		public final Throwable error;
		public final BaseEntity entity;

		AnswerLimitEvent(Throwable error, BaseEntity entity) {
			super();
			this.error = error;
			this.entity = entity;
		}
	}

	public static class RegistEvent {

		public final Throwable error;
		public final BaseEntity entity;

		RegistEvent(Throwable error, BaseEntity entity) {
			super();
			this.error = error;
			this.entity = entity;
		}
	}

	public void loadAnswerLimits() {
		if (answerLimitLoading) {
			return;
		} else {
			answerLimitLoading = true;
		}
		ApiClient.getApiService().blogPostAnswerLimitIndex()
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<AnswerLimitListEntity>() {

					@Override
					public void onNext(AnswerLimitListEntity entity) {
						BlogAnswerRepository.this.answerLimitList = entity;
						BlogAnswerRepository.this.answerLimitLoading = false;
						EventBus.getDefault().post(new AnswerLimitEvent(null, entity));
					}

					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable error) {
						BlogAnswerRepository.this.answerLimitLoading = false;
						EventBus.getDefault().post(new AnswerLimitEvent(error, null));
					}
				});
	}

	/**
	 * The second-step subscriber is built first and handed to the token callback. A failure in
	 * either the token step or the register step clears the flag and posts a RegistEvent carrying
	 * the error.
	 */
	public void registerAnswer(final String postAnswerId, final String postId, final String targetUserId, final String commentTitle) {
		if (answerRegistLoading) {
			return;
		} else {
			answerRegistLoading = true;
		}
		final Observer<BaseEntity> registerSubscriber = new Observer<BaseEntity>() {

			@Override
			public void onNext(BaseEntity response) {
				BlogAnswerRepository.this.answerRegistLoading = false;
				EventBus.getDefault().post(new RegistEvent(null, response));
			}

			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable error) {
				BlogAnswerRepository.this.answerRegistLoading = false;
				EventBus.getDefault().post(new RegistEvent(error, null));
			}
		};
		super.createToken("blog/post/answer/regist.php").subscribe(new Observer<TokenEntity>() {

			@Override
			public void onNext(TokenEntity entity) {
				// A null token entity gives a null token, and the register request is still sent
				// with it.
				final String token = entity == null ? null : entity.token;
				ApiClient.getApiService().blogPostAnswerRegist(token, postAnswerId, postId, targetUserId, commentTitle)
						.subscribeOn(Schedulers.newThread())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(registerSubscriber);
			}

			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable error) {
				BlogAnswerRepository.this.answerRegistLoading = false;
				EventBus.getDefault().post(new RegistEvent(error, null));
			}
		});
	}

	public void setAnswerMessage(String message) {
		this.answerMessage = message;
	}

	public void setAnswerTitle(String title) {
		this.answerTitle = title;
	}

	public void setAnswerEnabled(boolean enabled) {
		this.answerEnabled = enabled;
	}
}
