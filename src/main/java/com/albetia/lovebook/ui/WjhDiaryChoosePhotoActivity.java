/*
 * Lets the user pick a start and end date, asks the server how many diary images fall in that
 * range, and shows that count against the work's page count. After the book button and a confirm
 * dialog it fetches the diary entries for the range, downloads the cover and every gallery image
 * to local files, swaps the remote addresses for the local paths, builds the diary pages and hands
 * the work to WjhCreatWorkStepFourActivity. Network work runs on new threads, which store results
 * in fields (imgNum, countImg, makeModels) and post handler messages: 0 count result, 1 entry
 * list, 2 build done, 2002 download percent, 2003 image failed. processHandlerMsg reads those
 * fields back, so each message must be sent only after its fields are written.
 */
package com.albetia.lovebook.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.albetia.hhbaseutils.DateUtils;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.NetworkUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.LoveBookApi;
import com.albetia.lovebook.config.StoragePaths;
import com.albetia.lovebook.ui.listener.DialogClickListener;
import com.albetia.lovebook.util.DialogHelper;
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.util.WorkPageUtils;
import com.albetia.lovebook.ui.model.WjhDiaryWorkGalleryModel;
import com.albetia.lovebook.ui.model.WjhDiaryWorkMakeModel;
import com.albetia.lovebook.ui.model.WjhWorkDetailsModel;
import com.albetia.lovebook.ui.model.WjhWorkInfoModel;
import com.albetia.lovebook.view.wheelview.TimePickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 日记选择照片的页面
 */
public class WjhDiaryChoosePhotoActivity extends BaseActivity implements View.OnClickListener {

    private TextView choosePageNumText, startDateText, endDateText, alreadyChooseText, mostNumText, bookButton;
    private ProgressBar progressBar;
    private WjhWorkInfoModel workInfo;
    /**
     * Tells the shared picker callback which bound it is checking: true means the start date is
     * being chosen and must come before the end date.
     */
    private boolean startDateSelected = false;
    /**
     * Count from the server's diary_img_num, parsed with 0 as the fallback; it stays 0 until a
     * count arrives, so the book button is refused before both dates are set.
     */
    private int imgNum = 0;
    /**
     * Entries fetched by loadWorkMakeList; downloadAndBuildWork later overwrites each gallery
     * image's source_img with a local file path, or with "" if that download failed.
     */
    private List<WjhDiaryWorkMakeModel> makeModels;
    /**
     * Raw count_img string from the count request, shown unparsed as the denominator of the
     * "done/total" text in the progress dialog.
     */
    private String countImg;
    private Dialog progressDialog;
    private ProgressBar dialogProgressBar;
    private TextView dialogOrderText;
    private TextView dialogProgressText;
    /**
     * Set while a download-and-build run is in progress so further runs are ignored; it is cleared
     * only when message 2 arrives.
     */
    private boolean processing = false;
    /**
     * 1-based number of the image being downloaded, reset by showProgressDialog and incremented
     * once per gallery image on the worker thread.
     */
    private int doneCount = 1;

    /**
     * Both date fields must hold text; if either is empty the method returns without a request, so
     * the count is loaded only once the second date is picked.
     */
    private void loadPageCount() {
        final String userId = UserPrefs.getUserId(getPageContext());
        final String startDate = startDateText.getText().toString().trim();
        if (TextUtils.isEmpty(startDate)) {
            return;
        }
        final String endDate = endDateText.getText().toString().trim();
        if (TextUtils.isEmpty(endDate)) {
            return;
        }

        // The persistent dialog is not dismissed here; processHandlerMsg dismisses it at its start
        // for every message.
        ToastDialogUtils.getInstance().showPersistentDialog(getPageContext(), R.string.dealing);
        new Thread(new Runnable() {

            @Override
            public void run() {
                String jsonData = LoveBookApi.getDiaryImgNum(userId, startDate, endDate);
                int code = com.albetia.lovebook.api.JsonUtils.parseCode(jsonData);
                String imgNumStr = com.albetia.lovebook.api.JsonUtils.parseNestedField(jsonData,"result","diary_img_num");
                countImg = com.albetia.lovebook.api.JsonUtils.parseNestedField(jsonData,"result","count_img");
                imgNum = NumberUtils.parseInt(imgNumStr, 0);
                // arg1 carries the server code; the handler treats 100 as success and -1 as a
                // network error and ignores other codes.
                Message handlerMessage = getNewHandlerMessage();
                handlerMessage.what = 0;
                handlerMessage.arg1 = code;
                sendHandlerMessage(handlerMessage);
            }
        }).start();
    }

