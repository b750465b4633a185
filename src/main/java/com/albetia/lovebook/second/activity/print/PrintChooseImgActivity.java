/*
 * Lets the user pick photos from a cloud album page and a local album page in a ViewPager, keeping
 * the chosen paths in imageList, which changes through addImg/removeImg or is replaced by a
 * returned result. The top bar's next button starts a worker thread that downloads each http entry
 * to local storage and writes the saved file path back into the same slot. Handler messages from
 * that thread drive a progress dialog. The final message either returns the list to the caller,
 * when the is_choose_img extra is set, or builds a work model for the next screen according to the
 * product type. initValues sets model and moduleAspect first and then calls addDataToView, which
 * reads model.
 */
package com.albetia.lovebook.second.activity.print;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.config.StoragePaths;
import com.albetia.lovebook.ui.adapter.PageFragmentAdapter;
import com.albetia.lovebook.ui.HHPhotoPreviewActivity;
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.utils.ModuleInfoUtils;
import com.albetia.lovebook.second.activity.creative.CreativeIdentifyPhotoWorkActivity;
import com.albetia.lovebook.second.frag.print.PrintChooseImgCloudFragment;
import com.albetia.lovebook.second.frag.print.PrintChooseImgLocalFragment;
import com.albetia.lovebook.second.imp.OnImgClickListener;
import com.albetia.lovebook.second.model.creative.CreativeIdentifyPhotoWorkModel;
import com.albetia.lovebook.second.model.module.ModuleImgModel;
import com.albetia.lovebook.second.model.module.ModulePageInfoModel;
import com.albetia.lovebook.second.model.print.PrintTypeDetailsModel;
import com.albetia.lovebook.second.model.work.WorkInfoModel;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择照片列表
 */
public class PrintChooseImgActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener ,OnImgClickListener {

    private ViewPager viewPager;
    private RadioGroup radioGroup;
    private TextView previewTextView;
    /**
     * Defaults to 1. In is_choose_img mode it comes from the module_aspect float extra; otherwise
     * initValues derives it from the first template page and that page's first image slot.
     */
    private double moduleAspect = 1;//模板宽高的比值
    private List<Fragment> fragments;
    /**
     * Shared by the UI thread and the download thread, which overwrites entries in place. It is
     * also exposed through getImageList, and setImageList can replace it.
     */
    private ArrayList<String> imageList = new ArrayList<String>();
    private PageFragmentAdapter adapter;
    private List<ModulePageInfoModel> moduleList;
    private PrintTypeDetailsModel model;
    /**
     * Prevents a second tap on next from starting another download thread. processHandlerMsg
     * clears it when the completion message arrives.
     */
    private boolean isDealing = false;
    private final static int GET_NEXT_PAGE_DATA = 1;//进入下一页操作
    private ProgressBar downProgressBar;
    private TextView progressTextView;
    private Dialog progressDialog;
    private TextView orderTextView;
    /**
     * One-based number of the image being processed, shown as "n/total". The worker increments it
     * after every entry, whether or not that entry was downloaded. It is reset to 1 in
     * showProgressDialog and on completion.
     */
    private int currentOrder = 1;


    /**
     * Page index 0 is the cloud album and index 1 is the local album. onCheckedChanged and
     * onPageSelected rely on this order.
     */
    private void addDataToView() {
        fragments = new ArrayList<Fragment>();
        String[] titles = getResources().getStringArray(R.array.choose_photo_type);
        fragments = new ArrayList<Fragment>();

        //云相册
        PrintChooseImgCloudFragment cloudAlbumFragment = new PrintChooseImgCloudFragment();
        fragments.add(cloudAlbumFragment);
        //本地相册
        PrintChooseImgLocalFragment localAlbumFragment = new PrintChooseImgLocalFragment();

        //设置可选图片的最小宽高
        Bundle bundle = new Bundle();
        // Without a product model, as in is_choose_img mode, the local page receives "0.00" as its
        // minimum width and height. Otherwise it receives the model's width and height strings
        // unchanged.
        if (model == null) {
            bundle.putString("min_width", "0.00");
            bundle.putString("min_height", "0.00");
        } else {
            bundle.putString("min_width", model.getWidth());
            bundle.putString("min_height", model.getHeight());
        }
        localAlbumFragment.setArguments(bundle);
        fragments.add(localAlbumFragment);

        adapter = new PageFragmentAdapter(getSupportFragmentManager(), getPageContext(), fragments, titles);
        // Keeps up to titles.length pages retained on either side of the current one, so when
        // there are as many titles as pages, no page fragment is destroyed while swiping.
        viewPager.setOffscreenPageLimit(titles.length);
        viewPager.setAdapter(adapter);
        int pageMargin = DensityUtils.dip2px(getPageContext(), 10);
        viewPager.setPageMargin(pageMargin);
    }

