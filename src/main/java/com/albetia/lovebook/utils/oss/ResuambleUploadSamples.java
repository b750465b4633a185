/*
 * Uploads every image of a list of upload models to an OSS bucket with resumable uploads, one
 * image at a time, and reports outcomes to a Handler. resumableUpload walks each model's image
 * list and builds a request from the bucket name, the image's net path as object key and its local
 * path. It starts the async upload, then waitUntilFinished blocks until that upload ends before
 * the next one starts. On success the database marks the object key as uploaded and the handler
 * gets what 8. A client exception sends 9999, while a service exception is only logged.
 */
package com.albetia.lovebook.utils.oss;

import android.os.Handler;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.albetia.lovebook.LoveBookApplication;
import com.albetia.lovebook.db.DBManager;
import com.albetia.lovebook.ui.model.UserResuambleUploadImgModel;
import com.albetia.lovebook.ui.model.UserResuambleUploadModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ResuambleUploadSamples {

	private OSS oss;
	private String testBucket;
	/**
	 * Held weakly so a pending upload does not keep the Handler and its owner alive; each callback
	 * checks get() for null before sending.
	 */
	private WeakReference<Handler> handler;

	private List<UserResuambleUploadModel> list;

	public ResuambleUploadSamples(OSS oss, String testBucket,
			List<UserResuambleUploadModel> list, Handler handler) {
		this.oss = oss;
		this.testBucket = testBucket;
		this.handler = new WeakReference<Handler>(handler);
		this.list = list;
	}

	/**
	 * Blocks the calling thread for the total time of all uploads, since each task is awaited in
	 * turn, so it should be run off the main thread.
	 */
	public void resumableUpload() {

		for (int i = 0; i < list.size(); i++) {
			UserResuambleUploadModel model = list.get(i);
			ArrayList<UserResuambleUploadImgModel> imageList = model
					.getImageList();
			for (int j = 0; j < imageList.size(); j++) {
				ResumableUploadRequest request = new ResumableUploadRequest(
						testBucket, imageList.get(j).getNet_file_path(),
						imageList.get(j).getLocal_file_path());
				OSSAsyncTask<ResumableUploadResult> resumableTask;
				if (oss == null || request == null) {
					continue;
				}
				request.setProgressCallback(new OSSProgressCallback<ResumableUploadRequest>() {

					@Override
					public void onProgress(ResumableUploadRequest request,
							long currentSize, long totalSize) {
					}
				});
				resumableTask = oss.asyncResumableUpload(request,
						new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
							@Override
							public void onSuccess(ResumableUploadRequest request,
									ResumableUploadResult result) {
								Log.i("wu", "success=="+request.getObjectKey());
								// The object key is the image's net path, so the database row is
								// matched by that path.
								DBManager.getInstance(
										LoveBookApplication
												.getMyApplicationContext())
										.updateImgUploadState(
												request.getObjectKey());
								Handler h = handler.get();
								if (h != null) {
									h.sendEmptyMessage(8);
								}

							}

							@Override
							public void onFailure(ResumableUploadRequest request,
									ClientException clientExcepion,
									ServiceException serviceException) {
								// 请求异常
								if (clientExcepion != null) {
									// 本地异常如网络异常等
									clientExcepion.printStackTrace();
									Log.i("wu", "clientExcepion=="+clientExcepion.getMessage());
									
									Handler h = handler.get();
									if (h != null) {
										h.sendEmptyMessage(9999);
									}
								}
								// Service errors are only logged and no handler message is sent
								// for that image.
								if (serviceException != null) {
									// 服务异常
									Log.i("wu", "ErrorCode=="+serviceException.getErrorCode());
									Log.i("wu", "RequestId=="+serviceException.getRequestId());
									Log.i("wu", "HostId=="+serviceException.getHostId());
									Log.i("wu", "RawMessage=="+serviceException.getRawMessage());
								}
							}
						});
				// Waiting here keeps uploads sequential, so at most one request is in flight and
				// messages arrive in list order.
				resumableTask.waitUntilFinished();
			}
		}
	}
}
