/*
 * Runs the live QR scanner inside the capture screen. Once the preview surface exists, it opens
 * the camera through CameraManager and creates a CaptureHandler that feeds preview frames to a
 * decode thread. It also maps the on-screen crop frame into camera coordinates in cropRect, which
 * DecodeHandler reads. Decoded text, or text recognized from an album image via scanImage, goes
 * through handleQrContent, which routes known link prefixes either to a result Intent or to a
 * background network call whose reply Message reaches processHandlerMsg. That method dismisses the
 * progress dialog, shows a toast and decides whether to finish the host activity; the camera and
 * handler are torn down in onPause and rebuilt in onResume.
 */
package com.albetia.lovebook.zxing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.google.zxing.Result;
import com.albetia.hhbaseutils.LogUtil;
import com.albetia.hhbaseutils.StringUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.fragment.BaseViewFragment;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.JsonUtils;
import com.albetia.lovebook.api.StoreApi;
import com.albetia.lovebook.api.UserApi;
import com.albetia.lovebook.ui.listener.DialogClickListener;
import com.albetia.lovebook.util.DialogHelper;
import com.albetia.lovebook.util.MessageUtils;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.second.activity.MainActivity;
import com.qrcode.scanner.camera.CameraManager;
import com.qrcode.scanner.util.BeepManager;
import com.qrcode.scanner.util.InactivityTimer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URLDecoder;

/**
 * This fragment opens the camera and does the actual scanning on a background thread.
 * 
 */
public final class CaptureFragment extends BaseViewFragment implements Callback, OnClickListener {

	private static String TAG = "wu";

	private ToggleButton flashlightToggle;
	private Button photoButton;
	/**
	 * Torch state as last sent to CameraManager.setTorch; the toggle's own checked state is not
	 * consulted.
	 */
	private boolean flashOn;

	private SurfaceView previewView = null;
	private RelativeLayout captureContainer; // 当前fragment在Activity的root区域
	private RelativeLayout cropView; // 当前扫描区域
	private ImageView scanLine; // 扫描横线

	private CaptureHandler captureHandler;
	/**
	 * Scan area in rotated camera-frame coordinates; it stays null until updateCropRect runs after
	 * the camera opens, and DecodeHandler treats a null rect as a failed decode that simply
	 * requests the next frame.
	 */
	private Rect cropRect = null;

	/**
	 * True between surfaceCreated and surfaceDestroyed; lets onResume open the camera directly
	 * when the surface survived a pause.
	 */
	private boolean hasSurface = false;

