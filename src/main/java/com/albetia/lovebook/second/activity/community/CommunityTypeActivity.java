/*
 * Standalone page that asks whether a new topic is an image or a video post, then opens
 * CommunityAddActivity with type "1" or "2" and closes itself. onResume and onPause forward to
 * MobclickAgent for analytics.
 */
package com.albetia.lovebook.second.activity.community;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.lovebook.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 圈子·选择话题类型页面
 * 
 */
public class CommunityTypeActivity extends BaseActivity implements View.OnClickListener {
	private TextView imgTextView, videoTextView;

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.second_activity_community_type, null);
		imgTextView = (TextView) getViewByID(view, R.id.tv_type_img);
		videoTextView = (TextView) getViewByID(view, R.id.tv_type_video);
		return view;
	}

	@Override
	public void initValues() {
		setPageTitle(R.string.topic_type);
	}

	@Override
	public void initListeners() {
		imgTextView.setOnClickListener(this);
		videoTextView.setOnClickListener(this);
	}

	@Override
	public void processHandlerMsg(Message msg) {

	}

	@Override
	public void onClick(View v) {
		// Only the two type views register this listener, so in practice one of the two type
		// values is always set.
		Intent intent=new Intent();
		intent.setClass(getPageContext(), CommunityAddActivity.class);
		switch (v.getId()) {
		case R.id.tv_type_img:
			intent.putExtra("type", "1");
			break;
		case R.id.tv_type_video:
			intent.putExtra("type", "2");
			break;
		default:
			break;
		}
		startActivity(intent);
		// Finishes after starting the add page, so going back from it skips this chooser.
		finish();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// MobclickAgent.onResume and onPause are called as a pair to track the page session.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
