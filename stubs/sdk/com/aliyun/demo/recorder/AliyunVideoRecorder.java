// Stand-in for the Aliyun short-video demo's recorder screen. Recording needs the SDK's native
// camera and encoder, which can't run here: the screen opens (black, like a camera preview that
// shows nothing), records nothing, and going back returns RESULT_CANCELED, so the caller gets no
// video ("crop_path"/"cover" extras are only ever set by a real recording).
package com.aliyun.demo.recorder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.aliyun.struct.snap.AliyunSnapVideoParam;

public class AliyunVideoRecorder extends Activity {
    public static void startRecordForResult(Activity activity, int requestCode, AliyunSnapVideoParam param) {
        activity.startActivityForResult(new Intent(activity, AliyunVideoRecorder.class).putExtras(param.toBundle()), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout preview = new FrameLayout(this);
        preview.setBackgroundColor(Color.BLACK);
        setContentView(preview);
        setResult(RESULT_CANCELED);
    }
}
