/*
 * A search screen that swaps the base top bar for a search box and lists the matching team members
 * below it. Pressing Enter, checked on key up, hides the keyboard and trims the text. It then
 * either warns that the text is empty or clears the old results and starts searchGroups. That
 * method shows a blocking dialog and queries on a worker thread. It posts message 0 with the
 * response code in arg1 and, for code 100 only, the parsed list in obj. processHandlerMsg appends
 * that list to results and refreshes the adapter. initValues uses listView, so initView must have
 * run before it.
 */
package com.albetia.lovebook.ui;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.DeviceUtils;
import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.LoveBookApi;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.ui.adapter.MyTeamAdapter;
import com.albetia.lovebook.ui.model.WjhMyTeamModel;

import java.util.ArrayList;
import java.util.List;

public class WjhBusinessManagerSearchActivity extends BaseActivity implements View.OnClickListener {

	private MyTeamAdapter adapter;
	private ListView listView;
	/**
	 * The same list instance is handed to MyTeamAdapter, so clearing or filling it and then
	 * calling notifyDataSetChanged is how the rows change; it is created once in initValues.
	 */
	private List<WjhMyTeamModel> results;
	private EditText searchEdit;
	private ImageView backButton;
	private View topView;

	/**
	 * Shows a blocking dialog and then queries on a worker thread. Matches are passed in the message
	 * and appended to results, with the adapter notified, in processHandlerMsg.
	 */
	private void searchGroups(final String keywords) {

		final String userId = UserPrefs.getUserId(getPageContext());
		ToastDialogUtils.getInstance().showPersistentDialog(getPageContext(), R.string.geting_info);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String searchBusiness = LoveBookApi.searchBusiness(userId, keywords);
				int code = com.albetia.lovebook.api.JsonUtils.parseCode(searchBusiness);
				Message msg = getNewHandlerMessage();
				msg.what = 0;
				msg.arg1 = code;
				// The list is parsed only on success; for other codes obj stays null, and
				// processHandlerMsg reads obj only for 100.
				if (code == 100) {
					List<WjhMyTeamModel> itemList = JsonParseUtils.parseList("code", "result", WjhMyTeamModel.class, searchBusiness, true);
					msg.obj = itemList;
				}
				sendHandlerMessage(msg);
			}
		}).start();

	}

	@Override
	public void initListeners() {
		backButton.setOnClickListener(this);
		searchEdit.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Filtering on ACTION_UP means one Enter press starts one search rather than one
				// for the down event and one for the up event.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
					String key = searchEdit.getText().toString().trim();
					InputMethodManager manager = (InputMethodManager) getPageContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (manager.isActive()) {
						manager.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}

					// Because the text was trimmed, input of only spaces counts as empty and shows
					// the prompt toast instead of searching.
					if (TextUtils.isEmpty(key)) {
						ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.kws_input_search_key_words);
					} else {
						// Old rows are dropped and the list refreshed before the request, so the
						// results of an earlier search are not shown while the new one is loading.
						results.clear();
						adapter.notifyDataSetChanged();
						searchGroups(key);
					}
				}
				// Returning false leaves the key event unconsumed, so the EditText still applies
				// its default key handling.
				return false;
			}
		});
	}

	@Override
	public void initValues() {
		// The default top bar contents are removed so that only the inflated search bar remains in
		// that layout.
		getBaseTopLayout().removeAllViews();
		topView = View.inflate(getPageContext(), R.layout.include_search_top, null);
		searchEdit = getViewByID(topView, R.id.et_search);
		backButton = getViewByID(topView, R.id.iv_search_back);
		// The bar is full width and 48 dp high, converted to pixels for the current screen
		// density.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(getPageContext(), 48));
		topView.setLayoutParams(params);
		getBaseTopLayout().addView(topView);
		results = new ArrayList<WjhMyTeamModel>();
		adapter = new MyTeamAdapter(getPageContext(), results);
		listView.setAdapter(adapter);
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.wjh_include_listview, null);
		listView = getViewByID(view, R.id.lv_common);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener; the keyboard is hidden before the
		// screen closes.
		if (v.getId() == R.id.iv_search_back) {
			DeviceUtils.hideKeyboard(getPageContext(), v);
			finish();
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Closes the persistent dialog opened by searchGroups, whatever the result.
		ToastDialogUtils.getInstance().dismissDialog();
		if (msg.what == 0) {
			int code = msg.arg1;
			switch (code) {
			case 100:
				@SuppressWarnings("unchecked")
				List<WjhMyTeamModel> itemList = (List<WjhMyTeamModel>) msg.obj;
				// Matches are appended to results, which was emptied when the search began.
				results.addAll(itemList);
				adapter.notifyDataSetChanged();
				break;
			case -1:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.hh_net_error);
				break;
			default:
				// Any code other than 100 or -1 is treated as no matches.
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.hh_no_data);
				break;
			}
		}

	}
}
