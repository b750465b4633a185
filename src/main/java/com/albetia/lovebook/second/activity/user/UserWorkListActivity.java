/*
 * Shows the user's saved works from the local database and lets the user edit a work, delete it,
 * add it to the shop car, or start a new one. Database and file work runs on plain background
 * threads. Each thread posts a Message whose what code (GET_WORK_LIST, DELETE_WORK or
 * ADD_WORK_TO_CAR) picks the branch in processHandlerMsg, where the list, adapter and views are
 * updated. The list field is shared between those results and row clicks, and each load replaces
 * it. Row buttons reach adapterViewClick, which either confirms by dialog or opens the preview
 * screen that matches the work's type.
 */
package com.albetia.lovebook.second.activity.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.imp.HHTopViewManagerImp;
import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.config.StoragePaths;
import com.albetia.lovebook.database.LocalDataManager;
import com.albetia.lovebook.second.activity.creative.CreativeBusinessWorkPreviewActivity;
import com.albetia.lovebook.second.activity.creative.CreativeCalendarWorkPreviewActivity;
import com.albetia.lovebook.second.activity.creative.CreativeIdentifyPhotoWorkPreviewActivity;
import com.albetia.lovebook.second.activity.creative.CreativeMugWorkPreviewActivity;
import com.albetia.lovebook.second.activity.creative.CreativePhotoFrameWorkPreviewActivity;
import com.albetia.lovebook.second.activity.creative.CreativeTypeActivity;
import com.albetia.lovebook.second.activity.diary.DiaryListActivity;
import com.albetia.lovebook.second.activity.diary.DiaryWorkPreviewActivity;
import com.albetia.lovebook.second.activity.print.PrintWorkPreviewActivity;
import com.albetia.lovebook.second.activity.product.ProductTypeListActivity;
import com.albetia.lovebook.second.adapter.user.UserWorkListAdapter;
import com.albetia.lovebook.second.model.module.ModuleImgModel;
import com.albetia.lovebook.second.model.module.ModulePageInfoModel;
import com.albetia.lovebook.second.model.work.WorkInfoModel;
import com.albetia.lovebook.ui.listener.AdapterItemClickListener;
import com.albetia.lovebook.ui.listener.DialogClickListener;
import com.albetia.lovebook.util.DialogHelper;
import com.albetia.lovebook.utils.ModuleInfoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 作品管理页面
 *
 */
public class UserWorkListActivity extends BaseActivity implements View.OnClickListener, AdapterItemClickListener {

    /**
     * Codes for handler messages; each background task sets one, and processHandlerMsg switches on
     * it.
     */
    private static final int GET_WORK_LIST = 0;
    private static final int DELETE_WORK = 2;
    private static final int ADD_WORK_TO_CAR = 3;
    private ListView listView;
    private UserWorkListAdapter adapter;
    private List<WorkInfoModel> list;
    private LinearLayout noWorkLayout;
    private ImageView addWorkImageView;
    /**
     * The type chooser dialog last built by showDiaryTypeChooseDialog; the chooser options in
     * onClick dismiss it.
     */
    private Dialog dialog;
    /**
     * False until the first onResume has run; initValues already loads the list, so only later
     * resumes reload it.
     */
    private boolean isFirstOnResume = false;

    @Override
    public void processHandlerMsg(Message msg) {
        // Every result message first dismisses the ToastDialogUtils dialog, whichever branch
        // follows.
        ToastDialogUtils.getInstance().dismissDialog();
        switch (msg.what) {
            case GET_WORK_LIST:
                // The list is replaced wholesale by the one getWorkList loaded; an empty result
                // shows the no-work placeholder instead of the list.
                list = (List<WorkInfoModel>) msg.obj;
                if (list.size() == 0) {
                    noWorkLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    noWorkLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    // A fresh adapter is built over the new list on each non-empty load, since the
                    // list object itself was replaced.
                    adapter = new UserWorkListAdapter(getPageContext(), list, this);
                    listView.setAdapter(adapter);
                }
                break;
            case DELETE_WORK:
                // Removes the work object captured when the delete was requested, so later
                // index shifts do not affect which row goes.
                list.remove(msg.obj);
                // List.remove(Object) matches by equals; when the last work goes, the placeholder
                // replaces the list just as an empty load would.
                adapter.notifyDataSetChanged();
                if (list.size() == 0) {
                    noWorkLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
                break;
            case ADD_WORK_TO_CAR:
                // Reached only after addWorkToCar's local store call has returned, so the shop car
                // screen opens after the work was updated.
                Intent intent = new Intent(getPageContext(), UserShopCarActivity.class);
                startActivity(intent);
                break;
        }
    }

    /* (non-Javadoc)
     * @see com.albetia.hhbaseutils.ui.BaseActivity#initValues()
     */
    @Override
    public void initValues() {
        setPageTitle(R.string.my_work);
        // The add icon and its listener are fitted only when the top bar is the default manager;
        // the add image in the layout works either way.
        HHTopViewManagerImp hhTopViewManagerImp = getTopManager().getTopViewManager();
        if (hhTopViewManagerImp instanceof DefaultTopViewManager) {
            DefaultTopViewManager defaultTopViewManager = (DefaultTopViewManager) hhTopViewManagerImp;
            TextView moreTextView = defaultTopViewManager.getMoreView();
            moreTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_account, 0, 0, 0);
            // Clicks on the whole more layout arrive in onClick as hh_ll_top_more, the same path
            // as the add image.
            defaultTopViewManager.getMoreLayout().setOnClickListener(this);
            TextView tvLine = (TextView) defaultTopViewManager.getTopView().findViewById(R.id.hh_tv_top_line);
            tvLine.setBackgroundColor(ContextCompat.getColor(getPageContext(), R.color.background));
        }
        getWorkList();
    }

