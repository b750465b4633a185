/*
 * Lets the user pick one video from the device and returns it to the caller as a "model" extra
 * with RESULT_OK. onPageLoad starts a worker thread that loads and reverses the video list, and
 * the handler then fills a three-column grid or shows the no-data state. A category panel slides
 * up over the grid with a fading background, and picking a category replaces the grid's adapter
 * with that category's videos. Back and the title tap close the panel when it is open; otherwise
 * back finishes the page.
 */
package com.albetia.lovebook.second.activity.community;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.animation.AnimationEndListener;
import com.albetia.hhbaseutils.animation.UpdateTranslateAnimation;
import com.albetia.hhbaseutils.animation.UpdateTranslateAnimation.AnimUpdateListener;
import com.albetia.hhbaseutils.common.ItemHolder;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.common.PhotoItemDecoration;
import com.albetia.hhbaseutils.imp.OnItemClickListener;
import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.albetia.hhbaseutils.ui.BaseActivity2;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.adapter.community.HHSelectVideoTypeAdapter;
import com.albetia.lovebook.second.adapter.community.VideoSelectAdapter;
import com.albetia.lovebook.second.model.HHSelectVideoTypeModel;
import com.albetia.lovebook.second.model.HHSystemVideoModel;
import com.albetia.lovebook.util.WorkPageUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：系统视频选择页面
 */
public class VideoSelectActivity extends BaseActivity2 implements OnItemClickListener<ItemHolder> {
    public static final String FLAG_RESULT = "flag_result";
    public static final String FLAG_SELECT_COUNT = "flag_select_count";
    public static final String SURE_COLOR = "flag_sure_color";
    /**
     * Both panel animations last 200 ms.
     */
    private static final int WINDOW_ANIMATION_DURATION = 200;
    /**
     * Handler code posted once the video list has been loaded.
     */
    private static final int GET_SYSTEM_PHOTO = 0;
    private TextView mTypeTextView;// 选择总类
    private TextView mSureTextView;// 确定
    private RecyclerView mRecyclerView;// 全部视频RecyClerView
    private VideoSelectAdapter mAdapter;
    private RelativeLayout mTypeLayout;// 分类列表布局
    private ListView mTypeListView;// 分类列表
    private RelativeLayout layout;// 底部布局
    private String mSavePath = "";
    private String path;

    private List<HHSystemVideoModel> mSystemPhotoModels;
    /**
     * Starts empty and is handed to the type adapter in initValues.
     */
    private Map<String, List<HHSystemVideoModel>> mTypeMap = new HashMap<>();


    /**
     * 获取系统视频
     */
    private void getSystemPhoto() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                mSystemPhotoModels = WorkPageUtils.loadVideoList(getPageContext());
                // The loaded list is reversed in place, so the grid shows it in the opposite order
                // to the one loadVideoList returned.
                Collections.reverse(mSystemPhotoModels);

