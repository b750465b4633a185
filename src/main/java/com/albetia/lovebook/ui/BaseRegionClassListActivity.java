/*
 * Walks the user down a region hierarchy one level at a time and returns the chosen path to the
 * calling activity. loadRegions fetches the children of parentId for the current step on a worker
 * thread. processHandlerMsg then caches that list in the matching regionsLevel field and shows it
 * through a new RegionAdapter. Item clicks advance step and either reuse a cached level or fetch
 * again, while the top-bar back view and the hardware back key go up a level by refilling items
 * from the cache. The selection goes back in type_id and type_name, and the activity finishes,
 * when a deeper level comes back empty, when the user picks at step 3, or when flag_mark is not 0.
 */
package com.albetia.lovebook.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.ui.BaseActivity2;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.LoveBookApi;
import com.albetia.lovebook.ui.adapter.RegionAdapter;
import com.albetia.lovebook.ui.listener.IdNameItem;
import com.albetia.lovebook.ui.model.RegionModel;

import java.util.ArrayList;
import java.util.List;

public class BaseRegionClassListActivity extends BaseActivity2 {

    private TextView backView;
    private ListView listView;
    /**
     * Current depth in the hierarchy: it is sent with each fetch and picks which cache and which
     * selection slot apply. It starts at 1, so the first fetch asks for step 1 under parentId "1",
     * and clicks in address mode raise it to at most 3.
     */
    private int step = 1;
    private RegionAdapter adapter;
    /**
     * Id whose children the next fetch asks for; each click in address mode at steps 0 to 2
     * replaces it with the clicked item's id before loading.
     */
    private String parentId = "1";
    /**
     * Written by the worker thread in loadRegions and read by processHandlerMsg only after the
     * message is posted; null means parsing failed.
     */
    private List<RegionModel> fetchedRegions;
    /**
     * Per-step caches of the last non-empty list fetched at that step value. Back navigation and a
     * repeated pick of the same parent redisplay them without a network call.
     */
    private List<RegionModel> regionsLevel0;
    private List<RegionModel> regionsLevel1;
    private List<RegionModel> regionsLevel2;
    private List<RegionModel> regionsLevel3;
    /**
     * The list the adapter displays. It is replaced by a new list on each non-empty fetch, and
     * otherwise cleared and refilled in place so notifyDataSetChanged shows the change.
     */
    private List<IdNameItem> items;
    /**
     * Ids and names chosen at each step, joined with commas into typeId and typeName when a result
     * is returned; the ids also decide whether a repeated pick can reuse a cache.
     */
    private String selectedId0 = "";
    private String selectedId1 = "";
    private String selectedId2 = "";
    private String selectedId3 = "";
    private String name0 = "";
    private String name1 = "";
    private String name2 = "";
    private String name3 = "";
    private String typeId = "";
    private String typeName = "";
    /**
     * Taken from the flag_mark extra: 0 drills through levels to build an address, and any other
     * value returns the first tapped item directly.
     */
    private int flagMark = 0;

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_region_class_list, null);
        listView = (ListView) getViewByID(view, R.id.listview);
        return view;
    }

    @Override
    public void initValues() {
        listView.setBackgroundColor(getResources().getColor(R.color.background));
        listView.setDivider(getResources().getDrawable(R.color.background));
        listView.setDividerHeight(2);
    }

    @Override
    public boolean initOnCreate() {
        flagMark = getIntent().getIntExtra("flag_mark", 0);
        String title = "";
        // Any flag value other than 0 or 1 leaves the page title empty.
        switch (flagMark) {
            case 0:
                title = getString(R.string.address_list);
                break;
            case 1:
                title = getString(R.string.goods_country);
                break;
            default:
                break;
        }
        setPageTitle(title);
        DefaultTopViewManager baseTopManager = (DefaultTopViewManager) getTopManager().getTopViewManager();
        backView = baseTopManager.getBackView();
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Step 1 leaves the page, while steps 2 and 3 go up one level by showing the
                // previous step's cached list. If that cache is empty, step stays unchanged.
                switch (step) {
                    case 1:
                        finish();
                        break;
                    case 2:
                        if (items != null && items.size() > 0) {
                            items.clear();
                        }
                        if (regionsLevel1 != null && regionsLevel1.size() > 0) {
                            items.addAll(regionsLevel1);
                            adapter.notifyDataSetChanged();
                            step = 1;
                        }
                        break;
                    case 3:
                        if (items != null && items.size() > 0) {
                            items.clear();
                        }
                        if (regionsLevel2 != null && regionsLevel2.size() > 0) {
                            items.addAll(regionsLevel2);
                            adapter.notifyDataSetChanged();
                            step = 2;
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        return false;
    }

    @Override
    public void onPageLoad() {
        loadRegions();
    }

    private void loadRegions() {
        // The first level shows no dialog here, while deeper levels show a loading dialog that
        // processHandlerMsg dismisses when the result arrives.
        if (step != 1) {
            ToastDialogUtils.getInstance().showDialogRes(getPageContext(), R.string.hh_loading, false);
        }
        // Clearing before the fetch keeps the previous level's rows from staying on screen while
        // the next level loads.
        if (items != null && items.size() > 0) {
            items.clear();
            adapter.notifyDataSetChanged();
        }
        // Network call and parsing run off the UI thread, and the result is handed over through
        // fetchedRegions and message 0.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 调用线程获取数据
                String result = LoveBookApi.getAddressAreaList(parentId, step);
                // 解析数据
                fetchedRegions = JsonUtils.parseList("code", "result", RegionModel.class, result, true);
                // 通知handler处理数据
                sendHandlerMessage(0);
            }
        }).start();
    }

    @Override
    public void initListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row is read before any state changes, because the cache refill or
                // loadRegions below clears items.
                String itemName = items.get(position).getName();
                String itemId = items.get(position).getID();
                // In address mode, steps 0 to 2 advance one level and return without finishing,
                // and step 3 builds the full four-part result.
                if (flagMark == 0) {
                    switch (step) {
                        case 0:
                            step++;
                            parentId = itemId;
                            // A repeat pick of the same parent, with a non-empty cache, redisplays
                            // regionsLevel1 instead of fetching. For example, picking x, going
                            // back and picking x again skips the request, while picking y reloads.
                            if (selectedId0.equals(itemId) && regionsLevel1 != null && regionsLevel1.size() > 0) {
                                if (items != null && items.size() > 0) {
                                    items.clear();
                                }
                                items.addAll(regionsLevel1);
                                adapter.notifyDataSetChanged();
                            } else {
                                loadRegions();
                            }
                            // The selection is recorded after the cache check, because the check
                            // compares against the previous pick.
                            selectedId0 = itemId;
                            name0 = itemName;
                            return;
                        case 1:
                            step++;
                            parentId = itemId;
                            if (selectedId1.equals(itemId) && regionsLevel2 != null && regionsLevel2.size() > 0) {
                                if (items != null && items.size() > 0) {
                                    items.clear();
                                }
                                items.addAll(regionsLevel2);
                                adapter.notifyDataSetChanged();
                            } else {
                                loadRegions();
                            }
                            selectedId1 = itemId;
                            name1 = itemName;
                            return;
                        case 2:
                            step++;
                            parentId = itemId;
                            if (selectedId2.equals(itemId) && regionsLevel3 != null && regionsLevel3.size() > 0) {
                                if (items != null && items.size() > 0) {
                                    items.clear();
                                }
                                items.addAll(regionsLevel3);
                                adapter.notifyDataSetChanged();
                            } else {
                                loadRegions();
                            }
                            selectedId2 = itemId;
                            name2 = itemName;
                            return;
                        case 3:
                            selectedId3 = itemId;
                            name3 = itemName;
                            // Example: picks a, b, c and d give typeId "a,b,c,d", with the
                            // matching names in typeName.
                            typeId = selectedId0 + "," + selectedId1 + "," + selectedId2 + "," + selectedId3;
                            typeName = name0 + "," + name1 + "," + name2 + ","
                                    + name3;
                            Intent intent = new Intent();
                            intent.putExtra("type_id", typeId);
                            intent.putExtra("type_name", typeName);
                            setResult(Activity.RESULT_OK, intent);
                            // break leads to the finish call below, unlike the return used in the
                            // earlier cases.
                            break;
                        default:
                            return;
                    }
                } else {
                    // Other modes return the single tapped item, with no drilling down.
                    Intent intent = new Intent();
                    intent.putExtra("type_id", itemId);
                    intent.putExtra("type_name", itemName);
                    setResult(Activity.RESULT_OK, intent);
                }
                finish();
            }
        });
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // Dismissed for every message, which also clears the dialog that loadRegions shows at
        // deeper steps.
        ToastDialogUtils.getInstance().dismissDialog();
        switch (msg.what) {
            case 0:
                if (fetchedRegions == null) {
                    changeLoadState(LoadState.FAILED);
                } else {
                    if (fetchedRegions.size() == 0) {
                        // An empty list at step 0 is a no-data page. An empty deeper level means
                        // the last pick has no children, so the picks made so far are returned.
                        if (step == 0) {
                            changeLoadState(LoadState.NODATA);
                        } else {
                            // 没有下级地区时直接返回已选择的结果
                            switch (step) {
                                // Only the selections made before this step are joined: at step 3
                                // with picks a, b and c, typeId is "a,b,c".
                                case 1:
                                    typeId = selectedId0;
                                    typeName = name0;
                                    break;
                                case 2:
                                    typeId = selectedId0 + "," + selectedId1;
                                    typeName = name0 + "," + name1;
                                    break;
                                case 3:
                                    typeId = selectedId0 + "," + selectedId1 + "," + selectedId2;
                                    typeName = name0 + "," + name1 + "," + name2;
                                    break;
                                case 4:
                                    typeId = selectedId0 + "," + selectedId1 + "," + selectedId2 + "," + selectedId3;
                                    typeName = name0 + "," + name1 + "," + name2 + ","
                                            + name3;
                                    break;
                                default:
                                    break;
                            }
                            Intent intent = new Intent();
                            intent.putExtra("type_id", typeId);
                            intent.putExtra("type_name", typeName);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    } else {
                        changeLoadState(LoadState.SUCCESS);
                        // A copy is cached under the step of this fetch so back navigation can
                        // restore it.
                        switch (step) {
                            case 0:
                                regionsLevel0 = new ArrayList<>();
                                regionsLevel0.addAll(fetchedRegions);
                                break;
                            case 1:
                                regionsLevel1 = new ArrayList<>();
                                regionsLevel1.addAll(fetchedRegions);
                                break;
                            case 2:
                                regionsLevel2 = new ArrayList<>();
                                regionsLevel2.addAll(fetchedRegions);
                                break;
                            case 3:
                                regionsLevel3 = new ArrayList<>();
                                regionsLevel3.addAll(fetchedRegions);
                                break;
                            default:
                                break;
                        }
                        // A fresh list and adapter per fetch; later cache refills mutate this list
                        // and notify this adapter.
                        items = new ArrayList<>();
                        items.addAll(fetchedRegions);
                        adapter = new RegionAdapter(getPageContext(), items);
                        listView.setAdapter(adapter);
                    }
                }
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down event of the back key is handled, and it is always consumed. Steps 0
        // and 1 finish, steps 2 and 3 go up a level from the cache like the top-bar back view, and
        // other steps do nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == 0) {
            switch (step) {
                case 0:
                case 1:
                    finish();
                    break;
                case 2:
                    if (items != null && items.size() > 0) {
                        items.clear();
                    }
                    if (regionsLevel1 != null && regionsLevel1.size() > 0) {
                        items.addAll(regionsLevel1);
                        adapter.notifyDataSetChanged();
                        step = 1;
                    }
                    break;
                case 3:
                    if (items != null && items.size() > 0) {
                        items.clear();
                    }
                    if (regionsLevel2 != null && regionsLevel2.size() > 0) {
                        items.addAll(regionsLevel2);
                        adapter.notifyDataSetChanged();
                        step = 2;
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
