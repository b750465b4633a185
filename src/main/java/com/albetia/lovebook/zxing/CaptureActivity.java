/*
 * Runs the camera scanning screen. The camera opens once the preview surface exists,
 * CaptureHandler and DecodeThread handle the frames, and handleDecode routes the decoded text.
 * Store codes are bound on a worker thread; the result returns through processHandlerMsg, which
 * restarts the preview when binding did not succeed. onResume and onPause open and release the
 * camera each time, and hasSurface decides whether to open at once or wait for surfaceCreated.
 */
package com.albetia.lovebook.zxing;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.albetia.hhbaseutils.StringUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.JsonUtils;
import com.albetia.lovebook.api.UserApi;
import com.albetia.lovebook.ui.listener.DialogClickListener;
import com.albetia.lovebook.util.DialogHelper;
import com.albetia.lovebook.util.StoreBinding;
import com.albetia.lovebook.util.UserPrefs;
import com.google.zxing.Result;
import com.qrcode.scanner.camera.CameraManager;
import com.qrcode.scanner.util.BeepManager;
import com.qrcode.scanner.util.InactivityTimer;

import java.io.IOException;
import java.net.URLDecoder;

/**
 * 扫码页面：相机预览由 CaptureHandler 驱动，DecodeThread 中解码。
 * 店铺二维码用来绑定店铺（带 isSplash 时与启动流程相同），优惠券二维码把 coupon_scan 交回，其它内容显示在结果页。
 */
public final class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {

	private static final String TAG = "CaptureActivity";
	/**
	 * Message what used to return the store binding result to processHandlerMsg.
	 */
	private static final int BIND_STORE = 1;

	private SurfaceView previewView;
	private RelativeLayout captureContainer;
	private RelativeLayout cropView;
	private ImageView scanLine;