                // The result goes to processHandlerMsg, which makes the view updates.
                sendHandlerMessage(GET_SYSTEM_PHOTO);
            }
        }).start();
    }

    @Override
    public void onItemClicked(ItemHolder itemHolder, int position) {
        // The clicked item is looked up in the adapter currently on the grid, so after a category
        // pick the position indexes that category's list.
        HHSystemVideoModel model = mAdapter.getDataList().get(position);
        setSelectPhotoResult(model);
    }

    protected void setInfoStyle(TextView textView) {

    }

    /**
     * 返回选择的视频对象
     */
    private void setSelectPhotoResult(HHSystemVideoModel systemPhotoModel) {
        Intent resultIntent = new Intent();
        // putExtra has no plain Object overload, so the model must be Serializable or Parcelable;
        // the caller reads it back under "model".
        resultIntent.putExtra("model", systemPhotoModel);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * 显示分类列表
     */
    private void showTypeList() {
        // The title button stays disabled until the slide-in ends, so a second tap cannot start
        // hideTypeList in the middle of the animation.
        mTypeTextView.setEnabled(false);
        mTypeLayout.setVisibility(View.VISIBLE);
        // Slides the list from one full own height below its place (Y from 1 to 0) up into
        // position.
        UpdateTranslateAnimation animation = new UpdateTranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(WINDOW_ANIMATION_DURATION);
        // fillAfter keeps the list at its end position after the animation stops.
        animation.setFillAfter(true);
        animation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                mTypeTextView.setEnabled(true);
            }
        });
        animation.setListener(new AnimUpdateListener() {
            @Override
            public void onAnimUpdate(float rate) {
                Drawable drawable = mTypeLayout.getBackground();
                if (drawable != null) {
                    // The background alpha rises with rate: a rate of 0 gives 25, and a rate of 1
                    // gives 25 + 230 = 255.
                    drawable.setAlpha((int) (25 + 230 * rate));
                }
            }
        });
        mTypeListView.startAnimation(animation);
    }

    /**
     * 隐藏分类列表
     */
    private void hideTypeList() {
        // The panel ignores clicks while it slides out and is enabled again when the animation
        // ends.
        mTypeLayout.setEnabled(false);
        UpdateTranslateAnimation animation = new UpdateTranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);

        animation.setDuration(WINDOW_ANIMATION_DURATION);
        animation.setFillAfter(true);
        animation.setListener(new AnimUpdateListener() {
            @Override
            public void onAnimUpdate(float rate) {
                Drawable drawable = mTypeLayout.getBackground();
                if (drawable != null) {
                    // The inverse fade: a rate of 0 gives 255 - 25 = 230, and a rate of 1 gives
                    // 255 - 255 = 0.
                    drawable.setAlpha(255 - (int) (25 + 230 * rate));
                }
            }
        });

        animation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                // The panel is made INVISIBLE only after the slide-out ends, and INVISIBLE is the
                // state the title toggle checks.
                mTypeLayout.setVisibility(View.INVISIBLE);
                mTypeLayout.setEnabled(true);
            }
        });
        mTypeListView.startAnimation(animation);
    }

    @Override
    public boolean initOnCreate() {
        setPageTitle(R.string.choose_video);
        return false;
    }

    @Override
    public void initValues() {
        DefaultTopViewManager defaultTopViewManager = (DefaultTopViewManager) getTopManager().getTopViewManager();
        mSureTextView = defaultTopViewManager.getMoreView();
        mTypeListView.setAdapter(new HHSelectVideoTypeAdapter(this, mTypeMap, mSystemPhotoModels));
        // The panel starts INVISIBLE, which matches the value the title-tap toggle tests for.
        mTypeLayout.setVisibility(View.INVISIBLE);
        // The confirm item stays disabled because a single tap on a video already returns it and
        // finishes the page.
        mSureTextView.setEnabled(false);
        //隐藏底部布局
        layout.setVisibility(View.GONE);
        // The back arrow goes through onBackPressed, so it also closes an open panel first.
        defaultTopViewManager.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // The null check covers a back press that comes before initView has bound the panel.
        if (mTypeLayout != null && mTypeLayout.getVisibility() == View.VISIBLE) {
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
                // Only INVISIBLE counts as hidden; any other visibility leads to hiding the panel.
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
                HHSelectVideoTypeAdapter adapter = (HHSelectVideoTypeAdapter) mTypeListView.getAdapter();
                // Marks the chosen category, then shows its videos in a new grid adapter.
                adapter.setNewCheckPosition(position);
                mAdapter = new VideoSelectAdapter(getPageContext(), adapter.getDataList().get(position)
                        .getPhotoList(), 1);
                mRecyclerView.setAdapter(mAdapter);
                // The new adapter needs this activity registered again, or grid taps would not
                // return a video.
                mAdapter.setOnItemClickListener(VideoSelectActivity.this);
                hideTypeList();
            }
        });
    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.hh_activity_select_photo, null);
        mRecyclerView = ViewUtils.findView(view, R.id.hh_rv_select_photo);
        mRecyclerView.setHasFixedSize(true);
        // 添加分割线
        mRecyclerView.addItemDecoration(new PhotoItemDecoration(getPageContext()));
        mTypeTextView = ViewUtils.findView(view, R.id.hh_tv_select_photo_name);
        mTypeLayout = ViewUtils.findView(view, R.id.hh_rl_select_photo_type);
        mTypeListView = ViewUtils.findView(view, R.id.hh_lv_photo_type);
        layout = ViewUtils.findView(view, R.id.hh_rl_select_photo_bottom);
        return view;
    }

    @Override
    public void onPageLoad() {
        getSystemPhoto();
    }

    @Override
    public void processHandlerMsg(Message msg) {
        int what = msg.what;
        switch (what) {
            case GET_SYSTEM_PHOTO:
                // A null or empty list shows the no-data state instead of the grid.
                if (mSystemPhotoModels != null && mSystemPhotoModels.size() > 0) {
                    setData();
                } else {
                    changeLoadState(LoadState.NODATA);
                }
                break;
            default:
                break;
        }
    }

    private void setData() {
        changeLoadState(LoadState.SUCCESS);
        mAdapter = new VideoSelectAdapter(getPageContext(), mSystemPhotoModels, 1);
        // The grid is three columns wide and shows every loaded video until a category is picked.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
    }
}
