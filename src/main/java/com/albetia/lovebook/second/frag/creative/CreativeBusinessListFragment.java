/*
 * Shows a two-pane catalogue: a list of product classes of type "2" and a two-column grid of the
 * selected class's products. onPageLoad fetches the classes on a background thread and posts only
 * the result code, which processHandlerMsg turns into a load state. initValues needs the class
 * list already loaded; it selects the first class and requests that class's products. Each class
 * tap re-marks the selection and requests again. Every product request carries an increasing id,
 * and the handler drops any reply whose id is not the latest, so a slow reply for an earlier class
 * cannot overwrite the current grid.
 */
package com.albetia.lovebook.second.frag.creative;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.adapter.ImageGridAdapter;
import com.albetia.hhbaseutils.fragment.BaseDataFragment;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.view.refreshlist.HHRefreshListView;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.DiaryApi;
import com.albetia.lovebook.api.LoveBookApi;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.second.activity.product.ProductTypeDetailsActivity;
import com.albetia.lovebook.second.adapter.creative.CreativeBusinessListAdapter;
import com.albetia.lovebook.second.adapter.creative.CreativeProductClassAdapter;
import com.albetia.lovebook.second.model.creative.CreativeProductClassModel;
import com.albetia.lovebook.second.model.creative.CreativeTypeModel;
import com.albetia.lovebook.second.model.print.PrintTypeModel;

import java.util.ArrayList;
import java.util.List;

public class CreativeBusinessListFragment extends BaseDataFragment implements OnItemClickListener {
    private ListView classListView;
    private HHRefreshListView productListView;
    private TextView stateTextView;
    /**
     * Written by the class-list thread and read later on the UI thread; it must hold at least one
     * entry when initValues runs, since that method reads index 0.
     */
    private List<CreativeProductClassModel> classList;
    /**
     * Products shown in the grid; one instance is cleared and refilled on a first-page result and
     * appended to on later pages, and the grid's click handler indexes into it.
     */
    private List<PrintTypeModel> list;
    /**
     * Page most recently received from a product request: null for a network error, empty for no
     * data.
     */
    private List<PrintTypeModel> tempList;
    private CreativeProductClassAdapter classAdapter;
    private CreativeBusinessListAdapter adapter;
    private ImageGridAdapter multiAdapter;
    private View mFooterView;
    private static final int GET_CLASS_LIST = 0;
    private static final int GET_PRODUCT_LIST = 1;
    /**
     * Page number sent with the next product request; while it is 1 a result replaces the grid,
     * otherwise it is appended.
     */
    private int pageIndex = 1;
    /**
     * Compared with 30 to decide whether the loading footer is kept or added after a result, or
     * removed.
     */
    private int pageCount = 0;
    private int visibleCount = 0;
    /**
     * Class whose products are requested; set from the first class in initValues and from the
     * tapped class in onItemClick.
     */
    private String classId = "0";
    /**
     * Counter stamped on each product request; only the reply carrying the current value is
     * processed.
     */
    private int productRequestId = 0;

