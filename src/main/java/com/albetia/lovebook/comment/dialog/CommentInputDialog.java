/*
 * Bottom comment composer shown as a dialog fragment and shared through one static instance. Its
 * arguments carry "hint" for the input box and "tu" to turn on picture attachment. When pictures
 * are on, imageList holds the picked picture paths followed by a placeholder entry "-1", which the
 * grid shows as the add tile. Tapping the placeholder opens the photo picker, and onActivityResult
 * inserts the returned paths before the placeholder; tapping a real picture opens the image
 * browser. Send writes the trimmed text and imageList back into the same argument bundle and hands
 * that bundle to the OnSendClickListener.
 */
package com.albetia.lovebook.comment.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.lovebook.ui.HHPhotoSelectWithPreviewActivity;
import com.albetia.hhbaseutils.view.HHSelectCircleView;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.adapter.community.GridImageAdapter;
import com.albetia.lovebook.second.imp.OnSendClickListener;
import com.albetia.lovebook.second.model.CommunityCommentGalleryModel;
import com.albetia.lovebook.ui.listener.AdapterItemClickListener;
import com.albetia.lovebook.util.WorkPageUtils;

import java.util.ArrayList;

public class CommentInputDialog extends DialogFragment implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, AdapterItemClickListener {
	/**
	 * Single shared dialog: every caller of getInstance or newInstance gets the same object, so
	 * the arguments set by the last newInstance call apply to the next show.
	 */
	private static CommentInputDialog instance;
	private ViewPager viewPager;
	private View blankView;
	private EditText commentEdit;
	private TextView sendView;
	private LinearLayout viewPagerContainer;
	private HHSelectCircleView circleView;
	private InputMethodManager inputMethodManager;
	private OnSendClickListener sendListener;
	private ImageView pictureButton;
	private GridView gridView;
	private Context context;
	private GridImageAdapter imageAdapter;
	private ArrayList<CommunityCommentGalleryModel> imageList;
	/**
	 * True while the picture grid is expanded; the edit box, the picture button and
	 * onCheckedChanged all collapse the grid through this flag.
	 */
	private boolean pictureVisible = false;
	/**
	 * Most pictures allowed, not counting the placeholder entry.
	 */
	private int maxImages = 9;
	/** 是否展示图片按钮 */
	private boolean hasPictures;

	public static CommentInputDialog getInstance() {
		if (instance == null) {
			synchronized (CommentInputDialog.class) {
				if (instance == null) {
					instance = new CommentInputDialog();
				}
			}
		}
		return instance;
	}

