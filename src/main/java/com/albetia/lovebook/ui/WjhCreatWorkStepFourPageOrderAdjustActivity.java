/*
 * Lets the user reorder a work's pages in a grid by tapping two cells to swap them, then returns
 * the reordered list to the caller. The page list arrives in the "list" intent extra and is shared
 * with WorkPageOrderAdapter, so in-place edits appear after notifyDataSetChanged. Tap state lives
 * in selectedPosition and each model's is_choose flag. The top-bar save button sends the list back
 * with RESULT_OK.
 */
package com.albetia.lovebook.ui;

import android.content.Intent;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.ui.adapter.WorkPageOrderAdapter;
import com.albetia.lovebook.ui.model.WjhWorkDetailsModel;

import java.util.ArrayList;

/**
 * 功能:调整作品图片排序
 * 文件名：com.albetia.lovebook.ui.WjhCreatWorkStepFourPageOrderAdjustActivity.java
 */
public class WjhCreatWorkStepFourPageOrderAdjustActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private GridView gridView;
    private WorkPageOrderAdapter adapter;
    private ArrayList<WjhWorkDetailsModel> pageList;
    /**
     * Index of the first tapped cell waiting for a partner, or -1 when none; only indexes 2 and
     * above are ever stored.
     */
    private int selectedPosition = -1;

    @Override
    public void initListeners() {
        // gridView is assigned in initView, so this must run after initView or it fails on null.
        gridView.setOnItemClickListener(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void initValues() {
        // 设置标题
        setPageTitle(R.string.page_order_adjust);
        // The cast assumes the top manager is a DefaultTopViewManager.
        DefaultTopViewManager manager = (DefaultTopViewManager) getTopManager().getTopViewManager();
        TextView textView = manager.getMoreView();
        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.choose_yes, 0, 0, 0);
        textView.setText(R.string.save);
        textView.setCompoundDrawablePadding(DensityUtils.dip2px(getPageContext(), 5.0F));
        textView.setTextColor(ContextCompat.getColor(getPageContext(), R.color.main_base_color));
        manager.getTitleView().setTextColor(ContextCompat.getColor(getPageContext(), R.color.text_brown));
        // Clicks anywhere on the more layout reach onClick, which matches the hh_ll_top_more id.
        manager.getMoreLayout().setOnClickListener(this);
        // 获取传过来的数据集合
        pageList = (ArrayList<WjhWorkDetailsModel>) getIntent().getSerializableExtra("list");
        // 创建适配器
        adapter = new WorkPageOrderAdapter(getPageContext(), pageList);
        gridView.setAdapter(adapter);
    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_wjh_creat_work_step_four_page_order_adjust, null);
        gridView = (GridView) getViewByID(view, R.id.gv_cwsfpoa);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hh_ll_top_more:
                //点击了保存，将当前的集合返回
                Intent intent = new Intent();
                // The same list object is returned, with swapped positions and swapped page_order
                // values.
                intent.putExtra("list", pageList);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The first two cells ignore taps and always keep their places.
        if (position == 0 || position == 1) {
            // 前两项不参与排序调整
        } else {
            // A first tap marks the cell with is_choose "1", tapping it again clears it, and
            // tapping a different cell swaps the two.
            if (selectedPosition == -1) {
                selectedPosition = position;
                pageList.get(position).setIs_choose("1");
            } else if (selectedPosition == position) {
                selectedPosition = -1;
                pageList.get(position).setIs_choose("0");
            } else {
                //将之前选择的item更改状态
                WjhWorkDetailsModel model1 = pageList.get(selectedPosition);
                model1.setIs_choose("0");
                //将后选择的item更改状态
                WjhWorkDetailsModel model2 = pageList.get(position);
                model2.setIs_choose("0");
                //对调两个页面集合中的排序
                String string = model1.getPage_order();
                model1.setPage_order(model2.getPage_order());
                model2.setPage_order(string);

                // Example with selectedPosition 2 and position 5: add then remove at 2 leaves
                // model2 at 2, and add then remove at 5 leaves model1 at 5, with the size
                // unchanged.
                pageList.add(selectedPosition, model2);
                pageList.remove(selectedPosition + 1);
                pageList.add(position, model1);
                pageList.remove(position + 1);
                // Cleared so the next tap starts a new pair.
                selectedPosition = -1;
            }
            //更新数据
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void processHandlerMsg(Message msg) {
    }
}
