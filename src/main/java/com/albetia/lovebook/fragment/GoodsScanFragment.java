/*
 * Scans barcodes from the camera preview and opens the goods list, searching by the decoded text.
 * startScan, run from onResume or when the page is shown again, creates the camera manager and a
 * background decode thread. The camera opens only once both of those and the preview surface
 * exist. Frames then go one at a time: requestFrame asks for a frame on the decode thread,
 * decodeFrame posts a result to the page handler, and processHandlerMsg either asks for the next
 * frame or starts the search. stopScan tears this down and nulls the fields.
 */
package com.albetia.lovebook.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.fragment.BaseViewFragment;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.activity.shops.GoodsListActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.qrcode.scanner.camera.CameraManager;

import java.io.IOException;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫中的“扫商品”：用相机扫商品条码，扫到后按条码搜索商品（商品列表页的关键字搜索）
 */
public class GoodsScanFragment extends BaseViewFragment implements SurfaceHolder.Callback {

	/**
	 * DECODE tags frames sent to the decode thread; NEXT_FRAME and DECODED are the results posted
	 * back to the page handler.
	 */
	private static final int DECODE = 1, DECODED = 2, NEXT_FRAME = 3;

	private SurfaceView previewView;
	private CameraManager cameraManager;
	private HandlerThread decodeThread;
	private Handler decodeHandler;
	/**
	 * Decodes on the decode thread and is reset after every frame, so no state carries over from
	 * one frame to the next.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();
	/**
	 * Tracks the preview surface between surfaceCreated and surfaceDestroyed; openCamera waits for
	 * it.
	 */
	private boolean hasSurface;

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.fragment_goods_scan, null);
		previewView = getViewByID(view, R.id.sv_goods_scan);
		previewView.getHolder().addCallback(this);
		return view;
	}

	@Override
	public void initValues() {
		// Clears the base page's top bar.
		getBaseTopLayout().removeAllViews();
		Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
		// Limits decoding to the six listed linear barcode formats, so QR codes are not recognised
		// here.
		hints.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
				BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.CODE_128, BarcodeFormat.CODE_39));
		reader.setHints(hints);
	}

	@Override
	public void initListeners() {
	}

	@Override
	public void onResume() {
		super.onResume();
		startScan();
	}

	/**
	 * 扫一扫切换模式时会直接调用这里，所以可能连着调用两次
	 */
	@Override
	public void onPause() {
		stopScan();
		super.onPause();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// 切回本模式时重新打开相机
		if (!hidden && isResumed()) {
			startScan();
		}
	}

	private void startScan() {
		// Already running, for example when onHiddenChanged follows onResume; without this check a
		// second thread and camera manager would be created.
		if (decodeThread != null) {
			return;
		}
		cameraManager = new CameraManager(getActivity().getApplication());
		decodeThread = new HandlerThread("goods-scan");
		decodeThread.start();
		// Every message on this thread is treated as a preview frame: obj holds the bytes, and
		// arg1 and arg2 hold the frame width and height.
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				decodeFrame((byte[]) msg.obj, msg.arg1, msg.arg2);
			}
		};
		// Does nothing yet if the surface has not been created; surfaceCreated opens the camera
		// later.
		openCamera();
	}

	private void stopScan() {
		// The null checks make a repeated call, such as a double onPause, do nothing.
		if (cameraManager != null) {
			cameraManager.stopPreview();
			cameraManager.closeDriver();
			cameraManager = null;
		}
		if (decodeThread != null) {
			// quit drops frames still queued for the decode thread. A frame already being decoded
			// can still post its result, and requestFrame's null checks absorb it.
			decodeThread.quit();
			decodeThread = null;
			decodeHandler = null;
		}
	}

	private void openCamera() {
		// Skips when the surface is missing, when scanning is stopped, or when the camera is
		// already open.
		if (!hasSurface || cameraManager == null || cameraManager.isOpen()) {
			return;
		}
		try {
			cameraManager.openDriver(previewView.getHolder());
			cameraManager.startPreview();
			// Starts the one-frame-at-a-time loop.
			requestFrame();
		} catch (IOException | RuntimeException e) {
			// On failure the loop never starts, and the page only shows a toast.
			ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.scan_camera_open_failed);
		}
	}

	private void requestFrame() {
		// Both are null after stopScan, so a late NEXT_FRAME result asks for nothing.
		if (cameraManager != null && decodeHandler != null) {
			cameraManager.requestPreviewFrame(decodeHandler, DECODE);
		}
	}

	/**
	 * 在解码线程中运行：预览帧是横向的，先顺时针旋转 90 度（只转亮度数据），再找条码
	 */
	private void decodeFrame(byte[] data, int width, int height) {
		// Only the first width × height bytes of the frame, the luminance plane, are read. Pixel
		// (x, y) goes to row x, column height - 1 - y: with width 4 and height 2, (0, 0) lands at
		// index 1 and (3, 1) at index 6.
		byte[] rotated = new byte[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				rotated[x * height + height - y - 1] = data[x + y * width];
			}
		}
		String text = null;
		try {
			// After rotation the image is height wide and width tall, so the dimensions are passed
			// swapped and the whole frame is used as the crop.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, height, width, 0, 0, height, width, false);
			text = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			// 这一帧没有条码
		} finally {
			// Runs whether or not a code was found.
			reader.reset();
		}
		Message msg = getNewHandlerMessage();
		// NEXT_FRAME, sent when nothing was decoded, keeps the loop going; DECODED carries the
		// barcode text.
		msg.what = text == null ? NEXT_FRAME : DECODED;
		msg.obj = text;
		sendHandlerMessage(msg);
	}

	@Override
	public void processHandlerMsg(Message msg) {
		if (msg.what == NEXT_FRAME) {
			requestFrame();
		} else if (msg.what == DECODED) {
			// Opens the goods list with class 0 and the barcode as the search keywords; no further
			// frame is requested from here.
			Intent intent = new Intent(getPageContext(), GoodsListActivity.class);
			intent.putExtra("class_id", "0");
			intent.putExtra("key_words", (String) msg.obj);
			startActivity(intent);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only the preview stops here; the driver stays open until stopScan.
		hasSurface = false;
		if (cameraManager != null) {
			cameraManager.stopPreview();
		}
	}
}