    // 公共的选择日期的方法
    private void showDatePicker(final TextView timeTextView) {
        // Year-month-day picker shown at the bottom of the window with today's date preselected.
        TimePickerView pickerView = new TimePickerView(getPageContext(), TimePickerView.Type.YEAR_MONTH_DAY);
        pickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // Formatted as yyyy-MM-dd, the same form written into the date fields, so the
                // stored strings can be compared with each other.
                String currentTime = DateUtils.formatDate(date, "yyyy-MM-dd");
                if (startDateSelected) {// 选择的是开始日期,开始时间要比结束时间早
                    // Example: with the end field at 2020-05-01, choosing 2020-05-10 as the start
                    // fails the check, shows a toast and leaves the field unchanged.
                    if (!WorkPageUtils.isLessThan(currentTime, endDateText.getText().toString().trim())) {
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.start_time_after_end_time);
                        return;
                    }
                } else {// 选择的是结束时间,结束时间要比开始时间晚
                    if (!WorkPageUtils.isLessThan(startDateText.getText().toString().trim(), currentTime)) {
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.end_time_before_start_time);
                        return;
                    }
                }
                // The field is written and the count reloaded only after the order check passes.
                timeTextView.setText(currentTime);
                loadPageCount();
            }
        });
        pickerView.show(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0, new Date());
    }

    // 下载图片
    private void downloadFile(String httpUrl, String saveImagePath) throws IOException {
        // Streams the URL into saveImagePath in 1 KB chunks, posting 2002 with an even percent as
        // it goes and 2001 once the byte total matches the content length; IOException reaches the
        // caller.
        URL url = new URL(httpUrl);
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        con.setReadTimeout(6 * 1000);
        con.setRequestMethod("GET");
        // Content length from the response header, used as the denominator of every percent below.
        int fileSize = con.getContentLength();
        int downFileSize = 0;
        InputStream is = null;
        FileOutputStream out = null;
        try {
        is = con.getInputStream();
        File outFile = new File(saveImagePath);
        out = new FileOutputStream(outFile);
        byte[] buffer = new byte[1024];
        int len = 0;
        int oldProgress = 0;
        int newProgress = 0;
        while ((len = is.read(buffer)) != -1) {
            // Example: fileSize 10000, 4000 bytes read so far, then a 1024-byte chunk: old is 40,
            // new is 50, both checks pass and 50 is posted. A chunk landing on an odd percent, or
            // one that stays on the same percent, posts nothing.
            oldProgress = downFileSize * 100 / fileSize;
            downFileSize += len;
            newProgress = downFileSize * 100 / fileSize;
            if (newProgress % 2 == 0) {
                if (oldProgress != newProgress) {
                    Message handlerMessage = getNewHandlerMessage();
                    handlerMessage.what = 2002;
                    handlerMessage.arg1 = newProgress;
                    sendHandlerMessage(handlerMessage);
                }
            }
            // The chunk is written after the progress check, so the percent describes bytes read,
            // not bytes written.
            out.write(buffer, 0, len);
        }
        // processHandlerMsg has no case for 2001, so this message only triggers the dialog
        // dismissal at its start.
        if (downFileSize == fileSize) {
            sendHandlerMessage(2001);
        }
        } finally {
            // Nested finally blocks make sure the output stream is still closed and the connection
            // still disconnected even if an earlier close throws.
            try {
                if (is != null) {
                    is.close();
                }
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } finally {
                    con.disconnect();
                }
            }
        }
    }

    /**
     * Fetches the diary entries between the two dates for the current user and the work's size id,
     * stores them in makeModels and posts message 1 with the server code; it also returns early
     * when a date field is empty.
     */
    private void loadWorkMakeList() {
        final String userId = UserPrefs.getUserId(getPageContext());
        final String startDate = startDateText.getText().toString().trim();
        if (TextUtils.isEmpty(startDate)) {
            return;
        }
        final String endDate = endDateText.getText().toString().trim();
        if (TextUtils.isEmpty(endDate)) {
            return;
        }

        ToastDialogUtils.getInstance().showPersistentDialog(getPageContext(), R.string.geting_info);
        new Thread(new Runnable() {

            @Override
            public void run() {
                String jsonData = LoveBookApi.getDiaryListByDate(startDate, endDate, userId, workInfo.getSize_id());
                int code = com.albetia.lovebook.api.JsonUtils.parseCode(jsonData);
                makeModels = JsonUtils.parseList("code", "result", WjhDiaryWorkMakeModel.class,
                        jsonData, true);
                Message handlerMessage = getNewHandlerMessage();
                handlerMessage.what = 1;
                handlerMessage.arg1 = code;
                sendHandlerMessage(handlerMessage);
            }
        }).start();
    }

    // 正在下载的进度
    private void showProgressDialog() {
        // The dialog is built once and reused; its views are kept in fields because the 2002
        // handler updates them.
        if(progressDialog!=null&&progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        if (progressDialog == null) {
            progressDialog = new Dialog(getPageContext(), R.style.hh_dialog_style);
            View layoutView = View.inflate(getPageContext(), R.layout.pb_downing_progress, null);
            dialogProgressBar = (ProgressBar) getViewByID(layoutView, R.id.pb_dp_progress);
            dialogProgressText = (TextView) getViewByID(layoutView, R.id.tv_dp_progress);
            dialogOrderText = (TextView) getViewByID(layoutView, R.id.tv_dp_order);
            progressDialog.setContentView(layoutView);
            WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
            // Dialog width is the screen width minus 30 dp, leaving a margin at the sides.
            params.width = ScreenUtils.getScreenWidth(getPageContext()) - DensityUtils.dip2px(getPageContext(), 30.0F);
            progressDialog.getWindow().setAttributes(params);
        }
        // Each run starts the dialog at "1/countImg" and 1%.
        doneCount = 1;
        dialogProgressBar.setProgress(doneCount);
        dialogOrderText.setText(doneCount+"/"+countImg);
        dialogProgressText.setText(doneCount+"%");
        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(false);
    }

    // 拼接作品信息
    private void downloadAndBuildWork() {
        // A second call while a run is in progress returns at once, so repeated taps cannot start
        // parallel downloads into makeModels.
        if (processing) {
            return;
        }
        processing = true;
        showProgressDialog();
        new Thread(new Runnable() {

            @Override
            public void run() {

                // cover_img keeps the remote cover address, while title_img is replaced below by
                // the local file path.
                workInfo.setCover_img(workInfo.getTitle_img());
                if (!TextUtils.isEmpty(workInfo.getTitle_img())) {
                    // 下载封面图
                    try {
                        // Local file names come from the current time in milliseconds.
                        String coverPath = StoragePaths.saveImagePath + System.currentTimeMillis() + ".jpg";
                        //下载文件
                        downloadFile(workInfo.getTitle_img(), coverPath);
                        workInfo.setTitle_img(coverPath);
                    } catch (Exception e) {
                        // A failed cover download clears title_img, so buildDiaryPages receives ""
                        // as the cover.
                        workInfo.setTitle_img("");
                    }
                }

                // 下载其他图片
                for (int i = 0; i < makeModels.size(); i++) {
                    // Each entry's gallery images are downloaded in order; a failure clears that
                    // image's source, posts 2003 for a toast and the loop goes on with the next
                    // image.
                    ArrayList<WjhDiaryWorkGalleryModel> diary_gallery = makeModels.get(i).getDiary_gallery();
                    for (int j = 0; j < diary_gallery.size(); j++) {
                        // Incremented before the download so progress messages for this image
                        // already show its number.
                        doneCount++;
                        try {
                            String coverPath = StoragePaths.saveImagePath + System.currentTimeMillis() + ".jpg";
                            //下载文件
                            downloadFile(diary_gallery.get(j).getSource_img(), coverPath);
                            makeModels.get(i).getDiary_gallery().get(j).setSource_img(coverPath);
                        } catch (Exception e) {
                            makeModels.get(i).getDiary_gallery().get(j).setSource_img("");
                            sendHandlerMessage(2003);
                        }
                    }
                }
                // Builds the pages from the cover path, the entries with local paths and the page
                // count, which is 0 if page_num does not parse.
                ArrayList<WjhWorkDetailsModel> buildDiaryPages = WorkPageUtils.buildDiaryPages(workInfo.getTitle_img(), makeModels, NumberUtils.parseInt(workInfo.getPage_num(), 0));
                workInfo.setWork_details_list(buildDiaryPages);
                // Message 2 runs on the handler side, where the dialog is closed, the flag cleared
                // and the next step opened.
                sendHandlerMessage(2);
            }
        }).start();
    }

    @Override
    public void initListeners() {
        startDateText.setOnClickListener(this);
        endDateText.setOnClickListener(this);
        bookButton.setOnClickListener(this);
    }

    @Override
    public void initValues() {
        setPageTitle(R.string.choose_image);
        // The work model comes from the "model" extra; every later step reads or changes this
        // object.
        workInfo = (WjhWorkInfoModel) getIntent().getSerializableExtra("model");
        choosePageNumText.setText(workInfo.getPage_num());
        mostNumText.setText(workInfo.getPage_num());
        // The "chosen" text starts at 0 until a count arrives.
        String numFormat = String.format(getString(R.string.formate_page_num), "0");
        alreadyChooseText.setText(Html.fromHtml(numFormat));
        // The bar's maximum is the page count, so it shows how many of the pages the image count
        // fills.
        progressBar.setMax(NumberUtils.parseInt(workInfo.getPage_num(), 0));
    }

    @Override
    public View initView() {
        View contentView = View.inflate(getPageContext(), R.layout.activity_wjh_diary_choose_photo, null);
        choosePageNumText = (TextView) getViewByID(contentView, R.id.tv_dcp_choose_page_num);
        startDateText = (TextView) getViewByID(contentView, R.id.tv_dcp_start_date);
        endDateText = (TextView) getViewByID(contentView, R.id.tv_dcp_end_date);
        alreadyChooseText = (TextView) getViewByID(contentView, R.id.tv_dcp_already_choose);
        mostNumText = (TextView) getViewByID(contentView, R.id.tv_dcp_most_num);
        bookButton = (TextView) getViewByID(contentView, R.id.tv_dcp_book);
        progressBar = (ProgressBar) getViewByID(contentView, R.id.pb_dcp);
        return contentView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dcp_start_date:
                // The flag is set before opening the picker because the shared callback reads it.
                startDateSelected = true;
                showDatePicker(startDateText);
                break;
            case R.id.tv_dcp_end_date:
                startDateSelected = false;
                showDatePicker(endDateText);
                break;
            case R.id.tv_dcp_book:

                // 相册要打印的页数
                int needPageNum = NumberUtils.parseInt(workInfo.getPage_num(), 0);
                // Example with page_num "20": imgNum 1 shows the at-least-two toast, imgNum 25
                // shows the not-enough-pages toast, and imgNum 12 opens the confirm dialog.
                if (imgNum < 2) {
                    ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.least_need_two_page);
                } else if (needPageNum < imgNum) {
                    ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.album_page_not_enough);
                } else {
                    // 确认后获取作品的制作信息
                    DialogHelper.showCaptureTipDialog(getPageContext(),  getString(R.string.be_album),
                            new DialogClickListener() {

                                @Override
                                public void onClick(Dialog dialog, View view) {
                                    dialog.dismiss();
                                    // Only the confirm button loads the entry list; the other
                                    // button just closes the dialog.
                                    loadWorkMakeList();
                                }
                            }, new DialogClickListener() {

                                @Override
                                public void onClick(Dialog dialog, View view) {
                                    dialog.dismiss();
                                }
                            }, true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // Runs for every message, progress updates included, so any persistent dialog shown
        // earlier closes here.
        ToastDialogUtils.getInstance().dismissDialog();
        switch (msg.what) {
            case 0:// 图片数量请求回来

                switch (msg.arg1) {
                    case 100:
                        int pageNum = NumberUtils.parseInt(workInfo.getPage_num(), 0);
                        String numFormat2;
                        // Example: page count 20 and imgNum 23 formats "23" chosen and "3" over;
                        // with imgNum 12 only "12" is shown.
                        if (imgNum > pageNum) {
                            numFormat2 = String.format(getString(R.string.formate_page_num_more), "" + imgNum, ""+(imgNum-pageNum));
                        } else {
                            numFormat2 = String.format(getString(R.string.formate_page_num), "" + imgNum);
                        }
                        alreadyChooseText.setText(Html.fromHtml(numFormat2));
                        // ProgressBar clamps values above its maximum, so a count larger than the
                        // page count shows as full.
                        progressBar.setProgress(imgNum);
                        break;
                    case -1:
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.hh_net_error);
                        break;
                    default:
                        break;
                }
                break;
            case 1:// 作品的制作信息请求回来
                switch (msg.arg1) {
                    case 100:
                        // Connectivity is checked before the download run starts; without it only
                        // a toast is shown.
                        if (NetworkUtils.isNetworkAvailable(getPageContext())) {
                            downloadAndBuildWork();
                        } else {
                            ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.net_contect_error);
                        }
                        break;
                    case -1:
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.hh_net_error);
                        break;
                    default:
                        break;
                }
                break;
            case 2:// 图片下载和作品拼接完成
                // Clearing the flag lets the book button start a new run when the user comes back
                // to this page.
                processing = false;
                progressDialog.dismiss();
                Intent intent = new Intent(getPageContext(),WjhCreatWorkStepFourActivity.class);
                // every_page_num is set to "2" on the model before it is sent with an isDiary flag
                // to the next step.
                workInfo.setEvery_page_num("2");
                intent.putExtra("model",workInfo);
                intent.putExtra("isDiary",true);
                startActivity(intent);
                break;
            case 2002://下载进度
                // The bar and percent text show the current file's progress, while the order text
                // shows which image is being downloaded.
                dialogProgressBar.setProgress(msg.arg1);// 图片下载进度
                dialogOrderText.setText(doneCount+"/"+countImg);
                dialogProgressText.setText(msg.arg1+"%");
                break;
            case 2003:// 图片下载失败
                ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.down_image_failed);
                break;
            default:
                break;
        }
    }
}