    /* (non-Javadoc)
     * @see com.albetia.hhbaseutils.ui.BaseActivity#initView()
     */
    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.user_activity_work_list, null);
        listView = getViewByID(view, R.id.lv_fmw);
        noWorkLayout = getViewByID(view, R.id.ll_fmw_no_work);
        addWorkImageView = getViewByID(view, R.id.img_fmv_add_work);
        return view;
    }

    /* (non-Javadoc)
     * @see com.albetia.hhbaseutils.ui.BaseActivity#initListeners()
     */
    @Override
    public void initListeners() {
        addWorkImageView.setOnClickListener(this);
    }

    /**
     * Called by the row adapter with the row position and the tapped view; the view id picks
     * delete, add to car or edit.
     */
    @Override
    public void adapterViewClick(final int position, View view) {
        // The tapped work is read now, so a row removed while a dialog is open does not change
        // which work the confirm acts on.
        final WorkInfoModel work = list.get(position);
        // Shared cancel action for both confirm dialogs: it only closes the dialog.
        DialogClickListener leftClick = new DialogClickListener() {

            @Override
            public void onClick(Dialog dialog, View view) {
                dialog.dismiss();
            }
        };
        switch (view.getId()) {
            case R.id.img_imwl_delete:
                DialogHelper.showCaptureTipDialog(getPageContext(), getString(R.string.is_sure_del),
                        new DialogClickListener() {

                            @Override
                            public void onClick(Dialog dialog, View view) {
                                dialog.dismiss();
                                deleteWork(work);
                            }
                        }, leftClick, true);
                break;
            case R.id.tv_imwl_add_car:
                DialogHelper.showCaptureTipDialog(getPageContext(), getString(R.string.pwil_print_hint),
                        new DialogClickListener() {

                            @Override
                            public void onClick(Dialog dialog, View view) {
                                dialog.dismiss();
                                addWorkToCar(work);
                            }
                        }, leftClick, true);
                break;
            case R.id.tv_imwl_edit:
                Intent intent = null;
                // Type codes map to preview screens: 1 and 2 share the diary preview, and 3 to 8
                // each have their own; any other code leaves intent null and the tap does nothing.
                switch (list.get(position).getType()) {
                    case "1":
                    case "2":
                        intent = new Intent(getPageContext(), DiaryWorkPreviewActivity.class);
                        break;
                    case "3":
                        // 专属月历
                        intent = new Intent(getPageContext(), CreativeCalendarWorkPreviewActivity.class);
                        break;
                    case "4":
                        intent = new Intent(getPageContext(), CreativeMugWorkPreviewActivity.class);
                        break;
                    case "5":
                        intent = new Intent(getPageContext(), CreativeIdentifyPhotoWorkPreviewActivity.class);
                        break;
                    case "6":
                        // 立体相框
                        intent = new Intent(getPageContext(), CreativePhotoFrameWorkPreviewActivity.class);
                        break;
                    case "7":
                        // 洗印版
                        intent = new Intent(getPageContext(), PrintWorkPreviewActivity.class);
                        break;
                    case "8":
                        intent = new Intent(getPageContext(), CreativeBusinessWorkPreviewActivity.class);
                        break;
                }
                if (intent == null) {
                    return;
                }
                // The work model itself is handed to the preview under the key model.
                intent.putExtra("model", list.get(position));
                startActivity(intent);
                break;
        }
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The top-bar more button and the add image both open the same chooser.
            case R.id.hh_ll_top_more:
            case R.id.img_fmv_add_work:
                // 新建作品
                showDiaryTypeChooseDialog();
                break;
            case R.id.tv_dcdt_diary:
                // The three chooser options get their listener only inside
                // showDiaryTypeChooseDialog, so dialog has been set whenever these cases run.
                dialog.dismiss();
                Intent intent = new Intent(getPageContext(), DiaryListActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_dcdt_book:
                dialog.dismiss();
                intent = new Intent(getPageContext(), ProductTypeListActivity.class);
                // The book option opens the product type list with product_type 1.
                intent.putExtra("product_type", "1");
                startActivity(intent);
                break;
            case R.id.tv_dcdt_creat:
                dialog.dismiss();
                intent = new Intent(getPageContext(), CreativeTypeActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Loads works off the UI thread, then posts GET_WORK_LIST, which swaps in the new list and
     * updates the views.
     */
    private void getWorkList() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                Message msg = getNewHandlerMessage();
                msg.what = GET_WORK_LIST;
                // getAllWorkNew runs on this worker thread; the result travels as msg.obj and is
                // cast back to List<WorkInfoModel> in processHandlerMsg.
                msg.obj = LocalDataManager.getInstance(getPageContext()).getAllWorkNew();
                sendHandlerMessage(msg);
            }
        }.start();
    }

    /**
     * Removes a work's local image files and then its database record on a worker thread, and only
     * then tells the UI.
     */
    private void deleteWork(final WorkInfoModel work) {
        // The work was read when its row was tapped, so its id is taken before the worker starts.
        final String workId = work.getId();
        new Thread() {
            @Override
            public void run() {
                // position_info holds the work's pages as JSON; each page gives an effect image
                // path and a list of image slots.
                List<ModulePageInfoModel> pageList = ModuleInfoUtils.jsonToList(work.getPosition_info());
                // 删除本地文件
                for (int i = 0; i < pageList.size(); i++) {
                    String pagePath = pageList.get(i).getEffect_img();
                    File pageImg = new File(pagePath);
                    if (pageImg.exists()) {
                        pageImg.delete();
                    }
                    ArrayList<ModuleImgModel> imgModels = pageList.get(i).getImg_position();
                    for (int j = 0; j < imgModels.size(); j++) {
                        String img = imgModels.get(j).getImg_url();
                        // Only slot images under StoragePaths.saveImagePath are deleted, and
                        // images at any other path stay; each page's effect image is deleted
                        // wherever it is.
                        if (img.startsWith(StoragePaths.saveImagePath)) {
                            File f = new File(img);
                            if (f.exists()) {
                                f.delete();
                            }
                        }
                    }
                }
                // The database record goes after the files, then the UI removes the row for the
                // same work.
                LocalDataManager.getInstance(getPageContext()).deleteWorkNew(workId);
                Message msg = getNewHandlerMessage();
                msg.what = DELETE_WORK;
                msg.obj = work;
                sendHandlerMessage(msg);
            }
        }.start();
    }

    /**
     * 添加到购物车
     *
     * @param work
     */
    private void addWorkToCar(WorkInfoModel work) {
        final String workId = work.getId();
        new Thread() {
            @Override
            public void run() {
                super.run();
                // showWorkNew runs off the UI thread; the message that follows carries no data,
                // only the ADD_WORK_TO_CAR code.
                LocalDataManager.getInstance(getPageContext()).showWorkNew(workId);
                sendHandlerMessage(ADD_WORK_TO_CAR);

            }
        }.start();
    }

    /**
     * Builds a new chooser dialog on every call and keeps it in dialog, with this activity as the
     * click listener of its three options.
     */
    private void showDiaryTypeChooseDialog() {
        dialog = new Dialog(getPageContext(), R.style.albetia_dialog);
        View contentView = View.inflate(getPageContext(), R.layout.dialog_wjh_choose_diary_type, null);
        TextView diaryTextView = (TextView) getViewByID(contentView, R.id.tv_dcdt_diary);
        TextView bookTextView = (TextView) getViewByID(contentView, R.id.tv_dcdt_book);
        TextView creatTextView = (TextView) getViewByID(contentView, R.id.tv_dcdt_creat);
        dialog.setContentView(contentView);
        diaryTextView.setOnClickListener(this);
        bookTextView.setOnClickListener(this);
        creatTextView.setOnClickListener(this);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // Dialog width is the screen width less 30 dp; for example, 1080 px at density 3 gives
        // 1080 - 90 = 990 px.
        layoutParams.width = ScreenUtils.getScreenWidth(getPageContext()) - DensityUtils.dip2px(getPageContext(), 30);
        dialog.getWindow().setAttributes(layoutParams);
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped on the first resume, which follows the load in initValues; every later resume
        // reloads the whole list from the local store.
        if (isFirstOnResume) {
            getWorkList();
        }
        isFirstOnResume = true;
    }
}
