/*
 * Hosts three tab fragments under a radio-button bar and switches between them by hiding and
 * showing them rather than replacing them. The requested tab comes from the launching intent, both
 * at creation and on each new intent, and selectTab turns it into a checked radio button. The
 * check-change callback then calls showTab. showTab creates each fragment on first use under the
 * tag "tab" plus its index and keeps it in the fragments array.
 */
package com.albetia.lovebook.second.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.albetia.lovebook.R;
import com.albetia.lovebook.second.frag.MainPageFragment;
import com.albetia.lovebook.second.frag.MainUserCenterFragment;
import com.albetia.lovebook.ui.fragment.InfoListFragment;

/**
 * 主界面：首页、商圈、我的三个标签页。
 * 打开它的页面用 extra "id" 选择标签页（0 首页，1 我的，2 商圈），缺省为首页。
 */
public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {
	/**
	 * The position in this array is the tab index used by the extra, by the fragment cache and in
	 * the tags.
	 */
	private static final int[] TAB_IDS = {R.id.rb_main_home, R.id.rb_main_user, R.id.rb_main_circle};
	private final Fragment[] fragments = new Fragment[TAB_IDS.length];
	private RadioGroup tabGroup;
	/**
	 * Starts at -1 so the first showTab call is never skipped.
	 */
	private int current = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tabs);
		tabGroup = (RadioGroup) findViewById(R.id.rg_main_tabs);
		tabGroup.setOnCheckedChangeListener(this);
		selectTab(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent in step with the latest request.
		setIntent(intent);
		selectTab(intent);
	}

	private void selectTab(Intent intent) {
		int index = intent.getIntExtra("id", 0);
		// Out-of-range values fall back to the home tab; for example, an extra of 5 shows tab 0.
		if (index < 0 || index >= TAB_IDS.length) {
			index = 0;
		}
		RadioButton button = (RadioButton) findViewById(TAB_IDS[index]);
		// setChecked on a button that is already checked fires no change callback, so the tab is
		// shown directly.
		if (button.isChecked()) {
			showTab(index);
		} else {
			button.setChecked(true);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (TAB_IDS[i] == checkedId) {
				showTab(i);
			}
		}
	}

	/** Shows the tab's fragment and hides the others, so each keeps its state between visits. */
	private void showTab(int index) {
		if (index == current) {
			return;
		}
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			if (fragments[i] == null) {
				// Picks up fragments that the FragmentManager restored after recreation, so they
				// are reused instead of being added a second time.
				fragments[i] = manager.findFragmentByTag("tab" + i);
			}
			if (i != index && fragments[i] != null) {
				transaction.hide(fragments[i]);
			}
		}
		if (fragments[index] == null) {
			fragments[index] = newTab(index);
			transaction.add(R.id.fl_main_content, fragments[index], "tab" + index);
		} else {
			transaction.show(fragments[index]);
		}
		// Unlike commit, this does not throw when the state has already been saved, but the change
		// can then be lost.
		transaction.commitAllowingStateLoss();
		current = index;
	}

	/**
	 * Index 0 and any other unexpected value get the home page.
	 */
	private static Fragment newTab(int index) {
		switch (index) {
			case 1:
				return new MainUserCenterFragment();
			case 2:
				return new InfoListFragment();
			default:
				return new MainPageFragment();
		}
	}
}
