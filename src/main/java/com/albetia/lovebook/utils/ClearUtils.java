/*
 * Measures and deletes the cached files under a path and shows the result in a TextView. One
 * lazily created shared instance keeps the last measured size. getCacheSize sets that size from an
 * AsyncTask, and clear reads it to skip a cache that is already empty. clear deletes the files on
 * a plain thread and reports back through the handler, which either resets the text view to zero
 * or shows a toast. clearTask cancels a pending size calculation so that it no longer writes to
 * the text view.
 */
package com.albetia.lovebook.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.lovebook.R;

import java.io.File;

/**
 * Description：  缓存的清理与计算  单例模式
 */
public class ClearUtils {
    private static ClearUtils clearUtils;

    private static final int CLEAR = 0;
    private Dialog dialog;
    /**
     * Holds the number last shown: in KB below 1024 KB, otherwise in MB. It is reset to 0 after a
     * clear that reports to the text view.
     */
    private float size = 0;
    private AsyncTask<Void, Void, Long> clearTask;

    /**
     * A Handler built without a Looper binds to the looper of the thread that creates it, so the
     * first getInstance call must run on a thread that has one.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            HHTipUtils.getInstance().dismissProgressDialog();
            super.handleMessage(msg);
            if (dialog != null) {
                dialog.dismiss();
            }
            switch (msg.what) {
                case CLEAR:
                    // msg.obj is a TextView when clear ran with is_show_dialog true, and a Context
                    // otherwise. In the second case the cast throws, which sends control to the
                    // toast branch.
                    try {
                        ((TextView) msg.obj).setText(R.string.size_zero);
                        size = 0;
                    } catch (Exception e) {
                        Context context = (Context) msg.obj;
                        HHTipUtils.getInstance().showToast(context, R.string.clear_success);
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * Creates the instance on the first call and returns that same instance on later calls.
     */
    public static ClearUtils getInstance() {
        if (clearUtils == null) {
            clearUtils = new ClearUtils();
        }
        return clearUtils;
    }


    public void getCacheSize(final String path, final TextView sizeTextView, final Context context) {
        clearTask = new AsyncTask<Void, Void, Long>() {
            @Override
            protected Long doInBackground(Void... params) {
                long size = getSize(path);
                // Integer division turns bytes into whole KB, for example 3,500,000 bytes into
                // 3417 KB.
                long total = size / 1024;
                return total;
            }

            @Override
            protected void onPostExecute(Long result) {
                super.onPostExecute(result);
                // After clearTask has cancelled the task, nothing is written to the text view or
                // to size.
                if (!isCancelled()) {
                    String showSize = "";
                    size = result;
                    // Example: 3417 KB is at least 1024, so it becomes 3417/1024, shown as "3.34"
                    // plus the MB string. 800 KB is shown as "800.00" plus the kb string.
                    if (size >= 1024) {
                        size = size / 1024;
                        showSize = String.format("%.2f", size) + context.getString(R.string.Mb);
                    } else {
                        showSize = String.format("%.2f", size) + context.getString(R.string.kb);
                    }
                    Log.i("cyb", "缓存大小 showSize==" + showSize);
                    sizeTextView.setText(showSize);
                }
            }
        };
        clearTask.execute();
    }

    public void clearTask() {
        // Only a task that is pending or running is cancelled; cancel(true) also allows the
        // background thread to be interrupted.
        if (clearTask != null && clearTask.getStatus() != AsyncTask.Status.FINISHED) {
            clearTask.cancel(true);
        }
    }

    /**
     * 清理
     *
     * @param path           需要清理的路径
     * @param sizeTextView   显示缓存大小的控件
     * @param context        上下文
     * @param is_show_dialog 为true时清理后将控件显示为零，否则提示清理成功
     */
    public void clear(final String path, final TextView sizeTextView, final Context context, final boolean is_show_dialog) {
        // With is_show_dialog true and a size of 0, meaning never measured or already cleared,
        // only the "no clear" toast is shown and nothing is deleted. With false, the deletion
        // always runs.
        if (size == 0 && is_show_dialog) {
            HHTipUtils.getInstance().showToast(context, R.string.no_clear);
        } else {
            HHTipUtils.getInstance().showProgressDialog(context, R.string.clearing);
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // 清除缓存
                    deleteFile(context, path);
                    // 通知数据类展示缓存大小为零
                    sizeTextView.setTag(context);
                    Message msg = handler.obtainMessage();
                    msg.what = CLEAR;
                    // The object type chosen here decides which branch the handler takes: a reset
                    // to zero or a success toast.
                    if (is_show_dialog){
                        msg.obj = sizeTextView;
                    }else {
                        msg.obj = context;
                    }
                    handler.sendMessage(msg);
                }
            }).start();
        }
    }

    // 递归的计算文件的大小
    private long getSize(String filePath) {
        // Sums file lengths recursively. A missing path gives 0, and a directory whose listFiles
        // returns null adds 0.
        File f = new File(filePath);
        long size = 0;
        if (f.exists()) {
            if (f.isDirectory()) {

                File[] files = f.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        size += getSize(files[i].getAbsolutePath());
                    }
                }
            } else {
                size += f.length();
            }

        }
        return size;

    }

    /**
     * 递归删除路径下的文件
     */
    private void deleteFile(Context context, String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            if (file.isFile()) {
                // Only files are deleted. Directories are walked but left in place, now emptied.
                file.delete();

                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file)));
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                if (files != null) {
                    for (File file1 : files) {
                        deleteFile(context, file1.getAbsolutePath());
                    }
                }
            }
        }
    }
}
