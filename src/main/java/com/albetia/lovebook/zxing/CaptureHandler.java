package com.albetia.lovebook.zxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.Result;
import com.albetia.lovebook.R;
import com.qrcode.scanner.camera.CameraManager;

/**
 * This class handles all the messaging which comprises the state machine for capture.
 * 
 */
public class CaptureHandler extends Handler {

	/**
	 * Only one of activity or fragment is set, depending on which constructor ran. Every dispatch
	 * checks activity first and falls back to fragment.
	 */
	private CaptureActivity activity;
	private CaptureFragment fragment;

	private final DecodeThread decodeThread;
	private State state;
	private final CameraManager cameraManager;

	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	public CaptureHandler(CaptureActivity activity, CameraManager cameraManager, int decodeMode) {
		this.activity = activity;
		decodeThread = new DecodeThread(activity, decodeMode);
		decodeThread.start();
		// Starts in SUCCESS only so that restartPreview below passes its check and requests the
		// first frame.
		state = State.SUCCESS;
		// Start capturing camera preview data
		this.cameraManager = cameraManager;
		cameraManager.startPreview();
		restartPreview();
	}

	public CaptureHandler(CaptureFragment captureFragment, CameraManager cameraManager, int decodeMode) {
		this.fragment = captureFragment;
		decodeThread = new DecodeThread(captureFragment, decodeMode);
		decodeThread.start();
		state = State.SUCCESS;

		// Start capturing camera preview data
		this.cameraManager = cameraManager;
		cameraManager.startPreview();
		restartPreview();
	}

	public void quitSync() {
		state = State.DONE;
		// Stop capturing camera preview data
		cameraManager.stopPreview();

		// This function is designed to quit the decode thread.
		Message quit = Message.obtain(decodeThread.getHandler(), R.id.quit);
		quit.sendToTarget();
		try {
			// Waits at most 500 ms for the decode thread to end. An interrupt is ignored and
			// shutdown carries on.
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			// continue
		}

		// Be absolutely sure we don't have any decode message
		// queued.
		removeMessages(R.id.decode_succeeded);
		// Drops results the decode thread posted before it quit, so no decode callback reaches a
		// paused screen.
		removeMessages(R.id.decode_failed);
	}

	public void restartPreview() {
		// Only SUCCESS may request a frame. In PREVIEW a request is already pending, and in DONE
		// the camera is stopped, so no second request is queued.
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
		}
	}

	@Override
	public void handleMessage(Message message) {

		if (message.what == R.id.restart_preview) {
			restartPreview();
		} else if (message.what == R.id.decode_succeeded) {
			// SUCCESS pauses the loop. No new frame is requested until restartPreview is called.
			state = State.SUCCESS;
			Bundle bundle = message.getData();
			if (null != activity) {
				activity.handleDecode((Result) message.obj, bundle);
			} else {
				fragment.handleDecode((Result) message.obj, bundle);
			}

		} else if (message.what == R.id.decode_failed) {
			// We're decoding as fast as possible, so when one decode fails,
			// start another.
			state = State.PREVIEW;
			// A failed frame requests the next one at once, and the state stays PREVIEW.
			cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);

		} else if (message.what == R.id.return_scan_result) {
			if (null != activity) {
				activity.setResult(Activity.RESULT_OK, (Intent) message.obj);
				activity.finish();
			} else {
				fragment.getActivity().setResult(Activity.RESULT_OK, (Intent) message.obj);
				fragment.getActivity().finish();
			}

		}
	}

}
