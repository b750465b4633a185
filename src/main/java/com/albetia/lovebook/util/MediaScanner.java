/*
 * Feeds a file, or every file under a directory, to the system media scanner over one
 * MediaScannerConnection. startScan stores the target and connects. Once connected, ScanClient
 * walks the tree, queues one scan per file, and disconnects after the last scan reports back.
 */
package com.albetia.lovebook.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.albetia.hhbaseutils.LogUtil;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

//用与扫描相册以及相机的文件信息
public class MediaScanner {
    private MediaScannerConnection connection = null;
    private ScanClient client = null;
    private File file = null;
    private String path = null;

    public MediaScanner(Context context) {
        if (client == null) {
            client = new ScanClient();
        }

        if (this.connection == null) {
            this.connection = new MediaScannerConnection(context, this.client);
        }

    }

    /**
     * Scanning begins only when the connection reports it is connected; if file is null, the
     * client just disconnects.
     */
    public void startScan(File file, String path) {
        this.file = file;
        this.path = path;
        this.connection.connect();
    }

    //当扫描器已经连接上，就进行扫描文件的动作
    class ScanClient implements MediaScannerConnection.MediaScannerConnectionClient {

        private final AtomicInteger pending = new AtomicInteger();

        @Override
        public void onMediaScannerConnected() {

            if (file == null) {
                connection.disconnect();
                return;
            } else {
                // Starting at 1 keeps the count above zero while files are still being queued, so
                // early completions cannot disconnect. For example, two files raise it to 3, the
                // decrement after the walk leaves 2, and the two completions bring it to 0.
                pending.set(1);
                scanRecursively(file, path);
                if (pending.decrementAndGet() == 0) {
                    connection.disconnect();
                }
            }
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            // Disconnects once every queued scan has completed.
            if (pending.decrementAndGet() == 0) {
                connection.disconnect();
            }
        }


        private void scanRecursively(File file, String path) {
            LogUtil.i("mtj", "scan " + file.getAbsolutePath());
            if (file.isFile()) {
                //如果是文件，就扫描文件信息
                pending.incrementAndGet();
                connection.scanFile(file.getAbsolutePath(), null);
                return;
            }

            //如果是文件夹，就getListFiles再递归
            if (file.listFiles() == null) {
                return;
            }
            File[] dirs = file.listFiles();
            for (File tmpFile : dirs) {
                scanRecursively(tmpFile, path);
            }
        }


    }

}
