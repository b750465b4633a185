/*
 * Uploads every image of every upload model to an OSS bucket as a resumable upload, one image at a
 * time. Each request is started with asyncResumableUpload and then waited on, so the calling
 * thread is held until the whole list is done. A successful image is marked as uploaded in local
 * storage under its object key and reported to the handler as message 8. A client-side failure is
 * reported as 9999, while a service-side failure is only logged. The handler is held weakly and
 * checked before each send.
 */
package com.albetia.lovebook.oss;

import android.os.Handler;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.albetia.lovebook.LoveBookApplication;
import com.albetia.lovebook.database.LocalDataManager;
import com.albetia.lovebook.ui.model.UserResuambleUploadImgModel;
import com.albetia.lovebook.ui.model.UserResuambleUploadModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class OssUploader {
    private OSS oss;
    private String bucketName;

    /**
     * Weak so the uploader does not keep the handler alive; every callback re-reads it and skips
     * the message if it has been cleared.
     */
    private WeakReference<Handler> handlerRef;

    /**
     * Each model contributes its image list; for every image the net path becomes the object key
     * and the local path the file to send.
     */
    private List<UserResuambleUploadModel> uploadList;

    public OssUploader(OSS oss, String bucketName,List<UserResuambleUploadModel> uploadList,Handler handler) {
        this.oss = oss;
        this.bucketName = bucketName;
        this.handlerRef = new WeakReference<Handler>(handler);
        this.uploadList = uploadList;
    }

    public void uploadAll(){
        for (int i = 0; i <uploadList.size(); i++) {
            ArrayList<UserResuambleUploadImgModel> list = uploadList.get(i).getImageList();
            for (int j = 0; j < list.size(); j++) {
                ResumableUploadRequest resumableUploadRequest = new ResumableUploadRequest(bucketName, list.get(j).getNet_file_path(), list.get(j).getLocal_file_path());
                // With a null client the request is built but never sent, so no message of any
                // kind reaches the handler for that image.
                if (oss != null){
                    resumableUploadRequest.setProgressCallback(new OSSProgressCallback<ResumableUploadRequest>() {
                        @Override
                        public void onProgress(ResumableUploadRequest resumableUploadRequest, long currentSize, long totalSize) {

                        }
                    });
                    // The chained waitUntilFinished makes the loops strictly sequential: the next
                    // image starts only after this one has succeeded or failed.
                    oss.asyncResumableUpload(resumableUploadRequest, new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
                        @Override
                        public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                            Log.i("dev", "success==" + request.getObjectKey());

                            // 将已完成的上传记录下来
                            LocalDataManager localDataManager = LocalDataManager.getInstance(LoveBookApplication.getAppContext());
                            localDataManager.markResumableImgUploaded(request.getObjectKey());
                            Handler handler = handlerRef.get();
                            if (handler != null) {
                                // One message 8 per successful image, so a list of 2 models with 3
                                // images each yields up to 6 of them.
                                handler.sendEmptyMessage(8);
                            }
                        }

                        @Override
                        public void onFailure(ResumableUploadRequest request, ClientException clientException, ServiceException serviceException) {
                            // 请求异常
                            if (clientException != null) {
                                // 本地异常如网络异常等
                                clientException.printStackTrace();
                                Log.i("dev", "clientExcepion==" + clientException.getMessage());
                                Handler handler = handlerRef.get();
                                if (handler != null) {
                                    handler.sendEmptyMessage(9999);
                                }
                            }
                            // Service errors send no message, so the handler hears nothing about
                            // such an image.
                            if (serviceException != null) {
                                Log.i("dev", "ErrorCode==" + serviceException.getErrorCode());
                                Log.i("dev", "RequestId==" + serviceException.getRequestId());
                                Log.i("dev", "HostId==" + serviceException.getHostId());
                                Log.i("dev", "RawMessage==" + serviceException.getRawMessage());
                            }
                        }
                    }).waitUntilFinished();
                }

            }
        }
    }
}
