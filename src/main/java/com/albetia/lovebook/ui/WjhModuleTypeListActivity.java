/*
 * Paged list of templates for the type given in the intent extra, 30 items per page; tapping an
 * item opens WjhModuleTypeDetailsActivity. BaseListActivity supplies the page number and keeps the
 * loaded items, which onItemClickListener reads back by position.
 */
package com.albetia.lovebook.ui;

import android.content.Intent;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.ui.BaseListActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.LoveBookApi;
import com.albetia.lovebook.ui.adapter.ModuleTypeAdapter;
import com.albetia.lovebook.ui.model.WjhModuleTypeModel;

import java.util.List;

public class WjhModuleTypeListActivity extends BaseListActivity<WjhModuleTypeModel> {

    @Override
    protected BaseAdapter instanceAdapter(List<WjhModuleTypeModel> list) {
        return new ModuleTypeAdapter(getPageContext(), list);
    }

    @Override
    protected List<WjhModuleTypeModel> getListDataInThread(int page) {
        // The module list is parsed from the "result" field, and the type extra is passed through
        // unchanged.
        return JsonParseUtils.parseList("code", "result", WjhModuleTypeModel.class, LoveBookApi.getModuleList(getIntent().getStringExtra("type"), page), true);
    }

    @Override
    protected int getPageSize() {
        return 30;
    }

    @Override
    public void onItemClickListener(int position) {
        Intent intent = new Intent(getPageContext(), WjhModuleTypeDetailsActivity.class);
        intent.putExtra("id", getPageDataList().get(position).getModule_id());
        intent.putExtra("name", getPageDataList().get(position).getModule_name());
        // Type "2" marks the templates as diary ones. The flag travels through the details page to
        // WjhCreatWorkStepOneActivity.
        if ("2".equals(getIntent().getStringExtra("type"))) {
            intent.putExtra("isDiary", true);
        }
        startActivity(intent);
    }

    @Override
    protected void loadActivityInfo() {
        setPageTitle(R.string.module_type);
    }
}