    @Override
    public void initListeners() {
        radioGroup.setOnCheckedChangeListener(this);
        previewTextView.setOnClickListener(this);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void initValues() {
        setPageTitle(String.format(getString(R.string.cp_format_choose_num), "0"));
        // The is_choose_img extra selects the mode. When it is set, no product model is read, and
        // the activity later returns its list instead of navigating.
        if (getIntent().getBooleanExtra("is_choose_img", false)) {
            moduleAspect = getIntent().getFloatExtra("module_aspect", 1f);
        } else {
            model = (PrintTypeDetailsModel) getIntent().getSerializableExtra("model");
            // The aspect is page width times first slot width, divided by page height times first
            // slot height. Any unparsable value counts as 1. Example: a 1000x500 page with a
            // 0.5x0.8 slot gives (1000*0.5)/(500*0.8) = 500/400 = 1.25.
            moduleList = ModuleInfoUtils.jsonToList(model.getPosition_info());
            //计算模板的宽高比 模型宽 * 模版宽 /（模型高 * 模版高）
            moduleAspect = (NumberUtils.parseDouble(moduleList.get(0).getWidth(), 1)
                    * NumberUtils.parseDouble(moduleList.get(0).getImg_position().get(0).getWidth(), 1))
                    / (NumberUtils.parseDouble(moduleList.get(0).getHeight(), 1)
                    * NumberUtils.parseDouble(moduleList.get(0).getImg_position().get(0).getHeight(), 1));
        }
        DefaultTopViewManager dfTopManager = (DefaultTopViewManager) getTopManager().getTopViewManager();
        TextView rightTextView = dfTopManager.getMoreView();
        rightTextView.setTextColor(ContextCompat.getColor(getPageContext(), R.color.main_base_color));
        rightTextView.setText(R.string.next_step);
        // onClick handles this layout under the id hh_ll_top_more.
        dfTopManager.getMoreLayout().setOnClickListener(this);
        addDataToView();
    }


    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.second_activity_print_choose_img, null);
        viewPager = getViewByID(view, R.id.vp_spci);
        radioGroup = getViewByID(view, R.id.rg_spci);
        previewTextView = getViewByID(view, R.id.tv_spci_preview);
        return view;
    }

    @Override
    public boolean isCanAdd() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 replaces the whole selection with the "list" extra rather than merging it
        // into the current one.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                @SuppressWarnings("unchecked")ArrayList<String> list = (ArrayList<String>) data.getSerializableExtra("list");
                imageList.clear();
                imageList.addAll(list);
                setPageTitleByChooseImageCount();

            }
        }
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids that match neither radio button return without moving the pager.
        int item = 0;
        switch (checkedId) {
            case R.id.rb_spci_cloud_album:
                item = 0;
                break;
            case R.id.rb_spci_local_album:
                item = 1;
                break;
            default:
                return;
        }
        viewPager.setCurrentItem(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_spci_preview:
                // An empty selection makes preview do nothing silently, while next step shows a
                // toast instead.
                if (imageList.size() == 0) {
                    return;
                }
                Intent mIntent = new Intent(getPageContext(), HHPhotoPreviewActivity.class);
                mIntent.putExtra("flag_image_list", imageList);
                startActivity(mIntent);
                break;
            case R.id.hh_ll_top_more:
                if (imageList.size() == 0) {
                    ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.choose_photo);
                    return;
                } else {
                    getNextPageData();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (position == 1) {
            radioGroup.check(R.id.rb_spci_local_album);
        } else {
            radioGroup.check(R.id.rb_spci_cloud_album);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void processHandlerMsg(Message msg) {
        // Runs for every message, including progress updates, so any loading dialog from
        // ToastDialogUtils is dismissed as soon as the worker reports.
        ToastDialogUtils.getInstance().dismissDialog();
        switch (msg.what) {
            // Completion. The dialog is dismissed and nulled so that showProgressDialog inflates a
            // new one next time. Product types other than "5" and "7" end here without navigating.
            case 1://进入下一页
                isDealing = false;
                currentOrder = 1;
                progressDialog.dismiss();
                progressDialog = null;
                if (getIntent().getBooleanExtra("is_choose_img", false)) {
                    chooseImgListSuccess();
                } else {
                    switch (model.getProduct_type()) {
                        case "5":
                            jumpToCreativeIdentifyPhotoWorkActivity();
                            break;
                        case "7":
                            jumpToPrintWorkImgListActivity();
                            break;
                        default:
                            break;
                    }
                }
                break;
            // Posted by savePhoto with the percent in arg1. The counter text uses currentOrder,
            // which the worker thread updates.
            case 2002:// 下载图片的进度
                downProgressBar.setProgress(msg.arg1);
                orderTextView.setText(currentOrder + "/" + imageList.size());
                progressTextView.setText(msg.arg1 + "%");
                break;
            // Sent once per failed image. The worker keeps going with the next entry. Message 2001
            // from savePhoto falls through to default.
            case 2003:// 下载图片失败
                ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.down_image_failed);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * 获取下一页数据
     */
    private void getNextPageData() {
        if (isDealing) {
            return;
        }
        isDealing = true;
        showProgressDialog();
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Entries are processed in order. Each entry is either left as it is, replaced by
                // a local path, or replaced by "" on failure, so the list size never changes.
                for (int i = 0; i < imageList.size(); i++) {
                    //处理云相册路径下载
                    try {
                        // Only entries starting with "http" are downloaded. Local paths pass
                        // through unchanged but still advance currentOrder. The file name is the
                        // current time in milliseconds.
                        if (imageList.get(i).startsWith("http")) {
                            String savePath = StoragePaths.saveImagePath + System.currentTimeMillis() + ".jpg";
                            savePhoto(imageList.get(i), savePath);
                            imageList.set(i, savePath);
                        }
                    } catch (Exception e) {
                        // A failed download leaves an empty string in that slot. It still counts
                        // toward imageList.size() and is passed on.
                        imageList.set(i, "");
                        sendHandlerMessage(2003);
                    }
                    currentOrder++;
                }
                // Posted only after every entry has been handled, so the next screen always
                // receives the rewritten paths.
                sendHandlerMessage(GET_NEXT_PAGE_DATA);
            }
        }).start();
    }


    /**
     * The model uses the first template page's width and height. It gets one image entry per slot
     * on that page, and every slot is given imageList.get(0).
     */
    private void jumpToCreativeIdentifyPhotoWorkActivity() {
        CreativeIdentifyPhotoWorkModel model = new CreativeIdentifyPhotoWorkModel();
        model.setWidth(moduleList.get(0).getWidth());
        model.setHeight(moduleList.get(0).getHeight());
        ArrayList<ModuleImgModel> arrayList = new ArrayList<ModuleImgModel>();
        ModuleImgModel mModel;
        // this.model is the product model, which the local variable named model shadows within
        // this method.
        String allPositions = this.model.getPosition_info();
        try {
            // The template is a list of pages, as in initValues; the slots are the first page's.
            JSONObject obj = new JSONArray(allPositions).getJSONObject(0);
            JSONArray array = obj.optJSONArray("img_position");

            // On a JSONException the loop stops, and the work goes ahead with the slots parsed so
            // far.
            for (int j = 0; j < array.length(); j++) {
                JSONObject object = array.getJSONObject(j);
                mModel = new ModuleImgModel();
                mModel.setLeft(array.getJSONObject(j).optString("left"));
                mModel.setUpper(array.getJSONObject(j).optString("upper"));
                mModel.setWidth(array.getJSONObject(j).optString("width"));
                mModel.setHeight(array.getJSONObject(j).optString("height"));
                mModel.setImg_url(imageList.get(0));
                arrayList.add(mModel);
            }
        } catch (JSONException e) {
        }
        model.setImg_list(arrayList);
        Intent mIntent = new Intent(getPageContext(), CreativeIdentifyPhotoWorkActivity.class);
        mIntent.putExtra("model", model);
        startActivity(mIntent);
    }

    /**
     * Builds a work with one page per selected image. The page count is imageList.size() and the
     * cover is the first image.
     */
    private void jumpToPrintWorkImgListActivity() {
        WorkInfoModel workModel = new WorkInfoModel();
        workModel.setType(model.getProduct_type());
        workModel.setWork_name(model.getProduct_name());
        workModel.setProduct_id(model.getProduct_id());
        workModel.setProduct_name(model.getProduct_name());
        workModel.setProduct_total_page("" + imageList.size());
        workModel.setProduct_cover_img(imageList.get(0));
        workModel.setPrice(model.getProduct_price());
        workModel.setBuy_num("1");
        workModel.setIs_show("0");
        workModel.setStart_month("");
        workModel.setStart_year("");
        workModel.setProduct_name(model.getProduct_name());

        String pageJson = model.getPosition_info();
        List<ModulePageInfoModel> infoModels = new ArrayList<ModulePageInfoModel>();
        ModulePageInfoModel infoModel;
        // pageJson is parsed again on each pass so that every page is a separate object. A single
        // shared copy would leave every page holding the last URL. Example: three images give
        // three copies of the first template page, each with slot 0 set to image i and page "1".
        for (int i = 0; i < imageList.size(); i++) {
            List<ModulePageInfoModel> pageModels = ModuleInfoUtils.jsonToList(pageJson);
            pageModels.get(0).getImg_position().get(0).setImg_url(imageList.get(i));
            pageModels.get(0).setPage("1");
            infoModel = pageModels.get(0);
            infoModels.add(infoModel);
        }
        String json = ModuleInfoUtils.listToJson(infoModels);
        workModel.setPosition_info(json);
        Intent mIntent = new Intent(getPageContext(), PrintWorkListActivity.class);
        mIntent.putExtra("model", workModel);
        startActivity(mIntent);
    }

    /**
     * Returns the list under "list", with downloaded URLs already replaced by local file paths.
     */
    private void chooseImgListSuccess() {
        Intent mIntent = new Intent();
        mIntent.putExtra("list", imageList);
        setResult(RESULT_OK, mIntent);
        finish();
    }

    /**
     * 下载图片
     *
     * @param path
     * @throws IOException
     */
    private void savePhoto(String path, String savePath) throws IOException {
        // Uses a 6-second read timeout. fileLen is the Content-Length the server declares.
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setReadTimeout(6 * 1000); // 超时时间
        conn.setRequestMethod("GET"); // 请求方式
        int fileLen = conn.getContentLength();
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = conn.getInputStream();
            File file = new File(savePath);//保存路径
            outputStream = new FileOutputStream(file);
            byte[] buf = new byte[1024];
            int len;
            int length = 0;
            while ((len = inputStream.read(buf)) != -1) {
                // pro is the percent before this chunk and progress is the percent after it. A
                // message is sent only when progress is even and has changed. Example: with
                // fileLen 100000 and 1024-byte reads, 1024 bytes gives 1 and is skipped, while
                // 2048 bytes gives 2 and is sent.
                int pro = 100 * length / fileLen;
                //进度回调  循环中未消毕  置于上个整除数处
                length += len;
                int progress = 100 * length / fileLen;
                if (progress % 2 == 0 && pro != progress) {

                    Message msg = getNewHandlerMessage();
                    msg.what = 2002;
                    msg.arg1 = progress;
                    sendHandlerMessage(msg);
                }
                outputStream.write(buf, 0, len);
            }
            // 2001 is sent only when the bytes read equal the declared length.
            if (length == fileLen) {
                sendHandlerMessage(2001);
            }
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
            conn.disconnect();
        }

    }


    /**
     * 显示进度条dialog
     */
    private void showProgressDialog() {
        // The dialog is built once and reused until processHandlerMsg nulls it. A dialog that is
        // already showing is dismissed here and shown again below.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (progressDialog == null) {
            progressDialog = new Dialog(getPageContext(), R.style.hh_dialog_style);
            View view = View.inflate(getPageContext(), R.layout.pb_downing_progress, null);
            TextView textView = getViewByID(view, R.id.tv_dp_hint);
            textView.setText(R.string.dealing);
            downProgressBar = getViewByID(view, R.id.pb_dp_progress);
            progressTextView = getViewByID(view, R.id.tv_dp_progress);
            orderTextView = getViewByID(view, R.id.tv_dp_order);
            progressDialog.setContentView(view);
            WindowManager.LayoutParams layoutParams = progressDialog.getWindow()
                    .getAttributes();
            // 30dp is taken off the screen width, 15dp for each side.
            int padding = DensityUtils.dip2px(getPageContext(), 30);//左右各预留15dp
            layoutParams.width = ScreenUtils.getScreenWidth(getPageContext()) - padding;
            progressDialog.getWindow().setAttributes(layoutParams);
        }
        // Resets the counter. The progress bar and percent text start from currentOrder's value of
        // 1, not 0.
        currentOrder = 1;
        downProgressBar.setProgress(currentOrder);
        orderTextView.setText(currentOrder + "/" + imageList.size());
        progressTextView.setText(currentOrder + "%");
        progressDialog.show();
        // Touching outside the dialog does not cancel it, so the dialog stays until the worker's
        // completion message.
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void addImg(String path) {
        imageList.add(path);
        setPageTitleByChooseImageCount();
    }

    @Override
    public void removeImg(String path) {
        // ArrayList.remove(Object) removes only the first matching path.
        imageList.remove(path);
        setPageTitleByChooseImageCount();
    }

    public ArrayList<String> getImageList() {
        return imageList;
    }

    /**
     * 设置标题
     */
    private void setPageTitleByChooseImageCount() {
        // The title is formatted with the current selection count.
        setPageTitle(String.format(getString(R.string.cp_format_choose_num), imageList.size() + ""));
    }
    public void setImageList(ArrayList<String> imageList) {
        this.imageList = imageList;
    }
}
