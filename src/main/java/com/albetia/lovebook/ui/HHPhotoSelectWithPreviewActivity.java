/*
 * Shows the device's photos in a three-column grid, with a folder list that slides up to filter by
 * directory and a camera tile at the start, and returns the chosen file paths to the caller as a
 * string list under FLAG_RESULT. The caller sets the limit with FLAG_SELECT_COUNT: a limit of 1
 * returns as soon as a photo is tapped, while a higher limit toggles picks up to that count and
 * returns when the top-bar sure button is pressed. Photos are read and grouped by folder on a
 * worker thread, and processHandlerMsg builds the grid once the GET_SYSTEM_PHOTO message arrives.
 * The preview screen and the camera both report back through onActivityResult, which ends this
 * screen with their result.
 */
package com.albetia.lovebook.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHSystemUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHSelectPhotoAdapter;
import com.albetia.hhbaseutils.adapter.HHSelectPhotoTypeAdapter;
import com.albetia.hhbaseutils.anim.AnimationAdapter;
import com.albetia.hhbaseutils.anim.CustomTransAnimation;
import com.albetia.hhbaseutils.constant.HHConstantParam;
import com.albetia.hhbaseutils.imp.OnItemClickListener;
import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.albetia.hhbaseutils.model.HHGridItemDecoration;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.model.HHSelectPhotoHolder;
import com.albetia.hhbaseutils.model.HHSelectPhotoTypeModel;
import com.albetia.hhbaseutils.model.HHSystemPhotoModel;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.albetia.lovebook.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HHPhotoSelectWithPreviewActivity extends HHBaseDataActivity implements OnItemClickListener<HHSelectPhotoHolder> {

    /**
     * Marker path of the camera tile that getSystemPhoto puts first in the list; onItemClicked
     * compares against it to open the camera instead of picking a file.
     */
    public final static String DEFAULT_FILE_PATH = "albetia_camera";
    /**
     * Intent extra holding a color resource id for the sure button; -1 or absent keeps the default
     * color list.
     */
    public static final String SURE_COLOR = "flag_sure_color";
    /**
     * Intent extra with the maximum number of photos; values below 1 are raised to 1.
     */
    public static final String FLAG_SELECT_COUNT = "flag_select_count";
    /**
     * Intent extra that shows the preview button when true.
     */
    public static final String FLAG_PREVIEW = "flag_preview";
    public static final String FLAG_PREVIEW_FINISH = "flag_preview_finish";
    public static final String FLAG_MAX_SIZE = "flag_max_size";
    public static final String FLAG_MIN_SIZE = "flag_min_size";
    // 结果集返回时的键值
    public static final String FLAG_RESULT = "flag_result";
    /**
     * Length in milliseconds of the folder list slide-in and slide-out.
     */
    private final static int WINDOW_ANIMATION_DURATION = 200;
    private boolean mIsPreview = false;
    /**
     * 获取系统图片
     */
    private static final int GET_SYSTEM_PHOTO = 0;
    /**
     * Request code for the preview screen; its OK result is passed straight back to this screen's
     * caller.
     */
    private static final int START_FOR_PREVIEW = 0;
    private RecyclerView mRecyclerView;
    private TextView mTypeTextView;
    private RelativeLayout mTypeLayout;
    private ListView mTypeListView;
    private TextView mPreviewTextView, mSureTextView;
    private List<HHSystemPhotoModel> mSystemPhotoModels;
    private HHSelectPhotoAdapter mAdapter;
    /**
     * mSureColor of -1 means no custom color; mSelectCount of 1 means single pick.
     */
    private int mSureColor = -1, mSelectCount = 1;
    /**
     * Target file of the current camera capture, set just before the camera opens and returned
     * from onActivityResult.
     */
    private String mSavePath = "";
    /**
     * Paths picked so far, in tap order; this list is what goes to the preview screen and back
     * under FLAG_RESULT.
     */
    private ArrayList<String> mResultList = new ArrayList<>();
    /**
     * Photos keyed by folder name, filled by getSystemPhoto and handed to the folder list adapter.
     */
    private Map<String, List<HHSystemPhotoModel>> mTypeMap = new HashMap<>();

    @Override
    public boolean initOnCreate() {
        // Makes sure the camera cache folder exists before any capture writes a file into it.
        File file = new File(HHConstantParam.DEFAULT_CACHE_CAMERA);
        if (!file.exists()) {
            file.mkdirs();
        }
        return false;
    }

    @Override
    public void onPageLoad() {
        getSystemPhoto();
    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.hh_photo_activity_select_photo_with_preview, null);
        mRecyclerView = HHViewHelper.getViewByID(view, R.id.hh_rv_select_photo);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new HHGridItemDecoration(getPageContext()));
        mTypeTextView = HHViewHelper.getViewByID(view, R.id.hh_tv_select_photo_name);
        mTypeLayout = HHViewHelper.getViewByID(view, R.id.hh_rl_select_photo_type);
        mTypeListView = HHViewHelper.getViewByID(view, R.id.hh_lv_photo_type);
        mPreviewTextView = (TextView) HHViewHelper.getViewByID(view, R.id.hh_tv_select_photo_preview);
        return view;
    }

    @Override
    public void initValues() {

        mSelectCount = getIntent().getIntExtra(FLAG_SELECT_COUNT, 1);
        mSureColor = getIntent().getIntExtra(SURE_COLOR, -1);
        // Zero or negative counts are raised to 1, so the screen always allows at least one pick.
        if (mSelectCount < 1) {
            mSelectCount = 1;
        }
        DefaultTopViewManager manager = (DefaultTopViewManager) getTopManager().getTopViewManager();
        setPageTitle(R.string.hh_select_photo);
        mSureTextView = manager.getMoreView();
        // The sure button is only wired for multi-pick; with a single pick a tap on a photo
        // returns right away.
        if (mSelectCount != 1) {
            if (mSureColor == -1) {
                mSureTextView.setTextColor(getResources().getColorStateList(R.color.hh_color_select_photo_sure));
            } else {
                mSureTextView.setTextColor(getResources().getColorStateList(mSureColor));
            }
            // Fills the info string with the picked count and the limit, here 0 and the limit
            // since nothing is picked yet.
            mSureTextView.setText(String.format(getString(R.string.hh_select_photo_info), mResultList.size(), mSelectCount));
            // Hook for subclasses to style the button; empty here.
            setInfoStyle(mSureTextView);

            mSureTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    setSelectPhotoResult();
                }
            });
        }
        mTypeListView.setAdapter(new HHSelectPhotoTypeAdapter(HHPhotoSelectWithPreviewActivity.this, mTypeMap, mSystemPhotoModels));
        // INVISIBLE rather than GONE, because the title click in initListeners opens the panel
        // only when it sees INVISIBLE.
        mTypeLayout.setVisibility(View.INVISIBLE);
        // 确定按钮初始设置为不可用
        mSureTextView.setEnabled(false);
        mIsPreview = getIntent().getBooleanExtra(FLAG_PREVIEW, false);
        if (mIsPreview) {
            mPreviewTextView.setVisibility(View.VISIBLE);
        } else {
            mPreviewTextView.setVisibility(View.GONE);
        }

        // 返回按钮点击事件
        manager.getBackView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open folder panel, and only leaves the screen when the panel is
        // already hidden.
        if (mTypeLayout.getVisibility() == View.VISIBLE) {
            hideTypeList();
        } else {
            finish();
        }
    }

    @Override
    public void initListeners() {
        mTypeTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mTypeLayout.getVisibility() == View.INVISIBLE) {
                    showTypeList();
                } else {
                    hideTypeList();
                }
            }
        });

        mTypeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideTypeList();
            }
        });

        mTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HHSelectPhotoTypeAdapter adapter = (HHSelectPhotoTypeAdapter) mTypeListView.getAdapter();

                adapter.setNewCheckPosition(position);
                // Swaps in a new grid adapter for the tapped folder's photos; mResultList is kept,
                // so picks made in other folders still count toward the limit.
                mAdapter = new HHSelectPhotoAdapter(getPageContext(), ((HHSelectPhotoTypeModel) adapter.getDataList().get(position)).getPhotoList(), mSelectCount);
                mRecyclerView.setAdapter(mAdapter);
                mAdapter.setOnItemClickListener(HHPhotoSelectWithPreviewActivity.this);
                hideTypeList();

            }
        });
        // 预览事件
        mPreviewTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 启动预览事件
                Intent intent = new Intent(getPageContext(), HHPhotoPreviewActivity.class);
                intent.putExtra("flag_image_list", mResultList);
                // The preview screen receives the current picks; if it returns OK,
                // onActivityResult ends this screen with its data.
                startActivityForResult(intent, START_FOR_PREVIEW);
            }
        });
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    /**
     * 显示类型列表
     */
    private void showTypeList() {
        // The title stays disabled until the slide ends, so a second tap cannot start hiding
        // mid-animation.
        mTypeTextView.setEnabled(false);
        mTypeLayout.setVisibility(View.VISIBLE);
        // Slides the list from one own height below its place (y factor 1) up to its place (0).
        CustomTransAnimation animation = new CustomTransAnimation(CustomTransAnimation.RELATIVE_TO_SELF, 0, CustomTransAnimation.RELATIVE_TO_SELF, 0,
                CustomTransAnimation.RELATIVE_TO_SELF, 1, CustomTransAnimation.RELATIVE_TO_SELF, 0);
        animation.setDuration(WINDOW_ANIMATION_DURATION);
        animation.setFillAfter(true);
        animation.setAnimationListener(new AnimationAdapter() {

            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                mTypeTextView.setEnabled(true);
            }
        });
        animation.setOnAnimUpdateListener(new CustomTransAnimation.OnAnimUpdateListener() {

            @Override
            public void onAnimUpdate(float factor) {
                Drawable drawable = mTypeLayout.getBackground();
                if (drawable != null) {
                    // Fades the backdrop in from alpha 25 to 255 as factor goes from 0 to 1;
                    // halfway, 25 + 230 * 0.5 gives 140.
                    drawable.setAlpha((int) (25 + 230 * factor));
                }
            }
        });
        mTypeListView.startAnimation(animation);
    }

    /**
     * 隐藏类型列表
     */
    private void hideTypeList() {
        // The backdrop ignores clicks until the slide ends, so the hide cannot be triggered twice.
        mTypeLayout.setEnabled(false);
        CustomTransAnimation animation = new CustomTransAnimation(CustomTransAnimation.RELATIVE_TO_SELF, 0, CustomTransAnimation.RELATIVE_TO_SELF, 0,
                CustomTransAnimation.RELATIVE_TO_SELF, 0, CustomTransAnimation.RELATIVE_TO_SELF, 1);
        animation.setDuration(WINDOW_ANIMATION_DURATION);
        animation.setFillAfter(true);
        animation.setOnAnimUpdateListener(new CustomTransAnimation.OnAnimUpdateListener() {

            @Override
            public void onAnimUpdate(float factor) {
                Drawable drawable = mTypeLayout.getBackground();
                if (drawable != null) {
                    // Mirrors the fade-in: alpha falls from 230 at factor 0 to 0 at factor 1, for
                    // example 115 halfway.
                    drawable.setAlpha(255 - (int) (25 + 230 * factor));
                }
            }
        });
        animation.setAnimationListener(new AnimationAdapter() {

            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                // Hidden only after the slide, so the list stays visible while it moves off.
                mTypeLayout.setVisibility(View.INVISIBLE);
                mTypeLayout.setEnabled(true);
            }
        });
        mTypeListView.startAnimation(animation);
    }

    /*
     * 获取手机上的图片
     */
    private void getSystemPhoto() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Reads the device photo list on this worker thread, then buckets each photo under
                // its folder name, creating that folder's list the first time it appears.
                mSystemPhotoModels = HHSystemUtils.getSystemPhotoList(getPageContext());
                if (null != mSystemPhotoModels) {
                    List<HHSystemPhotoModel> list;
                    for (HHSystemPhotoModel model : mSystemPhotoModels) {
                        list = mTypeMap.get(model.getDirName());
                        if (null == list) {
                            list = new ArrayList<>();
                            mTypeMap.put(model.getDirName(), list);
                        }
                        list.add(model);
                    }
                } else {
                    // With no photo list an empty one is used, so the grid still shows the camera
                    // tile.
                    mSystemPhotoModels = new ArrayList<>();
                }
                // The camera tile is inserted at index 0 after grouping, so it is in the full list
                // but in no folder bucket.
                HHSystemPhotoModel model = new HHSystemPhotoModel();
                model.setFilePath(DEFAULT_FILE_PATH);
                mSystemPhotoModels.add(0, model);
                // processHandlerMsg builds the grid from mSystemPhotoModels when this message
                // arrives.
                sendHandlerMessage(GET_SYSTEM_PHOTO);
            }
        }).start();
    }

    @Override
    public void onItemClicked(HHSelectPhotoHolder viewHolder, int position) {
        List<HHSystemPhotoModel> list = mAdapter.getDataList();
        HHSystemPhotoModel model = list.get(position);
        // Both checks must pass; a photo at index 0 whose path is not the marker is treated as a
        // normal pick.
        if (position == 0 && model.getFilePath().equals(DEFAULT_FILE_PATH)) {
            // A timestamped name gives each capture its own file; onActivityResult returns this
            // path.
            mSavePath = HHConstantParam.DEFAULT_CACHE_CAMERA + System.currentTimeMillis() + ".jpg";
            HHSystemUtils.getImageFromCamera(this, mSavePath);
        } else {// 判断选择照片的数量
            if (mSelectCount == 1) {// 说明是单选
                // A single pick adds the path and returns at once, with no toggle state kept.
                mResultList.add(model.getFilePath());
                setSelectPhotoResult();
            } else {// 选择多张
                if (model.isSelect()) {// 取消选中
                    // Deselecting removes the path; when the last one goes, sure and preview are
                    // disabled.
                    mResultList.remove(model.getFilePath());
                    model.setSelect(!model.isSelect());
                    viewHolder.boxImageView.setImageResource(R.drawable.hh_select_photo);
                    if (mResultList.size() == 0) {
                        mSureTextView.setEnabled(false);
                        if (mIsPreview) {
                            mPreviewTextView.setEnabled(false);
                        }
                    }
                } else {
                    // A new pick is taken only below the limit; with a limit of 9 and nine picked,
                    // tapping another photo only shows the maximum toast.
                    if (mResultList.size() < mSelectCount) {
                        model.setSelect(!model.isSelect());
                        mResultList.add(model.getFilePath());
                        viewHolder.boxImageView.setImageResource(R.drawable.hh_select_photo_se);
                        mSureTextView.setEnabled(true);
                        if (mIsPreview) {
                            mPreviewTextView.setEnabled(true);
                        }
                    } else {
                        HHTipUtils.getInstance().showToast(getPageContext(), String.format(getString(R.string.hh_select_photo_max), mSelectCount + ""));
                    }
                }
                // Refreshed after every multi-pick tap, including a refused one.
                mSureTextView.setText(String.format(getString(R.string.hh_select_photo_info), mResultList.size(), mSelectCount));
                // 处理预览事件
                if (mIsPreview && mResultList.size() > 0) {
                    // The preview label shows the count in white while anything is picked,
                    // otherwise plain text in the arrow color.
                    mPreviewTextView.setText(String.format(getString(R.string.hh_format_preview), mResultList.size()));
                    mPreviewTextView.setTextColor(ContextCompat.getColor(getPageContext(), R.color.white));
                } else {
                    mPreviewTextView.setText(R.string.hh_preview);
                    mPreviewTextView.setTextColor(ContextCompat.getColor(getPageContext(), R.color.hh_select_photo_arrow));
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, leaving the current selection in place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case START_FOR_PREVIEW:
                    setResult(RESULT_OK, data);
                    finish();
                    break;
                // 拍照返回
                case 1000:
                    // Request code 1000 is handled as the camera return: the list is cleared so
                    // the result holds only the new photo's path.
                    mResultList.clear();
                    mResultList.add(mSavePath);
                    setSelectPhotoResult();
                    break;
            }
        }
    }

    /**
     * 设置选择照片返回的结果
     */
    private void setSelectPhotoResult() {
        // 完成选择
        Intent intent = new Intent();
        // Returns the list as the result and closes the screen; the caller reads it under
        // FLAG_RESULT.
        intent.putStringArrayListExtra(FLAG_RESULT, mResultList);
        setResult(RESULT_OK, intent);
        finish();
    }

    // =========开放给子类使用的方法=========================

    /**
     * 获取用户计划选择的数量
     *
     * @return 计划选择的数量
     */
    protected int getSelectCount() {
        return mSelectCount;
    }

    protected ArrayList<String> getResultList() {
        // Returns the field itself, so changes made by a subclass alter what setSelectPhotoResult
        // sends.
        return mResultList;
    }

    /**
     * 设置信息部分的样式
     *
     * @param infoView 信息的视图
     */
    protected void setInfoStyle(TextView infoView) {

    }


    @Override
    public void processHandlerMsg(Message msg) {
        switch (msg.what) {
            case GET_SYSTEM_PHOTO:
                // Marks the page loaded and shows the full list, camera tile first, three photos
                // per row.
                changeLoadState(LoadState.SUCCESS);
                mAdapter = new HHSelectPhotoAdapter(getPageContext(), mSystemPhotoModels, mSelectCount);
                GridLayoutManager manager = new GridLayoutManager(this, 3);
                mRecyclerView.setLayoutManager(manager);
                mRecyclerView.setAdapter(mAdapter);
                mAdapter.setOnItemClickListener(this);
                break;
        }
    }
}
