/*
 * Lists the shopping-cart works stored locally, lets the user remove one after a confirm dialog,
 * and passes one item to the order confirmation screen. getShopCarList reads the items on a worker
 * thread and posts them in a GET_SHOP_CAR_LIST message. processHandlerMsg keeps them in list and
 * builds a new adapter, or sets NODATA when none come back. Deletion updates the record by work id
 * on a worker thread, then the handler removes the same position from list and refreshes the
 * adapter. The list is reloaded on page load and whenever a started screen returns RESULT_OK.
 */
package com.albetia.lovebook.second.activity.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.ui.BaseDataActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.database.LocalDataManager;
import com.albetia.lovebook.second.activity.SureOrderActivity;
import com.albetia.lovebook.second.adapter.user.UserShopCarAdapter;
import com.albetia.lovebook.second.model.SureOrderGoodsModel;
import com.albetia.lovebook.second.model.user.UserShopCarModel;
import com.albetia.lovebook.ui.listener.AdapterItemClickListener;
import com.albetia.lovebook.ui.listener.DialogClickListener;
import com.albetia.lovebook.util.DialogHelper;

import java.util.List;

/**
 * @功能 购物车
 */
public class UserShopCarActivity extends BaseDataActivity implements AdapterItemClickListener {

    /**
     * DELETE_SHOP_CAR and GET_SHOP_CAR_LIST are message what codes. SURE_ORDER is a request code
     * for startActivityForResult, not a message code.
     */
    private static final int DELETE_SHOP_CAR = 1;//删除购物车
    private static final int GET_SHOP_CAR_LIST = 0;//获取列表
    private static final int SURE_ORDER = 3;

    private ListView listView;
    /**
     * Set only by the GET_SHOP_CAR_LIST branch. Adapter positions and delete messages index into
     * it.
     */
    private List<UserShopCarModel> list;
    private UserShopCarAdapter adapter;

    /**
     * 删除购物车
     */
    private void deleteShopCar(final int posi) {
        // The work id is read before the thread starts. posi goes back in arg2 so the handler can
        // remove that row.
        final String work_id = list.get(posi).getWork_id();
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The local store is updated by work id. The position only matters for the
                // in-memory list.
                LocalDataManager.getInstance(getPageContext()).hideWorkNewRecord(work_id);
                Message msg = new Message();
                msg.what = DELETE_SHOP_CAR;
                msg.arg2 = posi;
                sendHandlerMessage(msg);
            }
        }).start();
    }

    /**
     * 获取购物车列表
     */
    private void getShopCarList() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The list is loaded on a worker thread. The handler then swaps it in and builds
                // a new adapter over it.
                List<UserShopCarModel> result = LocalDataManager.getInstance(getPageContext()).getShopCarWorks();
                Message msg = new Message();
                msg.what = GET_SHOP_CAR_LIST;
                msg.obj = result;
                sendHandlerMessage(msg);
            }
        }).start();
    }

    /**
     * 显示删除确认对话框
     *
     * @param posi 位置
     */
    private void showDeleteHintDialog(final int posi) {
        DialogHelper.showCaptureTipDialog(getPageContext(), getString(R.string.is_del), new DialogClickListener() {

            @Override
            public void onClick(Dialog dialog, View v) {
                dialog.dismiss();
                deleteShopCar(posi);
            }
        }, new DialogClickListener() {

            @Override
            public void onClick(Dialog dialog, View v) {
                dialog.dismiss();
            }
        }, true);
    }

    @Override
    public void adapterViewClick(int position, View view) {
        switch (view.getId()) {
            case R.id.img_siusc_del:
                showDeleteHintDialog(position);
                break;
            case R.id.tv_siusc_order:
                UserShopCarModel wjhWorkModel = list.get(position);
                // Copies the row field by field into a SureOrderGoodsModel, mapping work_img to
                // cover_img, work_module_name to module_name and work_page_num to page_num, then
                // starts the order screen for a result.
                SureOrderGoodsModel model = new SureOrderGoodsModel();
                model.setType(wjhWorkModel.getType());
                model.setWork_id(wjhWorkModel.getWork_id());
                model.setProduct_id(wjhWorkModel.getProduct_id());
                model.setBuy_num(wjhWorkModel.getBuy_num());
                model.setCover_img(wjhWorkModel.getWork_img());
                model.setModule_name(wjhWorkModel.getWork_module_name());
                model.setPage_num(wjhWorkModel.getWork_page_num());
                model.setPrice(wjhWorkModel.getPrice());
                model.setWork_name(wjhWorkModel.getWork_name());
                model.setProduct_template_id(wjhWorkModel.getProduct_template_id());
                Intent intent = new Intent(getPageContext(), SureOrderActivity.class);
                intent.putExtra("model", model);
                startActivityForResult(intent, SURE_ORDER);
                break;
            default:
                break;
        }
    }

    @Override
    public void initListeners() {

    }

    @Override
    public boolean initOnCreate() {
        setPageTitle(R.string.my_shop_car);
        return false;
    }

    @Override
    public void initValues() {

    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.view_common_listview, null);
        listView = (ListView) getViewByID(view, R.id.view_lv_common);
        return view;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code that returns RESULT_OK, SURE_ORDER included, triggers a full reload of
        // the list.
        if (resultCode == RESULT_OK) {// 返回结果
            getShopCarList();
        }
    }

    @Override
    public void onPageLoad() {
        getShopCarList();
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // Dismisses any dialog before handling either message.
        ToastDialogUtils.getInstance().dismissDialog();
        switch (msg.what) {
            case GET_SHOP_CAR_LIST:
                list = (List<UserShopCarModel>) msg.obj;
                // An empty result only switches the load state to NODATA. The adapter is built and
                // attached only when there is at least one item.
                if (list.size() == 0) {
                    changeLoadState(LoadState.NODATA);
                } else {
                    changeLoadState(LoadState.SUCCESS);
                    adapter = new UserShopCarAdapter(getPageContext(), list);
                    listView.setAdapter(adapter);
                }
                break;
            case DELETE_SHOP_CAR:
                // arg2 is an int, so List.remove(int) drops by index. With 3 items and posi 1, the
                // middle item goes and 2 remain, and when the last one goes the state turns
                // NODATA.
                list.remove(msg.arg2);
                adapter.notifyDataSetChanged();
                if (list.size() == 0) {
                    changeLoadState(LoadState.NODATA);
                }
                break;
            default:
                break;
        }
    }
}
