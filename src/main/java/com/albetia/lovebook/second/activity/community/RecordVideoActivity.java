/*
 * Launches the video recorder and passes its result on. A non-empty recorded path is returned
 * under "path" with RESULT_OK, and anything else is returned as a cancel. The activity sets no
 * layout of its own and then finishes.
 */
package com.albetia.lovebook.second.activity.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.aliyun.demo.recorder.AliyunVideoRecorder;
import com.aliyun.struct.snap.AliyunSnapVideoParam;

/**
 * 发布话题时录制视频：打开视频录制页，录好后把视频路径放在 "path" 中交回；没有录到视频则取消
 */
public class RecordVideoActivity extends Activity {

	private static final int REQUEST_CODE_RECORD = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on first creation; after recreation the recorder is already running, and its result
		// still comes back here.
		if (savedInstanceState == null) {
			// Clipping is on, and recordings must last between 2 and 30 seconds, given in
			// milliseconds.
			AliyunSnapVideoParam param = new AliyunSnapVideoParam.Builder()
					.setRecordMode(2)
					.setNeedClip(true)
					.setMaxDuration(30 * 1000)
					.setMinDuration(2 * 1000)
					.build();
			AliyunVideoRecorder.startRecordForResult(this, REQUEST_CODE_RECORD, param);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A missing result intent counts as no path.
		String path = data == null ? null : data.getStringExtra("crop_path");
		if (resultCode == RESULT_OK && !TextUtils.isEmpty(path)) {
			setResult(RESULT_OK, new Intent().putExtra("path", path));
		} else {
			setResult(RESULT_CANCELED);
		}
		// Finishes after every result, whatever the request code.
		finish();
	}
}
