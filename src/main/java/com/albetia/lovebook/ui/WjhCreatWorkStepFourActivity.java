/*
 * Lets the user review a work's pages in a grid and finish the work. The "model" extra supplies
 * the work, and its page list is shown through WorkPageAdapter. The list is changed by the page
 * editor (request 1), the page-count chooser (request 2) and the order adjuster (request 3).
 * Saving or adding to the cart renders every page to a PNG on a worker thread, then inserts or
 * updates the work through LocalDataManager on another thread. Meanwhile a ticker thread posts
 * message 4 each second to advance the progress dialog. Message 0 stops the ticker and moves to
 * the main or cart page, and message 5 reports failure.
 */
package com.albetia.lovebook.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.hhbaseutils.view.HHAtMostGridView;
import com.albetia.lovebook.R;
import com.albetia.lovebook.config.StoragePaths;
import com.albetia.lovebook.database.LocalDataManager;
import com.albetia.lovebook.second.activity.MainActivity;
import com.albetia.lovebook.ui.adapter.WorkPageAdapter;
import com.albetia.lovebook.ui.listener.AdapterItemClickListener;
import com.albetia.lovebook.ui.listener.DialogClickListener;
import com.albetia.lovebook.ui.model.WjhWorkDetailsModel;
import com.albetia.lovebook.ui.model.WjhWorkInfoModel;
import com.albetia.lovebook.util.DialogHelper;
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.util.WorkPageUtils;

import java.util.ArrayList;

public class WjhCreatWorkStepFourActivity extends BaseActivity implements OnClickListener, AdapterItemClickListener {
    private HHAtMostGridView gridView;
    private WorkPageAdapter adapter;
    private View headerView;
    private ImageView showInfoButton;
    private ImageView orderEditButton;
    private ImageView choosePageButton;
    private ImageView backButton;
    private TextView workNameText;
    private TextView totalPageText;
    private TextView totalPriceText;
    private TextView addCartText;
    /**
     * Holds the pages read from workInfo in initValues. Results from child pages are copied into
     * this list in place, and rendering sets each page's effect image on it.
     */
    private ArrayList<WjhWorkDetailsModel> workDetailsList;
    private WjhWorkInfoModel workInfo;
    private Dialog progressDialog;
    private ProgressBar progressBar;
    private TextView progressText;
    /**
     * Display percentage for the progress dialog. It starts at 1 and rises by one per tick, and
     * the bar is updated only up to 99.
     */
    private int progressPercent = 1;
    /**
     * Ticker thread that feeds message 4. It is interrupted and dropped when a save ends, fails or
     * the page is destroyed, and before a new save starts.
     */
    private Thread progressThread;

    private void showWorkInfoDialog() {
        Dialog dialog = new Dialog(getPageContext(), R.style.albetia_dialog);
        View view = View.inflate(getPageContext(), R.layout.dialog_wjh_creat_work_choose_info, null);
        dialog.setContentView(view);

        TextView coverText = (TextView) getViewByID(view, R.id.tv_dcwci_cover);
        TextView bindText = (TextView) getViewByID(view, R.id.tv_dcwci_bind);
        TextView sizeText = (TextView) getViewByID(view, R.id.tv_dcwci_size);
        TextView paperText = (TextView) getViewByID(view, R.id.tv_dcwci_paper);
        TextView priceText = (TextView) getViewByID(view, R.id.tv_dcwci_price);

        coverText.setText(String.format(getString(R.string.formate_cover), workInfo.getCover_name()));
        bindText.setText(String.format(getString(R.string.formate_bind), workInfo.getBind_name()));
        sizeText.setText(String.format(getString(R.string.formate_size), workInfo.getSize_name()));
        paperText.setText(String.format(getString(R.string.formate_paper), workInfo.getPaper_name()));
        priceText.setText(String.format(getString(R.string.formate_price), workInfo.getPrice()));

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The width is three fifths of the screen less 30dp; for example, a 1080px screen at
        // density 3 gives (1080 - 90) * 3 / 5 = 594px.
        params.width = (ScreenUtils.getScreenWidth(getPageContext()) - DensityUtils.dip2px(getPageContext(), 30)) * 3 / 5;
        dialog.getWindow().setAttributes(params);
        dialog.show();
    }

