// Stand-in for the Aliyun OSS SDK's OSSClient: a small working replacement with no server. An
// upload copies the file, in parts of PART_SIZE bytes, to <app files dir>/oss/<bucket>/<object key>,
// telling the progress callback after each part and the completion callback at the end, on a
// background thread. A part file left by an interrupted upload of the same key and the same
// (unchanged) source file is continued, not restarted. Incomplete STS keys are refused with a
// ServiceException; an unreadable file, or an error while storing (the part file stays for the
// next try), fails with a ClientException.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class OSSClient implements OSS {
    static final int PART_SIZE = 256 * 1024;

    private final File root;
    private final OSSCredentialProvider credentials;
    private final ExecutorService executor;

    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider,
            ClientConfiguration conf) {
        root = new File(context.getFilesDir(), "oss");
        credentials = credentialProvider;
        executor = Executors.newFixedThreadPool(conf == null ? 5 : Math.max(1, conf.maxConcurrentRequest),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread t = new Thread(r, "oss-upload");
                        t.setDaemon(true);
                        return t;
                    }
                });
    }

    @Override
    public OSSAsyncTask<ResumableUploadResult> asyncResumableUpload(final ResumableUploadRequest request,
            final OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult> callback) {
        return new OSSAsyncTask<ResumableUploadResult>(executor.submit(new Callable<ResumableUploadResult>() {
            @Override
            public ResumableUploadResult call() throws Exception {
                try {
                    ResumableUploadResult result = upload(request);
                    callback.onSuccess(request, result);
                    return result;
                } catch (ClientException e) {
                    callback.onFailure(request, e, null);
                    throw e;
                } catch (ServiceException e) {
                    callback.onFailure(request, null, e);
                    throw e;
                }
            }
        }));
    }

    private ResumableUploadResult upload(ResumableUploadRequest request) throws ClientException, ServiceException {
        String requestId = UUID.randomUUID().toString();
        if (credentials instanceof OSSStsTokenCredentialProvider
                && !((OSSStsTokenCredentialProvider) credentials).isComplete()) {
            throw new ServiceException("incomplete STS keys", "InvalidAccessKeyId", requestId, "local",
                    "the access key, secret or security token is empty");
        }
        File source = new File(request.getUploadFilePath());
        File target = new File(new File(root, request.getBucketName()), request.getObjectKey());
        File part = new File(target.getPath() + ".part");
        File record = new File(target.getPath() + ".record");
        String sourceStamp = source.length() + ":" + source.lastModified();
        try {
            if (!source.isFile()) {
                throw new IOException("no such file: " + source);
            }
            File dir = target.getParentFile();
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("can't create " + dir);
            }
            long done = 0;
            if (part.isFile() && record.isFile() && sourceStamp.equals(read(record)) && part.length() <= source.length()) {
                done = part.length() - part.length() % PART_SIZE;
            } else {
                write(record, sourceStamp);
            }
            long total = source.length();
            byte[] buffer = new byte[PART_SIZE];
            OSSProgressCallback<ResumableUploadRequest> progress = request.getProgressCallback();
            try (RandomAccessFile in = new RandomAccessFile(source, "r"); RandomAccessFile out = new RandomAccessFile(part, "rw")) {
                out.setLength(done);
                in.seek(done);
                out.seek(done);
                int n;
                while (done < total && (n = in.read(buffer, 0, (int) Math.min(PART_SIZE, total - done))) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (progress != null) {
                        progress.onProgress(request, done, total);
                    }
                }
            }
            if ((target.exists() && !target.delete()) || !part.renameTo(target)) {
                throw new IOException("can't store " + target);
            }
            record.delete();
            OSSLog.logDebug("stored " + request.getBucketName() + "/" + request.getObjectKey() + " (" + total + " bytes)");
            return new ResumableUploadResult();
        } catch (IOException | RuntimeException e) {
            throw new ClientException(e.getMessage(), e);
        }
    }

    private static String read(File file) throws IOException {
        byte[] bytes = new byte[(int) file.length()];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.readFully(bytes);
        }
        return new String(bytes, "UTF-8");
    }

    private static void write(File file, String text) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
    }
}