	private CameraManager cameraManager;
	private BeepManager beepManager;
	private InactivityTimer inactivityTimer;

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_capture, null);
		previewView = (SurfaceView) getViewByID(view, R.id.capture_preview);
		captureContainer = (RelativeLayout) getViewByID(view, R.id.capture_container);
		cropView = (RelativeLayout) getViewByID(view, R.id.capture_crop_view);
		scanLine = (ImageView) getViewByID(view, R.id.capture_scan_line);
		flashlightToggle = (ToggleButton) getViewByID(view, R.id.capture_flashlight);
		photoButton = (Button) getViewByID(view, R.id.capture_scan_photo);
		return view;
	}

	@Override
	public void initValues() {
		// Empties the base fragment's own top layout, so the capture page shows no bar of its own
		// inside the host activity.
		getBaseTopLayout().removeAllViews();
		inactivityTimer = new InactivityTimer(getActivity());
		beepManager = new BeepManager(getActivity());
		// The scan line slides from the top of its parent to 90% of the parent's height in 4.5 s,
		// jumps back and repeats without end (a repeat count of -1 is Animation.INFINITE).
		TranslateAnimation mAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0f, TranslateAnimation.RELATIVE_TO_PARENT, 0f, TranslateAnimation.RELATIVE_TO_PARENT, 0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.9f);
		mAnimation.setDuration(4500);
		mAnimation.setRepeatCount(-1);
		mAnimation.setRepeatMode(Animation.RESTART);
		scanLine.startAnimation(mAnimation);
	}

	@Override
	public void initListeners() {
		flashlightToggle.setOnClickListener(this);
		photoButton.setOnClickListener(this);
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Every reply from a background request or image scan lands here, so the progress dialog
		// is dismissed first whichever branch runs.
		ToastDialogUtils.getInstance().dismissDialog();
		// Cases that break go on to finish() below; cases that return keep the scanner open.
		switch (msg.what) {
		// Coupon redeemed: show the server message and report RESULT_OK before finishing.
		case 0:
			ToastDialogUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
			getActivity().setResult(Activity.RESULT_OK);
			break;
		// Account binding result; arg1 carries the raw response code from JsonUtils.parseCode, and
		// the screen stays open on every outcome, with 100 also starting MainActivity.
		case 1:
			switch (msg.arg1) {
			case 100:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.bind_su);
				// Persists the binding flag is_bind = "1" in UserPrefs.
				UserPrefs.putString(getPageContext(), "is_bind", "1");
				Intent intent;
				// CLEAR_TOP is added only when the scanner was not opened with isSplash set to
				// true.
				if (getActivity().getIntent().getBooleanExtra("isSplash", false)) {
					intent = new Intent(getPageContext(), MainActivity.class);
				} else {
					intent = new Intent(getPageContext(), MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}
				startActivity(intent);
				break;
			case -1:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.net_error);
				break;
			case 103:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.invitation_code_have);
				break;
			case 104:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.invitation_code_error);
				break;
			case 105:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.vip_error);
				break;
			default:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.deal_fa);
				break;
			}
			return;
		// Goods order submitted: toast the server message, then finish.
		case 2:
			ToastDialogUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
			break;
		// Text recognized from an album image is routed exactly as a camera decode would be.
		case 3:
			handleQrContent((String) msg.obj);
			return;
		// With what 100, an arg1 of -1 shows the generic network error string, and any other arg1
		// shows the message text in obj.
		case 100:
			switch (msg.arg1) {
			case -1:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.hh_net_error);
				break;
			default:
				ToastDialogUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
				break;
			}
			return;
		default:
			return;
		}
		getActivity().finish();
	}

	@Override
	public void onResume() {
		super.onResume();

		// onPause always closes the driver, and each resume builds a new CameraManager before the
		// camera is opened again.
		cameraManager = new CameraManager(getActivity().getApplication());

		if (hasSurface) {
			// The activity was paused but not stopped, so the surface still exists.
			// Therefore surfaceCreated() won't be called, so init the camera here.
			initCamera2(previewView.getHolder());
		} else {
			// Install the callback and wait for surfaceCreated() to init the camera.
			previewView.getHolder().addCallback(this);
		}

		inactivityTimer.onResume();
	}

	@Override
	public void onPause() {
		// Quitting the handler stops the preview and the decode thread before the driver is
		// closed; nulling it lets initCamera2 create a fresh one on the next resume.
		if (captureHandler != null) {
			captureHandler.quitSync();
			captureHandler = null;
		}
		inactivityTimer.onPause();
		beepManager.close();
		cameraManager.closeDriver();

		// With no surface, the callback added in onResume is removed; while a surface exists it
		// stays registered so surfaceDestroyed can still clear hasSurface.
		if (!hasSurface) {
			SurfaceHolder surfaceHolder = previewView.getHolder();
			surfaceHolder.removeCallback(this);
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// The timer is paused and resumed with the fragment and shut down only when it is
		// destroyed.
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	/**
	 * Opens the camera on the given surface, starts the capture handler and computes cropRect. A
	 * null holder throws IllegalStateException, and any IOException or RuntimeException on the way
	 * ends in the camera-error dialog instead of a crash.
	 */
	private void initCamera2(SurfaceHolder surfaceHolder) {
		LogUtil.log(TAG, "initCamera==");
		if (surfaceHolder == null) {
			throw new IllegalStateException("No SurfaceHolder provided");
		}
		// Guards against a second call, e.g. surfaceCreated arriving after onResume already opened
		// the camera.
		if (cameraManager.isOpen()) {
			Log.w(TAG, "initCamera() while already open -- late SurfaceView callback?");
			return;
		}
		try {
			cameraManager.openDriver(surfaceHolder);
			// Creating the handler starts the preview, which can also throw a
			// RuntimeException.
			if (captureHandler == null) {
				// The CaptureHandler constructor starts the preview and requests the first frame;
				// 768 is passed through as the decode mode of its DecodeThread.
				captureHandler = new CaptureHandler(this, cameraManager, 768);
			}

			// Computed after the handler exists, so the first requested frame may find cropRect
			// still null; that frame counts as a failed decode and the next one is requested.
			updateCropRect();
			return;
		} catch (IOException ioe) {
			Log.w(TAG, ioe);
		} catch (RuntimeException e) {
			Log.w(TAG, "Unexpected error initializing camera", e);
		}
		showCameraError();
	}

	/**
	 * 显示错误dialog
	 */
	private void showCameraError() {
		// Confirming the dialog finishes the host activity; the second listener does nothing.
		DialogHelper.showCaptureTipDialog(getPageContext(), getString(R.string.scan_camera_open_failed), new DialogClickListener() {
			@Override
			public void onClick(Dialog dialog, View v) {
				getActivity().finish();
			}
		}, new DialogClickListener() {

			@Override
			public void onClick(Dialog dialog, View v) {

			}
		}, false);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (holder == null) {
			LogUtil.log(TAG, "surfaceCreated==");
		}
		// Only the first creation opens the camera; repeated callbacks while the surface is alive
		// are ignored.
		if (!hasSurface) {
			hasSurface = true;
			initCamera2(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing the flag makes the next onResume wait for a new surfaceCreated instead of
		// opening the camera directly.
		hasSurface = false;
		cameraManager.stopPreview();
	}

	/**
	 * Returns the CaptureHandler, not a DecodeHandler: DecodeHandler posts decode results to it,
	 * and after onPause it is null, in which case DecodeHandler drops the result.
	 */
	public Handler getDecodeHandler() {
		return captureHandler;
	}

	/**
	 * Called by CaptureHandler on decode_succeeded, just after it set its state to SUCCESS, which
	 * is what lets restartPreview below request a new frame. Blank text finishes the activity;
	 * otherwise scanning resumes before the result is routed.
	 */
	public void handleDecode(Result rawResult, Bundle bundle) {
		LogUtil.log(TAG, "text==" + rawResult.getText().toString().trim());
		inactivityTimer.onActivity();
		beepManager.playBeepSoundAndVibrate();
		String qrCode = rawResult.getText().toString().trim();
		if (TextUtils.isEmpty(qrCode)) {
			getActivity().finish();
			return;
		}
		captureHandler.restartPreview();
		handleQrContent(qrCode);
	}

	/**
	 * 处理二维码识别逻辑
	 * 
	 * @param result
	 */
	private void handleQrContent(String result) {
		// 绑定账号url
		if (result.startsWith("http://scan.service.example/qrcode?q=")) {
			// Prefixes are tried in order. For a bind link the part after qrcode?q= is
			// URL-decoded, passed through StringUtils.decode and bound in the background; this
			// branch returns without finishing, leaving the outcome to the bind reply.
			String id = StringUtils.decode(URLDecoder.decode(result.split("qrcode\\?q=")[1]));
			bindAccount(id);
			return;
		}
		// 积分兑换券
		else if (result.startsWith("http://scan.service.example/qrcode?coupon=")) {
			// Coupon numbers are used exactly as they follow coupon=, without URL or StringUtils
			// decoding.
			String number = result.split("qrcode\\?coupon=")[1];
			addCoupon(number);
			return;
		} else if (result.startsWith("http://scan.service.example/qrcode?concession=")) {
			// Concession links hand the decoded id back to the caller as coupon_scan with
			// RESULT_OK and then reach finish().
			String id = StringUtils.decode(URLDecoder.decode(result.split("qrcode\\?concession=")[1]));
			Intent intent = new Intent();
			intent.putExtra("coupon_scan", id);
			getActivity().setResult(Activity.RESULT_OK, intent);
		} else if (result.startsWith("http://scan.service.example/qrcode?goodsorder=")) {
			// Goods-order links submit the decoded order number; on success the reply message
			// finishes the screen.
			String id = StringUtils.decode(URLDecoder.decode(result.split("qrcode\\?goodsorder=")[1]));
			submitGoodsOrder(id);
			return;
		} else if (result.startsWith("http://scan.service.example/recommendregister.html?uid=")) {
			// Referral links return the decoded uid as store_id with an empty store_name.
			String id = StringUtils.decode(URLDecoder.decode(result.split("recommendregister.html\\?uid=")[1]));
			Intent intent = new Intent();
			intent.putExtra("store_id", id);
			intent.putExtra("store_name", "");
			getActivity().setResult(Activity.RESULT_OK, intent);
		} else {
			// Any other text, including unrecognized links, is shown as plain text in
			// CaptureResultActivity.
			Intent intent = new Intent(getPageContext(), CaptureResultActivity.class);
			intent.putExtra("result", result);
			getActivity().startActivity(intent);
		}
		// Reached only by the three branches that do not return.
		getActivity().finish();
	}

	/**
	 * 兑换二维码
	 */
	private void addCoupon(final String code) {
		// The user id is read on the calling thread before the request thread starts.
		final String userId = UserPrefs.getUserId(getPageContext());
		ToastDialogUtils.getInstance().showDialog(getPageContext(), R.string.ucla_adding, false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Here code still means the scanned coupon; from the next line on it names the
				// response code, which shadows it inside run().
				String json = StoreApi.scanReceiveCoupon(code, userId);
				int code = JsonUtils.parseCode(json);
				String msg = JsonUtils.parseMessage(json);
				// Response 100 means success: what 0 makes processHandlerMsg show a toast, set
				// RESULT_OK and finish; any other code goes to MessageUtils.sendNetResult.
				if (code == 100) {
					Message msgs = getNewHandlerMessage();
					msgs.what = 0;
					msgs.obj = msg;
					sendHandlerMessage(msgs);
				} else {
					MessageUtils.sendNetResult(getHandler(), code, msg);
				}
			}
		}).start();
	}

	/**
	 * 二维码上传逻辑
	 * 
	 */
	private void submitGoodsOrder(final String payOrderNum) {
		final String userId = UserPrefs.getUserId(getPageContext());

		ToastDialogUtils.getInstance().showPersistentDialog(getPageContext(), R.string.dealing);

		new Thread(new Runnable() {

			@Override
			public void run() {
				String json = StoreApi.scanMerchant(payOrderNum, userId);
				int code = JsonUtils.parseCode(json);
				String msg = JsonUtils.parseMessage(json);
				// On code 100, what 2 shows the server message as a toast and finishes the screen.
				if (code == 100) {
					Message msgs = getNewHandlerMessage();
					msgs.what = 2;
					msgs.obj = msg;
					sendHandlerMessage(msgs);
				} else {
					MessageUtils.sendNetResult(getHandler(), code, msg);
				}
			}
		}).start();
	}

	/**
	 * 绑定账号
	 * 
	 * @param result
	 */
	private void bindAccount(final String result) {
		ToastDialogUtils.getInstance().showDialog(getPageContext(), R.string.dealing, false);

		new Thread(new Runnable() {

			@Override
			public void run() {
				// The user id is read inside the background thread here, unlike in addCoupon and
				// submitGoodsOrder.
				String json = UserApi.bindStore(UserPrefs.getUserId(getPageContext()), result);
				int code = JsonUtils.parseCode(json);
				Message msg = getNewHandlerMessage();
				msg.what = 1;
				// Only the raw code is forwarded; processHandlerMsg maps it to a toast string.
				msg.arg1 = code;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	/**
	 * 识别图片中的二维码
	 */
	public void scanImage(final String imgPath) {
		// Called by CaptureMainActivity after an album image is picked; recognition runs on a new
		// thread and its text comes back as what 3.
		ToastDialogUtils.getInstance().showPersistentDialog(getPageContext(), R.string.sacn_identifing_qr_code);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = QrCodeRecognizer.recognize(getPageContext(), imgPath);
				Message message = getNewHandlerMessage();
				message.what = 3;
				message.obj = result;
				sendHandlerMessage(message);
			}
		}).start();
	}

	public CameraManager getCameraManager() {
		return cameraManager;
	}

	public Rect getCropRect() {
		return cropRect;
	}

	/**
	 * 获取扫描区域在camera中的坐标
	 */
	private void updateCropRect() {
		// Maps the crop view from container pixels into the rotated camera frame, so container
		// width scales by resolution.y and height by resolution.x. Example: a 720x1280 container,
		// a 1920x1080 resolution and a 480x480 crop at (120, 300) give x = 120*1080/720 = 180, y =
		// 300*1920/1280 = 450 and a 720x720 rect.
		int cameraResolutionY = cameraManager.getCameraResolution().y;
		int cameraResolutionX = cameraManager.getCameraResolution().x;
		int[] location = new int[2];
		cropView.getLocationInWindow(location);
		int cropLeft = location[0];
		// The window y coordinate is shifted up by the status bar height before scaling, treating
		// the container as starting just below the bar.
		int cropTop = location[1] - getStatusBarHeight();
		int cropWidth = cropView.getWidth();
		int cropHeight = cropView.getHeight();
		int captureContainerWidth = captureContainer.getWidth();
		int captureContainerHeight = captureContainer.getHeight();
		// 计算扫描区域在camera对应尺寸中的位置
		int x = cropLeft * cameraResolutionY / captureContainerWidth;
		// Each product is formed before dividing, so only the final result is truncated; a
		// container size of zero would throw ArithmeticException, which initCamera2 catches as a
		// RuntimeException and turns into the camera-error dialog.
		int y = cropTop * cameraResolutionX / captureContainerHeight;
		int width = cropWidth * cameraResolutionY / captureContainerWidth;
		int height = cropHeight * cameraResolutionX / captureContainerHeight;
		cropRect = new Rect(x, y, x + width, y + height);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.capture_flashlight:
			// Flips the remembered torch state and sends the new value to the camera.
			boolean open = flashOn ? false : true;
			cameraManager.setTorch(open);
			flashOn = open;
			break;
		case R.id.capture_scan_photo:
			// The cast requires the fragment to be hosted by CaptureMainActivity, the activity
			// that creates it.
			CaptureMainActivity mainActivity = (CaptureMainActivity) getActivity();
			mainActivity.openAlbum();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取状态栏高度
	 * 
	 * @return
	 */
	private int getStatusBarHeight() {
		// Reads the platform's internal status_bar_height dimension id through reflection and
		// converts it to pixels; any failure is printed and yields 0, leaving cropTop unadjusted.
		Class<?> c = null;
		Object obj = null;
		Field field = null;
		int x = 0;
		int sbar = 0;
		try {
			c = Class.forName("com.android.internal.R$dimen");
			obj = c.newInstance();
			field = c.getField("status_bar_height");
			x = Integer.parseInt(field.get(obj).toString());
			sbar = getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return sbar;
	}

}