	private CaptureHandler captureHandler;
	private CameraManager cameraManager;
	private BeepManager beepManager;
	private InactivityTimer inactivityTimer;
	/**
	 * Scan frame in camera-image pixels, computed after the camera opens and read through
	 * getCropRect.
	 */
	private Rect cropRect;
	/**
	 * Whether the preview surface currently exists. surfaceCreated sets it and surfaceDestroyed
	 * clears it.
	 */
	private boolean hasSurface;
	/**
	 * Torch state, flipped by the flashlight button.
	 */
	private boolean flashOn;

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_capture, null);
		previewView = getViewByID(view, R.id.capture_preview);
		captureContainer = getViewByID(view, R.id.capture_container);
		cropView = getViewByID(view, R.id.capture_crop_view);
		scanLine = getViewByID(view, R.id.capture_scan_line);
		// 这里只扫相机中的码，不从相册识别
		getViewByID(view, R.id.capture_scan_photo).setVisibility(View.GONE);
		return view;
	}

	@Override
	public void initValues() {
		setPageTitle(R.string.scan_scan);
		inactivityTimer = new InactivityTimer(this);
		beepManager = new BeepManager(this);
		// Moves the scan line from the top of its parent to 90% of the parent's height every 4.5
		// s, restarting from the top each time.
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0.9f);
		animation.setDuration(4500);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.RESTART);
		scanLine.startAnimation(animation);
	}

	@Override
	public void initListeners() {
		getViewByID(getBaseView(), R.id.capture_flashlight).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPause 关闭了相机，每次回到页面都重新创建
		cameraManager = new CameraManager(getApplication());
		// If the surface is still alive, the camera can open now; otherwise surfaceCreated opens
		// it.
		if (hasSurface) {
			initCamera(previewView.getHolder());
		} else {
			previewView.getHolder().addCallback(this);
		}
		inactivityTimer.onResume();
	}

	@Override
	protected void onPause() {
		if (captureHandler != null) {
			// quitSync is called before the driver is closed. The field is then nulled so
			// initCamera creates a new CaptureHandler after the next resume.
			captureHandler.quitSync();
			captureHandler = null;
		}
		inactivityTimer.onPause();
		beepManager.close();
		cameraManager.closeDriver();
		// The callback stays registered while a surface exists, so surfaceDestroyed can still
		// clear hasSurface.
		if (!hasSurface) {
			previewView.getHolder().removeCallback(this);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (inactivityTimer != null) {
			inactivityTimer.shutdown();
		}
		super.onDestroy();
	}

	private void initCamera(SurfaceHolder holder) {
		// Prevents opening the camera twice, since both surfaceCreated and onResume can reach this
		// point.
		if (cameraManager.isOpen()) {
			return;
		}
		try {
			cameraManager.openDriver(holder);
			// An existing handler is reused; it is null after onPause.
			if (captureHandler == null) {
				captureHandler = new CaptureHandler(this, cameraManager, DecodeThread.ALL_MODE);
			}
			// Must run after openDriver, because the rectangle is scaled by the camera resolution.
			updateCropRect();
			return;
		} catch (IOException e) {
			Log.w(TAG, e);
		} catch (RuntimeException e) {
			Log.w(TAG, "Unexpected error initializing camera", e);
		}
		// Reached only after an exception. The dialog's button closes the page.
		DialogHelper.showCaptureTipDialog(getPageContext(), getString(R.string.scan_camera_open_failed), new DialogClickListener() {
			@Override
			public void onClick(Dialog dialog, View v) {
				finish();
			}
		}, null, false);
	}

	/**
	 * 扫描框在相机画面中的位置。画面旋转为竖屏后宽为相机分辨率的 y、高为 x
	 */
	private void updateCropRect() {
		// For example, resolution 1920x1080, a 720x1280 container, and a 600 by 600 crop view at
		// (240, 480) give a rectangle at (360, 720) sized 900 by 900. Because it divides by the
		// container size, the container must already be laid out.
		int resolutionX = cameraManager.getCameraResolution().x;
		int resolutionY = cameraManager.getCameraResolution().y;
		int containerWidth = captureContainer.getWidth();
		int containerHeight = captureContainer.getHeight();
		int x = cropView.getLeft() * resolutionY / containerWidth;
		int y = cropView.getTop() * resolutionX / containerHeight;
		int width = cropView.getWidth() * resolutionY / containerWidth;
		int height = cropView.getHeight() * resolutionX / containerHeight;
		cropRect = new Rect(x, y, x + width, y + height);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Only the first creation opens the camera. hasSurface also tells onResume it can open
		// directly.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Makes the next onResume wait for a fresh surface.
		hasSurface = false;
		cameraManager.stopPreview();
	}

	public CameraManager getCameraManager() {
		return cameraManager;
	}

	public Handler getCaptureHandler() {
		return captureHandler;
	}

	public Rect getCropRect() {
		return cropRect;
	}

	/**
	 * CaptureHandler 交来的解码结果
	 */
	public void handleDecode(Result rawResult, Bundle bundle) {
		// Tells the inactivity timer that the screen is in use.
		inactivityTimer.onActivity();
		beepManager.playBeepSoundAndVibrate();
		String result = rawResult.getText().trim();
		// An empty result closes the scanner without any further action.
		if (TextUtils.isEmpty(result)) {
			finish();
			return;
		}
		// Store codes: the text after "qrcode?q=" is URL-decoded, passed through
		// StringUtils.decode, and then bound.
		if (result.startsWith("http://scan.service.example/qrcode?q=")) {
			bindStore(StringUtils.decode(URLDecoder.decode(result.split("qrcode\\?q=")[1])));
		} else if (result.startsWith("http://scan.service.example/qrcode?concession=")) {
			Intent intent = new Intent();
			intent.putExtra("coupon_scan", StringUtils.decode(URLDecoder.decode(result.split("qrcode\\?concession=")[1])));
			// Coupon codes: the text after "qrcode?concession=" is decoded the same way and posted
			// to the capture handler as return_scan_result inside an Intent extra.
			Message.obtain(captureHandler, R.id.return_scan_result, intent).sendToTarget();
		} else {
			// Any other text opens the result page with the raw text and closes the scanner.
			Intent intent = new Intent(getPageContext(), CaptureResultActivity.class);
			intent.putExtra("result", result);
			startActivity(intent);
			finish();
		}
	}

	private void bindStore(final String code) {
		ToastDialogUtils.getInstance().showDialogRes(getPageContext(), R.string.dealing, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs the network call off the main thread and hands the parsed result code to
				// the base activity's handler.
				Message msg = getNewHandlerMessage();
				msg.what = BIND_STORE;
				msg.arg1 = JsonUtils.parseCode(UserApi.bindStore(UserPrefs.getUserId(getPageContext()), code));
				sendHandlerMessage(msg);
			}
		}).start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// The dialog is dismissed before the what check, so any message closes it.
		ToastDialogUtils.getInstance().dismissDialog();
		if (msg.what != BIND_STORE) {
			return;
		}
		// 绑定没有成功，继续扫描
		if (!StoreBinding.showResult(this, msg.arg1) && captureHandler != null) {
			// captureHandler is null while the page is paused, and in that case the preview is not
			// restarted here.
			captureHandler.restartPreview();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the flashlight view has this listener, so every click flips the torch.
		flashOn = !flashOn;
		cameraManager.setTorch(flashOn);
	}
}
