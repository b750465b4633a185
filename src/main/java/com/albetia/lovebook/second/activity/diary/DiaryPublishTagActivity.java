/*
 * Lets the user type a new tag or pick an earlier one, and returns it as a "tag" string extra with
 * RESULT_OK, the key the publish pages read. initValues resets the length counter and starts a
 * background fetch of history tags. On success the list goes into tagList, and a GET_HISTORY
 * message makes processHandlerMsg show the list and its heading. As the user types,
 * afterTextChanged keeps the length counter up to date.
 */
package com.albetia.lovebook.second.activity.diary;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.DiaryApi;
import com.albetia.lovebook.api.JsonUtils;
import com.albetia.lovebook.second.adapter.diary.DiaryPublishTagHistoryAdapter;
import com.albetia.lovebook.second.model.diary.DiaryHistoryTagModel;
import com.albetia.lovebook.util.UserPrefs;

import java.util.List;

/**
 * 发布标签页面
 */
public class DiaryPublishTagActivity extends BaseActivity implements TextWatcher,View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Handler code posted once the history tag list has been parsed.
	 */
	private static final int GET_HISTORY = 0;
	private EditText contentEditText;
	private TextView lengthTextView,addTextView,historyTagTextView;
	private ListView historyTagListView;
	/**
	 * Written by the worker thread, then read on the UI thread by processHandlerMsg and
	 * onItemClick; it stays null until a fetch succeeds.
	 */
	private List<DiaryHistoryTagModel> tagList;
	private DiaryPublishTagHistoryAdapter historyTagadapter;
	
	/**获取历史标签*/
	private void getHistoryTagList() {
		final String userId = UserPrefs.getUserId(getPageContext());
		new Thread(new Runnable() {
			@Override
			public void run() {
				String json = DiaryApi.getJournalTagsList(userId);
				int code = JsonUtils.parseCode(json);
				// For any code other than 100 nothing is posted, so no error is shown and the
				// history views keep whatever visibility the layout gives them.
				if (code == 100) {
					tagList = JsonParseUtils.parseList("code", "result", DiaryHistoryTagModel.class, json, true);
					Message obtain = getNewHandlerMessage();
					obtain.what = GET_HISTORY;
					sendHandlerMessage(obtain);
				}
			}
		}).start();
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The counter uses the trimmed text, so " love " shows 4 and text made only of spaces
		// shows 0.
		String tagContent = s.toString().trim();
		int length = 0;
		if (!TextUtils.isEmpty(tagContent)) {
			length = tagContent.length();
		}
		// The count is turned into a string before it is passed to the format resource.
		String format = String.format(getString(R.string.dpt_format_tag_length), ""+length);
		lengthTextView.setText(format);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		
	}

	@Override
	public void initListeners() {
		addTextView.setOnClickListener(this);
		historyTagListView.setOnItemClickListener(this);
		contentEditText.addTextChangedListener(this);
	}

	@Override
	public void initValues() {
		setPageTitle(R.string.dpt_add_tag);
		String format = String.format(getString(R.string.dpt_format_tag_length), "0");
		lengthTextView.setText(format);
		getHistoryTagList();
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.second_activity_diary_publish_tag, null);
		contentEditText = (EditText) getViewByID(view, R.id.et_sdpt_content);
		lengthTextView = (TextView) getViewByID(view, R.id.tv_sdpt_content_length);
		addTextView = (TextView) getViewByID(view, R.id.tv_sdpt_add);
		historyTagTextView = (TextView) getViewByID(view, R.id.tv_sdpt_history_tag);
		historyTagListView = (ListView) getViewByID(view, R.id.lv_sdpt_history_tag);
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_sdpt_add) {
			// The trimmed text is returned; empty or whitespace-only input shows a hint and keeps
			// the page open.
			String tag = contentEditText.getText().toString().trim();
			if (TextUtils.isEmpty(tag)) {
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.dpt_tag_hint);
			}else {
				Intent intent = new Intent();
				intent.putExtra("tag", tag);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// position indexes tagList directly, because processHandlerMsg built the list's adapter
		// from that same list.
		intent.putExtra("tag", tagList.get(position).getJournal_tags());
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before,int count) {
		
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// dismissDialog runs for every message, before the switch.
		ToastDialogUtils.getInstance().dismissDialog();
		switch (msg.what) {
		case GET_HISTORY:
			historyTagListView.setVisibility(View.VISIBLE);
			historyTagTextView.setVisibility(View.VISIBLE);
			historyTagadapter = new DiaryPublishTagHistoryAdapter(getPageContext(), tagList);
			historyTagListView.setAdapter(historyTagadapter);
			break;

		default:
			break;
		}
	}


}
