/*
 * Shows a comment input dialog with a text field, a send button, an optional image grid and a
 * pager area, and passes the typed text and chosen images to an OnSendClickListener. The arguments
 * drive setup: "hint" fills the field, and "tu" turns on the image grid. The grid starts with one
 * "-1" placeholder entry, and tapping it opens the photo picker. Paths picked there come back
 * through onActivityResult and are inserted before the placeholder, up to nine photos, and the
 * adapter's delete callback removes them again. Every newInstance call returns the same static
 * instance, so its text and image list carry over between showings unless they are cleared.
 */
package com.albetia.lovebook.utils.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.lovebook.ui.HHPhotoSelectWithPreviewActivity;
import com.albetia.hhbaseutils.view.HHSelectCircleView;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.adapter.community.GridImageAdapter;
import com.albetia.lovebook.second.imp.OnSendClickListener;
import com.albetia.lovebook.second.model.CommunityCommentGalleryModel;
import com.albetia.lovebook.ui.listener.AdapterItemClickListener;
import com.albetia.lovebook.utils.CommonUtils;

import java.util.ArrayList;

public class CommentDialogFragment extends DialogFragment implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener,
		AdapterItemClickListener {

	/**
	 * Shared instance returned by both newInstance methods, created on first use with
	 * double-checked locking on the class.
	 */
	private static CommentDialogFragment fragment;
	/**
	 * 是否显示图片列表
	 */
	private boolean is_grid_show = false;
	private EditText editText;
	private TextView sendTextView;
	private InputMethodManager inputMethodManager;
	/**
	 * 评论是否有图片
	 */
	private boolean tu;
	private LinearLayout pagerLayout;
	private GridView gridView;
	private GridImageAdapter adapter;
	private Context context;
	private ArrayList<CommunityCommentGalleryModel> list;
	private ImageView imageView;
	/**
	 * 最多 发图片的张数
	 */
	private int tu_pian = 9;
	private OnSendClickListener sendClickListener;
	private View blankView;
	private HHSelectCircleView circleView;
	private ViewPager viewPager;

	/**
	 * Returns the shared instance after replacing its arguments with the given bundle. initValuse
	 * later reads "hint" and "tu" from this bundle, and the send button writes into it.
	 */
	public static CommentDialogFragment newInstance(Bundle bundle) {
		if (fragment == null) {
			synchronized (CommentDialogFragment.class) {
				if (fragment == null) {
					fragment = new CommentDialogFragment();
				}
			}
		}
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Returns the shared instance without touching its arguments, so any bundle set earlier stays
	 * in effect.
	 */
	public static CommentDialogFragment newInstance() {
		if (fragment == null) {

			synchronized (CommentDialogFragment.class) {
				if (fragment == null) {

					fragment = new CommentDialogFragment();
				}

			}

		}

		return fragment;

	}

	public void clean() {
		if (editText != null) {

			editText.setText("");
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, R.style.dialog_fragment);
		// Kept for building the adapter and the picker and preview intents.
		context = this.getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		// ADJUST_RESIZE shrinks the window when the keyboard opens, so the input row stays above
		// it. Colour 0 is fully transparent, so only the inflated layout is drawn.
		getDialog().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		View view = View.inflate(getActivity(), R.layout.item_fc_bottom, null);
		blankView = HHViewHelper.getViewByID(view, R.id.view_comment_blank);
		editText = HHViewHelper.getViewByID(view, R.id.et_comment);
		sendTextView = HHViewHelper.getViewByID(view, R.id.tv_send);
		viewPager = HHViewHelper.getViewByID(view, R.id.viewpager);
		imageView = HHViewHelper.getViewByID(view, R.id.iv_pl_tu);
		gridView = HHViewHelper.getViewByID(view, R.id.gv_ping_lun);
		pagerLayout = HHViewHelper.getViewByID(view, R.id.ll_viewpager);
		circleView = HHViewHelper.getViewByID(view, R.id.scv_viewpager);
		initValuse();

		initListener();
		return view;
	}

	private void initValuse() {
		inputMethodManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// getArguments() must be non-null here. A missing "tu" reads as false, which leaves the
		// image button hidden and list and adapter null.
		editText.setHint(getArguments().getString("hint"));
		tu = getArguments().getBoolean("tu");

		if (tu) {
			imageView.setVisibility(View.VISIBLE);
			list = new ArrayList<CommunityCommentGalleryModel>();
			// "-1"表示添加图片的占位项
			CommunityCommentGalleryModel model = new CommunityCommentGalleryModel();
			model.setComment_big_img("-1");
			list.add(model);
			// Passing this fragment as the AdapterItemClickListener is how adapterViewClick
			// receives delete taps from the grid.
			adapter = new GridImageAdapter(context, list, 4, this);
			gridView.setAdapter(adapter);
		}

	}

	private void initListener() {
		imageView.setOnClickListener(this);
		sendTextView.setOnClickListener(this);
		blankView.setOnClickListener(this);
		// Tapping the field closes the pager and the grid so the keyboard has room.
		editText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if ((pagerLayout.getVisibility() == View.VISIBLE)) {
					pagerLayout.setVisibility(View.GONE);

				}
				if (is_grid_show) {
					gridView.setVisibility(View.GONE);

				}
			}
		});
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The send label is gray while the field is empty and the main colour otherwise.
				// Text made only of spaces counts as non-empty here, though the send handler trims
				// it.
				if (TextUtils.isEmpty(s)) {
					sendTextView.setTextColor(getResources().getColor(
							R.color.gray_text));
				} else {
					sendTextView.setTextColor(getResources().getColor(
							R.color.main_base_color));

				}

			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The placeholder asks the picker for only the remaining slots. The list holds the
				// photos plus one placeholder, so with 3 photos (size 4) it requests 9 - 3 = 6.
				if (list.get(position).getComment_big_img().equals("-1")) {
					Intent intent = new Intent(context,
							HHPhotoSelectWithPreviewActivity.class);
					intent.putExtra("flag_select_count", tu_pian
							- (list.size() - 1));
					// Request code 10000 is matched in onActivityResult.
					startActivityForResult(intent, 10000);
				} else {
					// Any other cell opens the preview. The placeholder is stripped out, and since
					// it always sits after the photos, the tapped position points to the same
					// photo in the filtered list.
					ArrayList<CommunityCommentGalleryModel> arrayList = new ArrayList<>();
					for (int i = 0; i < list.size(); i++) {
						if (!list.get(i).getComment_big_img().equals("-1")) {
							CommunityCommentGalleryModel m = new CommunityCommentGalleryModel();
							m.setComment_big_img(list.get(i)
									.getComment_big_img());
							m.setComment_big_img(list.get(i)
									.getComment_big_img());
							arrayList.add(m);
						}
					}
					CommonUtils.lookBigImg(context, arrayList, position);

				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 10000) {
				ArrayList<String> photo = data
						.getStringArrayListExtra("flag_result");
				// list exists only when "tu" was true.
				if (list != null) {
					for (String string : photo) {
						CommunityCommentGalleryModel model = new CommunityCommentGalleryModel();
						model.setComment_big_img(string);
						// Inserting at size - 1 keeps the placeholder as the last entry.
						list.add(list.size() - 1, model);
					}
					// With nine photos the placeholder would be the tenth entry, so it is dropped
					// and the grid shows no add cell. adapterViewClick puts it back when a photo
					// is deleted.
					if (list.size() > 9) {
						list.remove(list.size() - 1);

					}
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	private void hideSoftInput() {
		if (inputMethodManager == null) {

			inputMethodManager = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	private void showSoftInput() {

		if (inputMethodManager == null) {

			inputMethodManager = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		inputMethodManager.showSoftInput(editText, 0);
	}

	public void setSendClickListener(OnSendClickListener sendClickListener) {
		this.sendClickListener = sendClickListener;
	}

	/**
	 * Dismisses only while the dialog is showing, but always clears the text, so the shared
	 * instance opens empty next time.
	 */
	@Override
	public void dismiss() {
		if (getDialog() != null) {

			if (getDialog().isShowing()) {
				super.dismiss();
			}
		}
		if (editText != null) {

			editText.setText("");
		}
	}

	public void clearEditText() {
		editText.setText("");
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Whichever way the button turns, an open image grid is closed. Turning it off also brings
		// the keyboard back and hides the pager.
		if (is_grid_show) {
			is_grid_show = false;
			gridView.setVisibility(View.GONE);
		}
		if (!isChecked) {
			showSoftInput();
			pagerLayout.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_comment_blank:
			hideSoftInput();
			dismiss();
			break;
		case R.id.iv_pl_tu:
			// The image button toggles the grid. Opening it hides the pager and the keyboard so
			// the grid takes their place.
			if (is_grid_show) {
				is_grid_show = false;
				gridView.setVisibility(View.GONE);
			} else {
				is_grid_show = true;
				pagerLayout.setVisibility(View.GONE);
				hideSoftInput();
				gridView.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tv_send:

			// Nothing happens without a listener. Text that is empty after trimming shows a hint
			// toast. Otherwise the content and the image list go into the arguments bundle, which
			// is handed to the listener. The list is null when "tu" was false and still holds the
			// placeholder when one is present.
			if (sendClickListener != null) {
				String content = editText.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					HHTipUtils.getInstance().showToast(getActivity(),
							R.string.hint_comment);
				} else {
					getArguments().putString("content", content);
					getArguments().putSerializable("list", list);
					sendClickListener.onSendClick(getArguments());
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void adapterViewClick(int position, View view) {

		// A full grid has no placeholder, so one is appended before the tapped photo is removed.
		// Example: with nine photos, tapping index 2 adds a placeholder (10 entries), then index 2
		// is removed, leaving eight photos and the add cell.
		if (!list.get(list.size() - 1).getComment_big_img().equals("-1")) {

			CommunityCommentGalleryModel model = new CommunityCommentGalleryModel();
			model.setComment_big_img("-1");
			list.add(model);
		}
		list.remove(position);
		adapter.notifyDataSetChanged();

	}
}