    @Override
    public boolean initOnCreate() {
        // Clears the top bar supplied by the base fragment so this page shows none.
        getBaseTopLayout().removeAllViews();
        return false;
    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.second_fragment_creative_business_list, null);
        classListView = getViewByID(view, R.id.lv_sfcbl_class);
        productListView = getViewByID(view, R.id.rlv_sfcbl_product);
        stateTextView = getViewByID(view, R.id.tv_sfcbl_state);
        return view;
    }

    @Override
    public void initValues() {
        classAdapter = new CreativeProductClassAdapter(getPageContext(), classList);
        // Marks the first class as chosen before the list is shown; after any tap onItemClick
        // keeps exactly one entry at "1".
        classList.get(0).setIsChooseIgnore("1");
        classListView.setAdapter(classAdapter);
        classId = classList.get(0).getProduct_class_id();
        // Loads the first class's products immediately, so the product pane fills without a tap.
        getProductList();
    }

    @Override
    public void initListeners() {
        classListView.setOnItemClickListener(this);
    }

    /**
     * 获取分类列表
     */
    private void getClassList() {
        final String userId = UserPrefs.getUserId(getPageContext());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Asks for classes of type "2"; the parsed list is stored in the field before the
                // message is posted, so it is in place when the handler reacts to the code.
                String json = DiaryApi.getProductClassList(userId, "2");
                classList = JsonUtils.parseList("code", "result", CreativeProductClassModel.class, json, true);
                int code = com.albetia.lovebook.api.JsonUtils.parseCode(json);
                Message msg = getNewHandlerMessage();
                msg.what = GET_CLASS_LIST;
                msg.arg1 = code;
                sendHandlerMessage(msg);
            }
        }).start();
    }

    /**
     * 根据分类id获取列表
     */
    private void getProductList() {
        final String userId = UserPrefs.getUserId(getPageContext());
        final String requestClassId = classId;
        final int requestPageIndex = pageIndex;
        // The first request, from initValues, carries id 1; if two quick taps then send ids 2 and
        // 3 and reply 2 arrives after 3 was issued, its arg1 no longer matches productRequestId
        // and it is dropped.
        final int requestId = ++productRequestId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // classId and pageIndex are captured when the thread is started, so a later class
                // tap cannot change what this request asks for.
                String json = LoveBookApi.getProductList(userId, "2", requestClassId, requestPageIndex);
                CreativeTypeModel model = JsonUtils.parseObject("code", "result", CreativeTypeModel.class, json, true);
                int code = com.albetia.lovebook.api.JsonUtils.parseCode(json);
                // Code -1 gives null (shown as a network error), 100 gives the parsed product
                // list, and any other code gives an empty list (shown as no data).
                List<PrintTypeModel> pageList = null;
                if (code == -1) {
                    pageList = null;
                } else if (code == 100) {
                    pageList = model.getProduct_list();
                } else {
                    pageList = new ArrayList<PrintTypeModel>();
                }
                // Handed to the UI thread in the message. If two loads overlap, only the most
                // recently started one is shown.
                Message msg = getNewHandlerMessage();
                msg.what = GET_PRODUCT_LIST;
                msg.arg1 = requestId;
                msg.obj = pageList;
                sendHandlerMessage(msg);
            }
        }).start();
    }

    @Override
    public void onPageLoad() {
        getClassList();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Exactly one class ends up flagged "1", the one at the tapped position, so the adapter
        // can highlight it after notifyDataSetChanged.
        for (int i = 0; i < classList.size(); i++) {
            if (i == position) {
                classList.get(i).setIsChooseIgnore("1");
            } else {
                classList.get(i).setIsChooseIgnore("0");
            }
        }
        classAdapter.notifyDataSetChanged();
        classId = classList.get(position).getProduct_class_id();
        // Starts a new request without resetting pageIndex or clearing the grid; the old products
        // stay visible until the reply arrives.
        getProductList();
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // Any progress dialog is dismissed for every message type, before the message is examined.
        ToastDialogUtils.getInstance().dismissDialog();
        switch (msg.what) {
            case GET_CLASS_LIST:
                LoadState state = null;
                // Code -1 is a failure, 100 is success, and every other code is treated as no
                // data.
                switch (msg.arg1) {
                    case -1:
                        state = LoadState.FAILED;
                        break;
                    case 100:
                        state = LoadState.SUCCESS;
                        break;
                    default:
                        state = LoadState.NODATA;
                        break;
                }
                changeLoadState(state);
                break;
            case GET_PRODUCT_LIST:
                // A newer product request has been started since this one, so its data is
                // discarded.
                if (msg.arg1 != productRequestId) {
                    break;
                }
                tempList = (List<PrintTypeModel>) msg.obj;
                if (null != productListView)
                    productListView.onRefreshComplete();
                // Takes the loading footer off unless pageCount is 30; when it is 30 the footer
                // stays, and the first-page branch below adds it only if the list has none.
                if (null != mFooterView && productListView.getFooterViewsCount() > 0 && 30 != pageCount) {
                    productListView.removeFooterView(mFooterView);
                }

                // A failed request hides the grid, which keeps its space, and shows the
                // network-error text in its place.
                if (null == tempList) {
                    productListView.setVisibility(View.INVISIBLE);
                    stateTextView.setVisibility(View.VISIBLE);
                    stateTextView.setText(R.string.hh_net_error);
                } else {
                    if (tempList.size() != 0) {
                        productListView.setVisibility(View.VISIBLE);
                        stateTextView.setVisibility(View.GONE);
                        // The field pageIndex, not the page the request was made for, decides
                        // between replacing and appending.
                        if (pageIndex == 1) {
                            if (null == list) {
                                list = new ArrayList<>();
                            } else {
                                // The existing list is reused and refilled, and a new adapter is
                                // built around it below.
                                list.clear();
                            }
                            list.addAll(tempList);
                            adapter = new CreativeBusinessListAdapter(getPageContext(), list);

                            if (pageCount == 30) {
                                // Adds the footer only when none is attached, inflating it once
                                // and reusing it afterwards.
                                if (productListView.getFooterViewsCount() == 0) {
                                    if (null == mFooterView) {
                                        mFooterView = View.inflate(getPageContext(), R.layout.hh_include_footer, null);
                                    }
                                    productListView.addFooterView(mFooterView);
                                }
                            }
                            // Wraps the item adapter in a grid of 2 columns with 10 dp spacing; a
                            // click opens product details with the id and name of list entry i, so
                            // the position handed in is used directly as an index into list.
                            multiAdapter = new ImageGridAdapter(getContext(), adapter, 2, DensityUtils.dpToPx(getPageContext(), 10.0f), new OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    Intent intent = new Intent(getPageContext(), ProductTypeDetailsActivity.class);
                                    intent.putExtra("product_id", list.get(i).getProduct_id());
                                    intent.putExtra("title", list.get(i).getProduct_name());
                                    startActivity(intent);
                                }
                            });
                            productListView.setAdapter(multiAdapter);
                        } else {
                            // Later pages append to the same list and refresh both the inner
                            // adapter and the grid wrapper so the new items appear.
                            list.addAll(tempList);
                            adapter.notifyDataSetChanged();
                            multiAdapter.refreshData();
                        }
                    } else {
                        // An empty page hides the grid and shows the no-data text; on a later page
                        // this also hides items already loaded.
                        productListView.setVisibility(View.INVISIBLE);
                        stateTextView.setVisibility(View.VISIBLE);
                        stateTextView.setText(R.string.hh_no_data);
                    }
                }
                break;
        }
    }

}
