/*
 * Measures and clears a cache directory, showing the size in a TextView. showCacheSize totals file
 * bytes in an AsyncTask and stores the result in cacheSize. clearCache reads cacheSize to skip a
 * full clear when nothing is cached. Otherwise it deletes files on a plain thread and posts to
 * handler, which closes the dialogs and either zeroes the shown size or shows a success toast. One
 * shared instance holds this state.
 */
package com.albetia.lovebook.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.lovebook.R;

import java.io.File;

public class CacheManager {


	private static CacheManager instance;
	private Dialog progressDialog;

	private float cacheSize = 0;// 缓存目录大小
	private AsyncTask<Void, Void, Long> sizeTask;

	


	// 清除缓存回调线程
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			ToastDialogUtils.getInstance().dismissDialog();
			super.handleMessage(msg);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			// msg.obj is the TextView when clearAll was set and the Context otherwise; in the
			// second case the TextView cast throws, and the catch shows the success toast instead
			// of resetting the size.
			if (msg.what == 0) {
				try {
					((TextView) msg.obj).setText(R.string.size_zero);// 将缓存大小TextView内容置零
					cacheSize = 0;// 清除完毕后将缓存大小变量置零
				} catch (Exception e) {
					Context ctex = (Context) msg.obj;
					ToastDialogUtils.getInstance().showToastRes(ctex, R.string.clear_success);
				}

			}
		}
	};


	/**
	 * 计算缓存文件大小
	 * 
	 * @param path
	 * @return
	 */
	private long computeSize(String path) {
		// Sums file lengths recursively in bytes; a path that does not exist counts as 0.
		long size = 0;
		File dir = new File(path);
		// 存在
		if (dir.exists()) {
			// 如果是目录
			if (dir.isDirectory()) {
				// 遍历所有文件数组
				File[] files = dir.listFiles();
				for (int i = 0; i < files.length; i++) {
					size += computeSize(files[i].getAbsolutePath());
				}
			} else {
				size += dir.length();
			}
		}
		return size;
	}

	/**
	 * Creates the one instance lazily on first call. Its handler binds to the looper of that
	 * calling thread, so the first call has to come from a thread with a looper, normally the main
	 * thread.
	 */
	public static CacheManager getInstance() {
		if(instance==null){
			instance=new CacheManager();
		}
		return instance;
	}



	
	/**
	 * 递归删除文件夹下所有文件
	 * 
	 * @param context
	 * @param path
	 *            文件路径
	 * 
	 */
	private  void deleteFile(Context context, String path) {
		// Deletes only files and leaves the directory tree in place, broadcasting a media scan for
		// each deleted file so the media library drops its record.
		File file = new File(path);
		if (!file.exists()) {
			return;
		}

		if (file.isFile()) { // 判断是文件还是目录
			file.delete();// 删除文件
			context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
					Uri.parse("file://" + file)));// 通知媒体库更新记录
		} else if (file.isDirectory()) {// 若是目录则递归删除其中内容
			File[] files = file.listFiles();
			for (File f : files) {
				deleteFile(context, f.getAbsolutePath());
			}
		}

	}



	/**
	 * 显示缓存大小
	 * 
	 * @param textView
	 *            显示缓存的TextView
	 * @param context
	 */
	public void showCacheSize(final String path, final TextView textView, final Context context) {

		sizeTask = new AsyncTask<Void, Void, Long>() {

			@Override
			protected Long doInBackground(Void... params) {
				// Bytes are divided down to whole KB, truncating. For example, 3,145,728 bytes
				// gives 3072 KB, shown below as "3.00" plus the MB suffix, while 500 KB shows as
				// "500.00" with the KB suffix.
				long size = computeSize(path) / 1024;

				return size;
			}

			@Override
			protected void onPostExecute(Long result) {
				super.onPostExecute(result);
				if(isCancelled()){
					return;
				}
			
				cacheSize = result;// 将缓存大小转成float
				String showSize = "";
				if (cacheSize >= 1024) {
					cacheSize /= 1024;// 将KB转成MB
					showSize = String.format("%.2f", cacheSize);// 保留两位小数
					showSize += context.getString(R.string.Mb);
				} else {
					showSize = String.format("%.2f", cacheSize);
					showSize += context.getString(R.string.kb);
				}
				
				Log.i("cyb", "缓存大小 showSize=="+showSize);
				textView.setText(showSize);
			}

		};
		sizeTask.execute();
	}

	/**
	 * 
	 * @param clearAll
	 *            是否是清除所有（第一个是文本框，是指清除文本框）
	 */
	public void clearCache(final String path, final TextView textView, final Context context,
			final boolean clearAll) {

		// A full clear is skipped only when the last measured size is zero; a partial clear always
		// runs.
		if (cacheSize == 0 && clearAll) {
			ToastDialogUtils.getInstance().showToastRes(context, R.string.no_clear);
			return;
		}
		ToastDialogUtils.getInstance().showPersistentDialog(context, R.string.clearing);

		new Thread(new Runnable() {

			@Override
			public void run() {
				deleteFile(context, path);
				textView.setTag(context);
				android.os.Message msg = handler.obtainMessage();
				msg.what = 0;// 文件删除完毕，处理结果
				msg.obj = (clearAll ? textView : context);// 将计算好大小的文本框传送出去
				handler.sendMessage(msg);
			}
		}).start();

	}

	

}
