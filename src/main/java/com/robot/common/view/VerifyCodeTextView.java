/*
 * A text-view button that requests an SMS verification code for a phone number, then counts down
 * 60 seconds before it can be used again. setPhone enables it only for a number that
 * FileProviderUtils.isMobile accepts. A click starts the countdown on a CountdownHandler and,
 * unless requestCode was called earlier, sends the encrypted number through the Retrofit call
 * chosen by sendType. A failed send stops the countdown, while result code ERROR_603 schedules
 * another send after two seconds. The handler holds the view weakly and is dropped on detach and
 * rebuilt on attach.
 */
package com.robot.common.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatTextView;

import com.orhanobut.logger.Logger;

import com.robot.common.R;
import com.robot.common.api.ResultCode;
import com.robot.common.api.RetrofitClient;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.net.respEntity.VerifyCodeResp;
import com.robot.common.utils.FileProviderUtils;
import com.robot.common.utils.ToastUtils;
import com.robot.common.utils.crypto.CryptoUtils;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Response;

public class VerifyCodeTextView extends AppCompatTextView {

	/**
	 * Selects sendLoginCode in getVerification; SEND_TYPE_SIGN_IN selects sendSms.
	 */
	public static final int SEND_TYPE_GENERAL = 1;
	// 直接登录验证码
	public static final int SEND_TYPE_SIGN_IN = 2;

	/**
	 * True from startCountdown until stopCountdown; keeps setPhone from enabling the view
	 * mid-countdown and lets onAttachedToWindow resume ticking.
	 */
	private boolean counting = false;
	
	/**
	 * Set by requestCode and never cleared here; once true, clicks only restart the countdown
	 * without sending, and stopCountdown re-enables the view whatever the phone number.
	 */
	private boolean userTriggered = false;

	/**
	 * Null from onDetachedFromWindow until the next attach.
	 */
	private CountdownHandler countdownHandler;

	private static final int COUNTDOWN_SECONDS = 60;
	/**
	 * Seconds left: MSG_TICK shows the value and then decrements it, so the text runs from 60 down
	 * to 0 and the tick after that stops the countdown.
	 */
	private int countdown = 0;
	private static final int MSG_TICK = 1;
	private static final int MSG_RETRY = 2;

	private String phone;
	private int sendType = SEND_TYPE_GENERAL;
	
	private OnViewClickListener viewClickListener;
	private OnCodeResponseListener codeResponseListener;

	public VerifyCodeTextView(Context context) {
		this(context, null);
	}

