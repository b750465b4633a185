/*
 * Placeholder data fragment: initOnCreate returns false, initView returns null, and every other
 * hook is empty, so it fetches and shows no content of its own.
 */
package com.albetia.lovebook.ui.frag;

import android.os.Message;
import android.view.View;

import com.albetia.hhbaseutils.frag.HHBaseDataFragment;

/**
 * 
 * 社区
 *
 */
public class CommunityFragment extends HHBaseDataFragment{

	@Override
	public boolean initOnCreate() {
		return false;
	}

	@Override
	public void onPageLoad() {
		
	}

	@Override
	public View initView() {
		return null;
	}

	@Override
	public void initValues() {
		
	}

	@Override
	public void initListeners() {
		
	}

	@Override
	public void processHandlerMsg(Message msg) {
		
	}
}