	/**
	 * setArguments is only permitted while the fragment is not attached, so call this before
	 * showing the dialog.
	 */
	public static CommentInputDialog newInstance(Bundle bundle) {
		if (instance == null) {
			synchronized (CommentInputDialog.class) {
				if (instance == null) {
					instance = new CommentInputDialog();
				}
			}
		}
		instance.setArguments(bundle);
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, R.style.dialog_fragment);
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Adjust-resize lets the window shrink above the soft keyboard so the input row stays
		// visible, and the transparent background leaves only the inflated layout's own drawing.
		getDialog().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		getDialog().getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		View view = View.inflate(getActivity(), R.layout.item_fc_bottom, null);
		blankView = ViewUtils.findView(view, R.id.view_comment_blank);
		commentEdit = ViewUtils.findView(view, R.id.et_comment);
		sendView = ViewUtils.findView(view, R.id.tv_send);
		viewPager = ViewUtils.findView(view, R.id.viewpager);
		pictureButton = ViewUtils.findView(view, R.id.iv_pl_tu);
		gridView = ViewUtils.findView(view, R.id.gv_ping_lun);
		viewPagerContainer = ViewUtils.findView(view, R.id.ll_viewpager);
		circleView = ViewUtils.findView(view, R.id.scv_viewpager);
		// View lookups must come first, because initData and setListeners both use these fields.
		initData();
		setListeners();
		return view;
	}

	private void setListeners() {
		pictureButton.setOnClickListener(this);
		sendView.setOnClickListener(this);
		blankView.setOnClickListener(this);
		commentEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the text box collapses both bottom panels so they do not share the
				// keyboard area.
				if (viewPagerContainer.getVisibility() == View.VISIBLE) {
					viewPagerContainer.setVisibility(View.GONE);
				}
				if (pictureVisible) {
					pictureVisible = false;
					gridView.setVisibility(View.GONE);
				}
			}
		});
		commentEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only changes the color; an empty message is still refused in onClick.
				if (TextUtils.isEmpty(s)) {
					sendView.setTextColor(getResources().getColor(
							R.color.gray_text));
				} else {
					sendView.setTextColor(getResources().getColor(
							R.color.main_base_color));
				}
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The "-1" placeholder is the add tile; request code 10000 is the one
				// onActivityResult checks.
				if (imageList.get(position).getComment_big_img()
						.equals("-1")) {
					// 进入选择页面
					Intent intent = new Intent(context,
							HHPhotoSelectWithPreviewActivity.class);
					// Remaining slots exclude the placeholder: with 3 pictures plus the
					// placeholder (size 4), the picker may return up to 9 - 3 = 6.
					intent.putExtra("flag_select_count", maxImages
							- (imageList.size() - 1));
					startActivityForResult(intent, 10000);
				} else {
					// Builds a fresh list of real pictures only, skipping the placeholder, for the
					// image browser.
					ArrayList<CommunityCommentGalleryModel> models = new ArrayList<CommunityCommentGalleryModel>();
					for (int i = 0; i < imageList.size(); i++) {
						if (!imageList.get(i).getComment_big_img().equals("-1")) {
							CommunityCommentGalleryModel m = new CommunityCommentGalleryModel();
							m.setComment_big_img(imageList.get(i)
									.getComment_big_img());
							m.setComment_big_img(imageList.get(i).getComment_big_img());

							models.add(m);
						}
					}
					WorkPageUtils.openImageBrowser(context, models, position);
				}
			}
		});
	}

	private void initData() {
		inputMethodManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// getArguments() must be non-null here, which newInstance guarantees when given a bundle;
		// a missing hint just leaves the hint empty.
		commentEdit.setHint(getArguments().getString("hint"));
		// When "tu" is false or missing, imageList and imageAdapter stay null and send passes a
		// null list.
		hasPictures = getArguments().getBoolean("tu");
		if (hasPictures) {
			pictureButton.setVisibility(View.VISIBLE);
			imageList = new ArrayList<CommunityCommentGalleryModel>();
			CommunityCommentGalleryModel model = new CommunityCommentGalleryModel();
			model.setComment_big_img("-1");
			// The list starts with just the placeholder, so the grid first shows only the add
			// tile.
			imageList.add(model);
			// This dialog is passed as the adapter's AdapterItemClickListener; its
			// adapterViewClick removes the picture at the given position.
			imageAdapter = new GridImageAdapter(context, imageList, 4, this);
			gridView.setAdapter(imageAdapter);
		}
	}

	/** 隐藏键盘 */
	private void hideKeyboard() {
		if (inputMethodManager == null) {
			inputMethodManager = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		inputMethodManager.hideSoftInputFromWindow(
				commentEdit.getWindowToken(), 0);
	}

	/** 显示键盘 */
	private void showKeyboard() {
		if (inputMethodManager == null) {
			inputMethodManager = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		inputMethodManager.showSoftInput(commentEdit, 0);
	}

	public void setSendListener(OnSendClickListener sendListener) {
		this.sendListener = sendListener;
	}

	@Override
	public void adapterViewClick(int position, View view) {
		// A full list has no placeholder (see onActivityResult), so one is appended before
		// removing. For example, with 9 pictures and index 2 deleted, the placeholder is appended
		// (size 10) and index 2 removed, leaving 8 pictures and the add tile. Appending at the end
		// keeps position valid.
		if (!imageList.get(imageList.size() - 1).getComment_big_img()
				.equals("-1"))
			{
			CommunityCommentGalleryModel model = new CommunityCommentGalleryModel();
			model.setComment_big_img("-1");
			imageList.add(model);
		}
		imageList.remove(position);
		imageAdapter.notifyDataSetChanged();
	}

	@Override
	public void dismiss() {
		// Skips the framework dismiss when the dialog is not showing; the text is cleared either
		// way, so the shared instance opens empty next time.
		if (getDialog() == null || !getDialog().isShowing()) {
			// do nothing
		} else {
			super.dismiss();
		}
		if (null != commentEdit) {
			commentEdit.setText("");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && requestCode == 10000) {
			ArrayList<String> stringArrayListExtra = data
					.getStringArrayListExtra("flag_result");
			if (null != imageList) {
				// Each returned path is inserted just before the placeholder, keeping the
				// placeholder last.
				for (String string : stringArrayListExtra) {
					CommunityCommentGalleryModel model = new CommunityCommentGalleryModel();

					model.setComment_big_img(string);
					imageList.add(imageList.size() - 1, model);
				}

				// More than 9 entries means 9 pictures plus the placeholder, so the placeholder is
				// dropped to hide the add tile. For example, 6 pictures plus the placeholder (7)
				// plus 3 picked gives 10, and removing the last entry leaves 9 pictures.
				if (imageList.size() > 9) {
					imageList.remove(imageList.size() - 1);
				}
				imageAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Any toggle collapses the picture grid; unchecking brings the keyboard back and hides the
		// pager panel.
		if (pictureVisible) {
			pictureVisible = false;
			gridView.setVisibility(View.GONE);
		}
		if (!isChecked) {// 展开;
			showKeyboard();
			viewPagerContainer.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.view_comment_blank:
			hideKeyboard();
			dismiss();
			break;
		case R.id.tv_send:
			if (sendListener != null) {
				String content = commentEdit.getText().toString().trim();
				// Empty or whitespace-only text is refused with a toast and nothing is sent.
				if (TextUtils.isEmpty(content)) {
					ToastDialogUtils.getInstance().showToastRes(getActivity(),
							R.string.hint_comment);
					return;
				}
				// Content and list go into this fragment's own argument bundle, which is then
				// handed to the listener. The list still holds the "-1" placeholder whenever it is
				// not full, and it is null when pictures are off.
				getArguments().putString("content", content);
				getArguments().putSerializable("list", imageList);
				sendListener.onSendClick(getArguments());
			}
			break;
		case R.id.iv_pl_tu:
			if (pictureVisible) {// 显示状态
				pictureVisible = false;
				gridView.setVisibility(View.GONE);
			} else {// 隐藏状态
				pictureVisible = true;
				viewPagerContainer.setVisibility(View.GONE);
				// Opening the grid hides the pager panel and the keyboard, so only one bottom
				// panel shows.
				hideKeyboard();
				gridView.setVisibility(View.VISIBLE);
			}
			break;
		}
	}
}