	public VerifyCodeTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VerifyCodeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setupView();
	}

	private void hideKeyboard() {
		try {
			InputMethodManager mInputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (mInputMethodManager.isActive()) {
				mInputMethodManager.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getVerification() {

		// An invalid number shows a toast and sends nothing.
		if (!FileProviderUtils.isMobile(phone)) {
			ToastUtils.show("请设置正确的手机号");
			return;
		}

		if (sendType == SEND_TYPE_GENERAL) {

			// The number is encrypted with CryptoUtils before sending; both send types hand the
			// response to SendCodeCallback.
			Call<BaseResponse<VerifyCodeResp>> call = RetrofitClient.getApiService().sendLoginCode(CryptoUtils.encrypt(phone));
			call.enqueue(new SendCodeCallback());

		} else if (sendType == SEND_TYPE_SIGN_IN) {

			Call<BaseResponse<VerifyCodeResp>> call = RetrofitClient.getApiService().sendSms(CryptoUtils.encrypt(phone), "MOBILE_VERIFICATION_CODE_SIGN_IN");
			call.enqueue(new SendCodeCallback());
		}
	}

	/**
	 * Success passes the returned id to the listener and toasts; ERROR_603 keeps the countdown and
	 * queues MSG_RETRY; any other outcome stops the countdown.
	 */
	private class SendCodeCallback implements retrofit2.Callback<BaseResponse<VerifyCodeResp>> {

		@Override
		public void onResponse(@org.jetbrains.annotations.NotNull Call<BaseResponse<VerifyCodeResp>> call, @org.jetbrains.annotations.NotNull Response<BaseResponse<VerifyCodeResp>> response) {

			boolean success = false;

			BaseResponse<VerifyCodeResp> baseResponse = response.body();

			if (response.isSuccessful() && baseResponse != null) {

				if (baseResponse.code == ResultCode.SUCCESS) {
					success = true;
					VerifyCodeResp resp = baseResponse.data;

					if (codeResponseListener != null) {
						codeResponseListener.onCodeReceived(resp.id);
					}
					ToastUtils.show(getResources().getString(R.string.send_verification));
				} else if (baseResponse.code == ResultCode.ERROR_603) {
					// Counted as success so the countdown keeps running while the retry waits; no
					// retry is queued if the view is detached and the handler is gone.
					success = true;
					// -603 时2秒后重新请求
					if (countdownHandler != null) {
						countdownHandler.sendEmptyMessageDelayed(MSG_RETRY, 2000);
					}
				} else {
					ToastUtils.show(baseResponse.msg);
				}
			}

			if (!success) {
				// A server error code already toasted its msg above; the generic failure toast is
				// only for HTTP errors or an empty body.
				if (baseResponse == null || !response.isSuccessful()) {
					ToastUtils.show(getResources().getString(R.string.send_verification_fail));
				}

				stopCountdown();
			}
		}

		@Override
		public void onFailure(@org.jetbrains.annotations.NotNull Call<BaseResponse<VerifyCodeResp>> call, @org.jetbrains.annotations.NotNull Throwable t) {
			ToastUtils.show(getResources().getString(R.string.send_verification_fail));
			stopCountdown();
		}
	}

	public void requestCode() {
		userTriggered = true;
		startCountdown();
	}

	private void setupView() {

		if (countdownHandler == null) {
			countdownHandler = new CountdownHandler(this);
		}

		// Starts disabled; setPhone with a valid number enables it.
		this.setEnabled(false);
		this.setText(getResources().getString(R.string.register_get_code));
		this.setOnClickListener(view -> {

			if (userTriggered) {
				requestCode();
			} else {
				// The countdown starts before the request, so the view is disabled before the call
				// is made.
				startCountdown();
				if (!userTriggered) {
					getVerification();
				}
			}

			if (viewClickListener != null) {
				viewClickListener.onClicked();
			}
		});

		this.setGravity(Gravity.CENTER);
	}

	private void startCountdown() {

		//触发此事件时 收起键盘
		hideKeyboard();
		
		// Stopping a running countdown first also clears pending ticks and retries from the
		// handler before the new first tick is queued.
		if (counting) {
			stopCountdown();
		}

		counting = true;
		this.setEnabled(false);
		countdown = COUNTDOWN_SECONDS;
		// The first tick runs at once and shows the full 60 seconds.
		countdownHandler.sendEmptyMessage(MSG_TICK);
	}

	public void stopCountdown() {
		counting = false;

		// Re-enabled only after requestCode or with a valid number; otherwise the view stays
		// disabled with the retry text.
		if (userTriggered || FileProviderUtils.isMobile(phone)) {
			this.setEnabled(true);
		}

		this.setText(getResources().getString(R.string.re_get_code));
		if (countdownHandler != null) {
			countdownHandler.removeCallbacksAndMessages(null);
		}
	}

	public String getPhone() {
		return phone;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Only a handler dropped on detach is rebuilt; on the first attach the one from setupView
		// is kept.
		if (countdownHandler == null) {
			countdownHandler = new CountdownHandler(this);
			// A countdown that the detach paused ticks on from where it stopped.
			if (counting) {
				countdownHandler.sendEmptyMessage(MSG_TICK);
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (countdownHandler != null) {
			// Pending ticks and retries are removed so nothing runs while detached; countdown
			// keeps its value for the resume on attach.
			countdownHandler.removeCallbacksAndMessages(null);
			countdownHandler = null;
		}
	}

	public void setOnCodeResponseListener(OnCodeResponseListener l) {
		this.codeResponseListener = l;
	}
	
	public void setOnViewClickListener(OnViewClickListener l) {
		this.viewClickListener = l;
	}

	public void setPhone(String phone) {
		this.phone = phone;

		if (FileProviderUtils.isMobile(phone)) {

			// A valid number does not enable the view mid-countdown; stopCountdown enables it
			// later.
			if (!counting) {
				this.setEnabled(true);
			}

		} else {
			this.setEnabled(false);
			Logger.w("传入的手机号不正确...");
		}
	}

	public void setSendType(int sendType) {
		this.sendType = sendType;
	}

	private static class CountdownHandler extends Handler {

		/**
		 * A weak reference, so queued messages don't keep a discarded view alive; messages for a
		 * collected view are ignored.
		 */
		WeakReference<VerifyCodeTextView> viewRef;

		CountdownHandler(VerifyCodeTextView view) {
			this.viewRef = new WeakReference<>(view);
		}

		@Override
		public void handleMessage(@org.jetbrains.annotations.NotNull Message msg) {
			super.handleMessage(msg);

			VerifyCodeTextView view = viewRef.get();
			if (view == null) {
				return;
			}

			switch (msg.what) {
				case MSG_TICK:
					// After the text has shown 0, the next tick finds -1 and stops; the decrement
					// below still runs, leaving countdown negative until startCountdown sets it to
					// 60.
					if (view.countdown < 0) {
						view.stopCountdown();
					} else {
						view.setText(view.countdown + "秒重新获取");
						if (view.countdownHandler != null) {
							// The tick re-posts itself every second for as long as the view still
							// has its handler.
							view.countdownHandler.sendEmptyMessageDelayed(MSG_TICK, 1000);
						}
					}
					view.countdown--;
					break;

				case MSG_RETRY:
					// After ERROR_603 the code is sent again with the current phone and sendType,
					// while the running countdown continues.
					view.getVerification();
					break;

				default:
					break;
			}
		}
	}

	public interface OnCodeResponseListener {
		void onCodeReceived(String codeId);
	}
	
	public interface OnViewClickListener {
		void onClicked();
	}
}