    /**
     * target is passed through as arg1 of message 0: 1 goes to MainActivity after a plain save,
     * and 0 goes to MyShopCarActivity after adding to the cart.
     */
    private void renderPagesAndSave(final int target) {
        showProgressDialog();
        progressPercent = 1;

        // advances the progress display once per second
        if (progressThread != null) {
            // Any earlier ticker is stopped first so that only one thread sends message 4.
            progressThread.interrupt();
        }
        progressThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        // The sleep comes before each send, so the first tick arrives one second
                        // after start. An interrupt ends the loop at the sleep.
                        Thread.sleep(1000);
                        sendHandlerMessage(4);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        });
        progressThread.start();

        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < workDetailsList.size(); i++) {
                    // Pages are rendered one by one in list order on this worker thread, each
                    // using the work's aspect.
                    Bitmap bitmap = WorkPageUtils.createPageBitmap(getPageContext(), workInfo.getAspect(), workDetailsList.get(i), 1232);
                    String path = StoragePaths.saveImagePath + System.currentTimeMillis() + ".png";

                    // A page whose bitmap comes back null keeps its previous effect image.
                    if (bitmap != null) {
                        WorkPageUtils.saveBitmapToFile(getPageContext(), bitmap, path);
                        workDetailsList.get(i).setEffect_img(path);
                    }
                }

                // The "isEdit" extra chooses between updating an existing work and inserting a new
                // one. Either path runs on its own thread and reports back through the handler
                // with target.
                if (getIntent().getBooleanExtra("isEdit", false)) {
                    updateWorkAsync(target);
                } else {
                    saveWorkAsync(target);
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        // The progress thread stops with the page, even when the save result never arrives.
        if (progressThread != null) {
            progressThread.interrupt();
            progressThread = null;
        }
        super.onDestroy();
    }

    private void showProgressDialog() {
        // Closes a dialog left showing from an earlier save before it is reused.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The dialog and its views are built only when none exists. processHandlerMsg sets it to
        // null after a successful save, so a later save builds it again.
        if (progressDialog == null) {
            progressDialog = new Dialog(getPageContext(), R.style.hh_dialog_style);
            View view = View.inflate(getPageContext(), R.layout.pb_downing_progress, null);
            progressBar = (ProgressBar) getViewByID(view, R.id.pb_dp_progress);
            progressText = (TextView) getViewByID(view, R.id.tv_dp_progress);
            TextView orderText = (TextView) getViewByID(view, R.id.tv_dp_order);
            TextView hintText = (TextView) getViewByID(view, R.id.tv_dp_hint);
            progressDialog.setContentView(view);

            WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
            params.width = (ScreenUtils.getScreenWidth(getPageContext()) - DensityUtils.dip2px(getPageContext(), 30)) * 3 / 5;
            progressDialog.getWindow().setAttributes(params);

            orderText.setVisibility(View.GONE);
            hintText.setText(R.string.dealing);
        }

        // Every call restarts the display at 1%, including when the dialog is reused.
        progressPercent = 1;
        progressBar.setProgress(progressPercent);
        progressText.setText(progressPercent + "%");
        progressDialog.show();
        // Touches outside the dialog do not close it while a save runs.
        progressDialog.setCanceledOnTouchOutside(false);
    }

    private void saveWorkAsync(final int target) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                LocalDataManager manager = LocalDataManager.getInstance(getPageContext());
                try {
                    // A RuntimeException from the insert becomes message 5, which stops the ticker
                    // and shows the failure toast. Otherwise message 0 carries target.
                    manager.insertWork(workInfo);
                } catch (RuntimeException e) {
                    // The work was not saved: the progress stops and the user is told.
                    sendHandlerMessage(5);
                    return;
                }
                Message msg = getNewHandlerMessage();
                msg.what = 0;
                msg.arg1 = target;
                sendHandlerMessage(msg);
            }
        }).start();
    }

    private void showEditNameDialog() {
        final Dialog dialog = new Dialog(getPageContext(), R.style.albetia_dialog);
        View view = View.inflate(getPageContext(), R.layout.dialog_wjh_creat_work_edit_name, null);
        dialog.setContentView(view);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // This dialog is three fifths of the full screen width, without the 30dp the other dialogs
        // subtract.
        params.width = ScreenUtils.getScreenWidth(getPageContext()) * 3 / 5;
        dialog.getWindow().setAttributes(params);
        dialog.show();

        final EditText nameEdit = (EditText) getViewByID(view, R.id.et_dcwen_content);
        TextView sureText = (TextView) getViewByID(view, R.id.tv_dcwen_sure);
        TextView cancleText = (TextView) getViewByID(view, R.id.tv_dcwen_cancel);

        cancleText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        sureText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The name is trimmed and written to both the header and workInfo. The header text
                // is what the save and cart checks compare with the default name.
                String name = nameEdit.getText().toString().trim();
                workNameText.setText(name);
                workInfo.setWork_name(name);
            }
        });

    }

    private void updateWorkAsync(final int target) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                LocalDataManager manager = LocalDataManager.getInstance(getPageContext());
                // Saves workInfo with its page details as an update. Afterwards message 0 carries
                // target, as on the insert path.
                manager.updateWorkWithDetails(workInfo);
                Message msg = getNewHandlerMessage();
                msg.what = 0;
                msg.arg1 = target;
                sendHandlerMessage(msg);
            }
        }).start();
    }

    private void showSaveConfirmDialog() {
        DialogHelper.showWideCaptureTipDialog(getPageContext(), getString(R.string.sure_save_work), new DialogClickListener() {

            @Override
            public void onClick(Dialog dialog, View view) {
                dialog.dismiss();
                // A work still named with the default my_work string is not saved. The user gets a
                // toast asking for a new name, and the page stays open.
                if (getString(R.string.my_work).equals(workNameText.getText().toString())) {
                    ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.please_edit_work_name);
                } else {
                    renderPagesAndSave(1);
                }
            }
        }, new DialogClickListener() {

            @Override
            public void onClick(Dialog dialog, View view) {
                dialog.dismiss();
                // Declining the save closes the page without writing anything.
                finish();
            }
        }, true);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.albetia.lovebook.ui.listener.AdapterItemClickListener#
     * adapterViewClick(int, android.view.View)
     */
    @Override
    public void adapterViewClick(int position, View view) {
        // The first cell opens the editor only when the work's is_cover is "1"; the second cell
        // never opens it.
        if (position == 0 && !"1".equals(workInfo.getIs_cover())) {
            return;
        }
        if (position == 1) {
            return;
        }
        Intent intent = new Intent(getPageContext(), WjhCreatWorkStepFourEditPageActivity.class);
        intent.putExtra("posi", position);
        // The whole page list and the tapped position go to the editor, which returns the edited
        // list as "list" under request 1.
        intent.putExtra("list", workDetailsList);
        intent.putExtra("sizeId", workInfo.getSize_id());
        intent.putExtra("aspect", workInfo.getAspect());
        // Pages with a non-empty cal module list are flagged to the editor as diary pages.
        if (workDetailsList.get(position).getCal_module_list().size() != 0) {
            intent.putExtra("isDiary", true);
        }
        startActivityForResult(intent, 1);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.albetia.hhbaseutils.ui.BaseActivity#initListeners()
     */
    @Override
    public void initListeners() {
        showInfoButton.setOnClickListener(this);
        orderEditButton.setOnClickListener(this);
        choosePageButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        addCartText.setOnClickListener(this);
        workNameText.setOnClickListener(this);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.albetia.hhbaseutils.ui.BaseActivity#initValues()
     */
    @Override
    public void initValues() {
        getBaseTopLayout().removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(getPageContext(), 49));
        // The custom header with the name, page count, price and buttons replaces the base top
        // bar, 49dp high.
        getBaseTopLayout().addView(headerView, layoutParams);

        workInfo = (WjhWorkInfoModel) getIntent().getSerializableExtra("model");
        workNameText.setText(workInfo.getWork_name());

        String pageText = String.format(getString(R.string.formate_total_page), workInfo.getPage_num());
        totalPageText.setText(pageText);

        String priceString = String.format(getString(R.string.formate_price), workInfo.getPrice());
        totalPriceText.setText(priceString);

        workDetailsList = workInfo.getWork_details_list();

        // The adapter is given workDetailsList itself, so copying results into that list and
        // calling notifyDataSetChanged refreshes the grid.
        adapter = new WorkPageAdapter(getPageContext(), workDetailsList, workInfo.getAspect(), workInfo.getIs_cover());
        gridView.setAdapter(adapter);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.albetia.hhbaseutils.ui.BaseActivity#initView()
     */
    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_wjh_creat_work_step_four, null);
        gridView = (HHAtMostGridView) getViewByID(view, R.id.gv_cwsf);

        headerView = View.inflate(getPageContext(), R.layout.head_wjh_creat_work_step_four, null);
        workNameText = (TextView) getViewByID(headerView, R.id.tv_hcwsf_work_name);
        totalPageText = (TextView) getViewByID(headerView, R.id.tv_hcwsf_total_page);
        totalPriceText = (TextView) getViewByID(headerView, R.id.tv_hcwsf_total_price);
        showInfoButton = (ImageView) getViewByID(headerView, R.id.img_hcwsf_show_info);
        orderEditButton = (ImageView) getViewByID(headerView, R.id.img_hcwsf_order_edit);
        choosePageButton = (ImageView) getViewByID(headerView, R.id.img_hcwsf_choose_page);
        backButton = (ImageView) getViewByID(headerView, R.id.img_hcwsf_back);
        addCartText = (TextView) getViewByID(headerView, R.id.tv_hcwsf_add_car);
        return view;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.albetia.hhbaseutils.ui.BaseActivity#onActivityResult(int, int,
     * android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            ArrayList<WjhWorkDetailsModel> modelList = null;
            switch (requestCode) {
                case 1:
                    modelList = (ArrayList<WjhWorkDetailsModel>) data.getSerializableExtra("list");
                    // Requests 1 and 3 replace the contents in place instead of reassigning the
                    // field, so the adapter keeps showing this same list.
                    workDetailsList.clear();
                    workDetailsList.addAll(modelList);
                    break;
                case 2:
                    String chooseNum = data.getStringExtra("chooseNum");
                    String choosePrice = data.getStringExtra("choosePrice");
                    int num = NumberUtils.parseInt(chooseNum, 0);

                    // The old count is read before setPage_num overwrites it, with 0 passed to
                    // parseInt as the fallback.
                    int old = NumberUtils.parseInt(workInfo.getPage_num(), 0);

                    workInfo.setPage_num(chooseNum);
                    String pageText = String.format(getString(R.string.formate_total_page), workInfo.getPage_num());
                    totalPageText.setText(pageText);

                    workInfo.setPrice(choosePrice);
                    String priceString = String.format(getString(R.string.formate_price), workInfo.getPrice());
                    totalPriceText.setText(priceString);

                    // The header texts are already updated. With an unchanged count the method
                    // returns before notifyDataSetChanged, since the pages stay the same.
                    if (old == num) {
                        return;
                    }
                    workInfo.setPage_num(chooseNum);
                    // A smaller count keeps the first num entries; going from 20 to 16 keeps
                    // indices 0 to 15 and drops the last four.
                    if (old > num) {
                        ArrayList<WjhWorkDetailsModel> list = workInfo.getWork_details_list();
                        ArrayList<WjhWorkDetailsModel> tempList = new ArrayList<>();
                        for (int i = 0; i < num; i++) {
                            tempList.add(list.get(i));
                        }
                        workInfo.setWork_details_list(workDetailsList);
                        workDetailsList.clear();
                        workDetailsList.addAll(tempList);
                    } else {
                        // A larger count appends num - old default pages built with the work's
                        // per-page count; going from 16 to 20 adds four.
                        int perNum = NumberUtils.parseInt(workInfo.getEvery_page_num(), 0);
                        ArrayList<WjhWorkDetailsModel> needDetailList = WorkPageUtils.buildDefaultPages(perNum, num - old);
                        workDetailsList.addAll(needDetailList);
                    }
                    break;
                case 3:
                    modelList = (ArrayList<WjhWorkDetailsModel>) data.getSerializableExtra("list");
                    workDetailsList.clear();
                    workDetailsList.addAll(modelList);
                    break;
                default:
                    return;
            }
            adapter.notifyDataSetChanged();
        }

    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        // Back goes through the save prompt instead of closing at once.
        showSaveConfirmDialog();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view) {
        Intent intent = null;
        int requestCode = 0;
        switch (view.getId()) {
            case R.id.img_hcwsf_show_info:
                showWorkInfoDialog();
                break;
            case R.id.img_hcwsf_order_edit:
                intent = new Intent(getPageContext(), WjhCreatWorkStepFourPageOrderAdjustActivity.class);
                intent.putExtra("list", workDetailsList);
                requestCode = 3;
                startActivityForResult(intent, requestCode);
                break;
            case R.id.img_hcwsf_choose_page:
                intent = new Intent(getPageContext(), WjhCreatWorkStepFourChoosePageNumActivity.class);
                intent.putExtra("moduleId", workInfo.getModule_id());
                intent.putExtra("sizeId", workInfo.getSize_id());
                intent.putExtra("paperId", workInfo.getPaper_id());
                intent.putExtra("chooseNum", workInfo.getPage_num());
                intent.putExtra("colorName", workInfo.getColor_name());
                requestCode = 2;
                startActivityForResult(intent, requestCode);
                break;
            case R.id.img_hcwsf_back:
                showSaveConfirmDialog();
                break;
            case R.id.tv_hcwsf_add_car:
                if (getString(R.string.my_work).equals(workNameText.getText().toString())) {
                    ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.please_edit_work_name);
                } else {
                    // Marks the work as shown before the confirm dialog appears. Confirming
                    // renders and saves with target 0, which then opens the cart.
                    workInfo.setIs_show("1");
                    DialogHelper.showWideCaptureTipDialog(getPageContext(), getString(R.string.pwil_print_hint), new DialogClickListener() {
                        @Override
                        public void onClick(Dialog dialog, View view) {
                            dialog.dismiss();
                            renderPagesAndSave(0);
                        }
                    }, new DialogClickListener() {
                        @Override
                        public void onClick(Dialog dialog, View view) {
                            dialog.dismiss();
                        }
                    }, true);
                }
                break;
            case R.id.tv_hcwsf_work_name:
                showEditNameDialog();
                break;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.albetia.hhbaseutils.ui.BaseActivity#processHandlerMsg(android.os.Message
     * )
     */
    @Override
    public void processHandlerMsg(Message msg) {
        // Dismisses the shared ToastDialogUtils dialog on every message, including each tick.
        ToastDialogUtils.getInstance().dismissDialog();
        switch (msg.what) {
            case 0:
                progressPercent = 1;
                if (progressThread != null) {
                    progressThread.interrupt();
                    progressThread = null;
                }
                progressDialog.dismiss();
                // Setting the dialog to null makes showProgressDialog build a fresh one next time.
                progressDialog = null;

                Intent intent = null;
                if (msg.arg1 == 1) {
                    intent = new Intent(getPageContext(), MainActivity.class);
                } else {
                    intent = new Intent(getPageContext(), MyShopCarActivity.class);
                }
                startActivity(intent);
                finish();
                break;
            case 5:
                if (progressThread != null) {
                    progressThread.interrupt();
                    progressThread = null;
                }
                // The dialog is dismissed but kept, so a retry reuses it and showProgressDialog
                // resets it to 1%.
                progressDialog.dismiss();
                ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.deal_fa);
                break;
            case 4:
                progressPercent++;
                // After 98 ticks the display stays at 99% until message 0 or 5 arrives, while the
                // counter keeps rising.
                if (progressPercent <= 99) {
                    progressBar.setProgress(progressPercent);
                    progressText.setText(progressPercent + "%");
                }
                break;
        }
    }
}
