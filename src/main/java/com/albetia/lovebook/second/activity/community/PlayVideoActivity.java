/*
 * Plays one video full screen from the "url" and "img" intent extras and lets the user save that
 * video to local storage. initView inflates the player and the download icon. initValues clears
 * the base title bar, loads the thumbnail and starts playback, and initListeners registers the
 * user-event logger and the download click; both use views found in initView, so initView must run
 * first. A download runs on a worker thread and reports back through a handler message, which
 * processHandlerMsg turns into a toast. onPause releases every player, so playback stops when the
 * page leaves the foreground.
 */
package com.albetia.lovebook.second.activity.community;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.jzvd.CustomView.MyJZVideoPlayerStandard;
import cn.jzvd.JZUserAction;
import cn.jzvd.JZVideoPlayer;

import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.config.StoragePaths;
import com.albetia.lovebook.util.WorkPageUtils;

/**
 * 播放视频的页面
 */
public class PlayVideoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * A click on this icon starts downVideo.
     */
    private ImageView downImageView;// 下载视频
    private MyJZVideoPlayerStandard myJZVideoPlayerStandard;
    /**
     * Tags the download result that the worker thread sends to processHandlerMsg.
     */
    private static final int MSG_WHAT_DOWN_VIDEO = 0;

    @Override
    public void initListeners() {
        // The action listener is set statically on JZVideoPlayer, not on this player instance.
        JZVideoPlayer.setJzUserAction(new MyUserActionStandard());
        downImageView.setOnClickListener(this);
    }

    @Override
    public void initValues() {
        // Removes the base activity's top bar content so no title sits above the player.
        getBaseTopLayout().removeAllViews();
        String videoUrl = getIntent().getStringExtra("url");
        String videoThumb = getIntent().getStringExtra("img");
        // downVideo reads the same "url" extra again, so playback and download use one address.
        myJZVideoPlayerStandard.setUp(videoUrl, 0, "");
        WorkPageUtils.showRectImageAuto(R.drawable.default_img, videoThumb, myJZVideoPlayerStandard.thumbImageView);
        myJZVideoPlayerStandard.startVideo();
        // Hidden so the player offers no button for its own full-screen mode; the activity window
        // is already full screen.
        myJZVideoPlayerStandard.fullscreenButton.setVisibility(View.GONE);
    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_play_video, null);
        myJZVideoPlayerStandard = getViewByID(view, R.id.jz_video);
        downImageView = (ImageView) getViewByID(view, R.id.img_pv_down);
        return view;
    }

    @Override
    public void onBackPressed() {
        // When JZVideoPlayer.backPress() returns true, the back press is consumed here and the
        // activity stays open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_pv_down:
                downVideo();
                break;
        }
    }

    /**
     * The type My user action.
     */
    private class MyUserActionStandard implements JZUserAction {
        @Override
        public void onEvent(int type, String url, int screen, Object... objects) {
            // Each event type is logged with the first extra object as the title, or an empty
            // string when no extras are passed; any type not listed goes to the default branch and
            // logs "unknown".
            switch (type) {
                case 0:
                    Log.i("USER_EVENT", "ON_CLICK_START_ICON" + " title is : " + (objects.length == 0 ? "" : objects[0]) + " url is : " + url + " screen is : " + screen);
                    break;
                case 1:
                    Log.i("USER_EVENT", "ON_CLICK_START_ERROR" + " title is : " + (objects.length == 0 ? "" : objects[0]) + " url is : " + url + " screen is : " + screen);
                    break;
                case 2:
                    Log.i("USER_EVENT", "ON_CLICK_START_AUTO_COMPLETE" + " title is : " + (objects.length == 0 ? "" : objects[0]) + " url is : " + url + " screen is : " + screen);
                    break;
                case 3:
                    Log.i("USER_EVENT", "ON_CLICK_PAUSE" + " title is : " + (objects.length == 0 ? "" : objects[0]) + " url is : " + url + " screen is : " + screen);
                    break;
                case 4:
                    Log.i("USER_EVENT", "ON_CLICK_RESUME" + " title is : " + (objects.length == 0 ? "" : objects[0]) + " url is : " + url + " screen is : " + screen);
                    break;
                case 5:
                    Log.i("USER_EVENT", "ON_SEEK_POSITION" + " title is : " + (objects.length == 0 ? "" : objects[0]) + " url is : " + url + " screen is : " + screen);
                    break;
                case 6:
                    Log.i("USER_EVENT", "ON_AUTO_COMPLETE" + " title is : " + (objects.length == 0 ? "" : objects[0]) + " url is : " + url + " screen is : " + screen);
                    break;
                case 7:
                    Log.i("USER_EVENT", "ON_ENTER_FULLSCREEN" + " title is : " + (objects.length == 0 ? "" : objects[0]) + " url is : " + url + " screen is : " + screen);
                    break;
                case 8:
                    Log.i("USER_EVENT", "ON_QUIT_FULLSCREEN" + " title is : " + (objects.length == 0 ? "" : objects[0]) + " url is : " + url + " screen is : " + screen);
                    break;
                case 9:
                    Log.i("USER_EVENT", "ON_ENTER_TINYSCREEN" + " title is : " + (objects.length == 0 ? "" : objects[0]) + " url is : " + url + " screen is : " + screen);
                    break;
                case 10:
                    Log.i("USER_EVENT", "ON_QUIT_TINYSCREEN" + " title is : " + (objects.length == 0 ? "" : objects[0]) + " url is : " + url + " screen is : " + screen);
                    break;
                case 11:
                    Log.i("USER_EVENT", "ON_TOUCH_SCREEN_SEEK_VOLUME" + " title is : " + (objects.length == 0 ? "" : objects[0]) + " url is : " + url + " screen is : " + screen);
                    break;
                case 12:
                    Log.i("USER_EVENT", "ON_TOUCH_SCREEN_SEEK_POSITION" + " title is : " + (objects.length == 0 ? "" : objects[0]) + " url is : " + url + " screen is : " + screen);
                    break;
                case 101:
                    Log.i("USER_EVENT", "ON_CLICK_START_THUMB" + " title is : " + (objects.length == 0 ? "" : objects[0]) + " url is : " + url + " screen is : " + screen);
                    break;
                case 102:
                    Log.i("USER_EVENT", "ON_CLICK_BLANK" + " title is : " + (objects.length == 0 ? "" : objects[0]) + " url is : " + url + " screen is : " + screen);
                    break;
                default:
                    Log.i("USER_EVENT", "unknown");
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so the title removal and the
        // full-screen flag are applied ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops and releases all players, so audio does not keep playing after the page is left.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // The progress dialog opened by downVideo is dismissed for any message, before the result
        // text is shown.
        ToastDialogUtils.getInstance().dismissDialog();
        if (msg.what == MSG_WHAT_DOWN_VIDEO) {
            ToastDialogUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
        }
    }

    private void downVideo() {
        // The dialog is shown before the thread starts and stays up until the result message
        // arrives.
        ToastDialogUtils.getInstance().showDialogRes(getPageContext(), R.string.downing_apk, false);
        // The name comes from the current time in milliseconds, so each download gets a new file
        // under StoragePaths.videoPath instead of overwriting an earlier one.
        final String savePath = StoragePaths.videoPath + System.currentTimeMillis() + ".mp4";
        final String url = getIntent().getStringExtra("url");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String resultStr;
                try {
                    // This call blocks, which is why it runs on this thread; any exception turns
                    // the result into the failure text.
                    WorkPageUtils.downloadFile(getPageContext(), url, savePath);
                    resultStr = String.format(getString(R.string.video_format_save), savePath);
                } catch (Exception e) {
                    e.printStackTrace();
                    resultStr = getString(R.string.video_save_fail);
                }
                // The result string travels as msg.obj and is shown by processHandlerMsg as a
                // toast.
                Message handlerMessage = getNewHandlerMessage();
                handlerMessage.what = MSG_WHAT_DOWN_VIDEO;
                handlerMessage.obj = resultStr;
                sendHandlerMessage(handlerMessage);
            }
        }).start();
    }
}
