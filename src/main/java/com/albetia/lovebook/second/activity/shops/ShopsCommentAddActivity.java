/*
 * Lets the user score a goods item, write a comment and attach up to nine photos, then posts them
 * for the order passed in the intent. mList keeps the chosen image paths plus a trailing "add"
 * marker, which the grid shows as a picker tile. onImageSelectFinish, delete and onItemClick all
 * keep that marker in step with the photo count. The top-bar publish button calls addComment,
 * which runs the request on a worker thread. The outcome comes back as a handler message to
 * processHandlerMsg, which shows a toast and, on success, closes the page with RESULT_OK.
 */
package com.albetia.lovebook.second.activity.shops;

import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.albetia.hhbaseutils.ui.BasePageActivity;
import com.albetia.hhbaseutils.view.HHAtMostGridView;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.GoodsApi;
import com.albetia.lovebook.api.JsonUtils;
import com.albetia.lovebook.second.adapter.shops.GoodsAddCommentImgAdapter;
import com.albetia.lovebook.ui.listener.AdapterItemClickListener;
import com.albetia.lovebook.util.MessageUtils;
import com.albetia.lovebook.util.UserPrefs;

import java.util.ArrayList;

/**
 * 添加商品评论的页面
 */
public class ShopsCommentAddActivity extends BasePageActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterItemClickListener {
	private ImageView goodsImageView;// 商品图片控件
	private TextView nameTextView, scoreTextView;// 商品名称和评分 控件
	private EditText contentEditText;// 评论内容输入框
	private HHAtMostGridView gridView;// 图片显示列表
	/**
	 * Paths in pick order, followed by the literal "add" marker while fewer than imgCount photos
	 * are chosen; initValues creates it, so the other methods expect it to be non-null.
	 */
	private ArrayList<String> mList;// 添加的图片集合
	private RatingBar ratingBar;// 评分
	private GoodsAddCommentImgAdapter imgAdapter;// 适配器
	/**
	 * Photo limit; at the limit the marker is removed, so mList never holds more than this many
	 * entries.
	 */
	private int imgCount = 9; // 评论的时候图片的总数目
	/**
	 * Sent as the score; it starts as "5", and after a rating change it holds text such as "4.0".
	 */
	private String point = "5";// 评论的等级

	@Override
	protected void onImageSelectFinish(ArrayList<String> list) {

		for (int i = 0; i < list.size(); i++) {

			String addUrl = list.get(i);
			// Each new path goes just before the trailing marker, so [a, add] plus picks b and c
			// becomes [a, b, c, add].
			mList.add(mList.size() - 1, addUrl);
		}
		// Ten entries means nine photos plus the marker, so the marker is dropped and no picker
		// tile remains.
		if (mList.size() == (imgCount + 1)) {
			mList.remove(mList.size() - 1);
		}
		imgAdapter = new GoodsAddCommentImgAdapter(getPageContext(), mList);
		gridView.setAdapter(imgAdapter);

	}

	/**
	 * Handler what value for a successful post, kept apart from the 100 case that
	 * processHandlerMsg also handles.
	 */
	private static final int COMMENT = 0;// 添加评论的标记

	// 添加评论
	private void addComment() {
		final String content = contentEditText.getText().toString().trim();
		// The text is trimmed first, so input of only spaces counts as empty and nothing is sent.
		if (TextUtils.isEmpty(content)) {
			ToastDialogUtils.getInstance().showToastRes(getPageContext(),
					R.string.please_add_comment);
			return;
		}
		final String userId = UserPrefs.getUserId(getPageContext());
		final String orderId = getIntent().getStringExtra("order_id");
		// The progress dialog cannot be cancelled; processHandlerMsg dismisses it whichever
		// message arrives.
		ToastDialogUtils.getInstance().showDialogRes(getPageContext(),
				R.string.comment_ing, false);
		// The network call runs off the UI thread, and results return as handler messages because
		// views may only be changed on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String json_result = GoodsApi.addGoodsComment(userId, orderId,
						content, point, mList);
				int code = JsonUtils.parseCode(json_result);
				String message = JsonUtils.parseOptionalField(json_result,
						"msg");
				// 100 is the success code; the server's msg text rides in obj for the toast.
				if (code == 100) {
					Message handlerMessage = getNewHandlerMessage();
					handlerMessage.what = COMMENT;
					handlerMessage.obj = message;
					sendHandlerMessage(handlerMessage);
				} else {
					// Any other code is passed to MessageUtils.sendNetResult for processHandlerMsg
					// to report.
					MessageUtils.sendNetResult(getHandler(), code, message);
				}
			}
		}).start();
	}

	// 从数据适配去除掉对应的下标
	private void delete(int position) {
		mList.remove(position);
		// If the list was full (nine photos and no marker), removing one frees a slot, so the
		// marker is added back; otherwise it is already last.
		if (!"add".equals(mList.get(mList.size() - 1))) {
			mList.add("add");
		}
		imgAdapter = new GoodsAddCommentImgAdapter(getPageContext(), mList);
		gridView.setAdapter(imgAdapter);

	}

	@Override
	public void adapterViewClick(int position, View view) {
		switch (view.getId()) {
		// 店铺商品的删除按钮
		case R.id.iv_comment_delete_photo:
			delete(position);
			break;
		default:
			break;
		}
	}

	@Override
	public void initListeners() {
		gridView.setOnItemClickListener(this);
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// The float rating becomes text like "4.0", which picks the label here and is the
				// point value addComment sends.
				point = rating + "";
				switch (point) {
				case "5.0":
				// Any unmatched value, such as a half step "3.5", gets the same five-point label
				// as "5.0".
				default:
					scoreTextView.setText(getPageContext().getString(
							R.string.goods_score_5));
					break;
				case "4.0":
					scoreTextView.setText(getPageContext().getString(
							R.string.goods_score_4));
					break;
				case "3.0":
					scoreTextView.setText(getPageContext().getString(
							R.string.goods_score_3));
					break;
				case "2.0":
					scoreTextView.setText(getPageContext().getString(
							R.string.goods_score_2));
					break;
				case "1.0":
					scoreTextView.setText(getPageContext().getString(
							R.string.goods_score_1));
					break;
				}
			}
		});

	}

	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.comment_goods);
		changeLoadState(LoadState.SUCCESS);
		return true;
	}

	@Override
	public void initValues() {
		DefaultTopViewManager top = (DefaultTopViewManager) getTopManager()
				.getTopViewManager();
		top.getMoreView().setText(getString(R.string.publish));
		top.getMoreView().setTextColor(
				ContextCompat.getColor(getPageContext(), R.color.main_base_color));
		top.getMoreView().setTextSize(14);
		// Routes the publish tap to onClick, which calls addComment.
		top.getMoreView().setOnClickListener(this);
		int size = DensityUtils.dipToPx(getPageContext(), 40);
		Glide.with(getPageContext()).load(getIntent().getStringExtra("goods_img"))
				.placeholder(R.drawable.default_img).override(size, size)
				.error(R.drawable.default_img).into(goodsImageView);
		nameTextView.setText(getIntent().getStringExtra("goods_name"));
		// Starts at full score, matching the default point of "5".
		ratingBar.setRating(5);
		mList = new ArrayList<>();
		// A new list holds only the marker, so the grid first shows a single add tile.
		mList.add("add");
		imgAdapter = new GoodsAddCommentImgAdapter(getPageContext(), mList);
		gridView.setAdapter(imgAdapter);

	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(),
				R.layout.second_activity_goods_add_comment, null);
		goodsImageView = getViewByID(view, R.id.iv_comment_goods_img);
		nameTextView = getViewByID(view, R.id.tv_comment_goods_name);
		contentEditText = getViewByID(view, R.id.et_comment_content);
		gridView = getViewByID(view, R.id.gv_comment_img);
		ratingBar = getViewByID(view, R.id.rb_comment);
		scoreTextView = getViewByID(view, R.id.tv_comment_goods_score);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 发布评论
		case R.id.hh_tv_top_more:
			addComment();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		switch (parent.getId()) {
		case R.id.gv_comment_img:
			// Only the last cell opens the picker, and only while it is the marker; tapping a
			// photo does nothing here.
			if (position == (mList.size() - 1)) {
				if ("add".equals(mList.get(mList.size() - 1))) {
					// Asks for the free slots: with [a, b, add] the size is 3, so 9 - 3 + 1 = 7
					// more images.
					getImage(imgCount - mList.size() + 1);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageLoad() {

	}

	@Override
	public void processHandlerMsg(Message msg) {
		ToastDialogUtils.getInstance().dismissDialog();
		switch (msg.what) {
		// 添加评论成功
		case COMMENT:
			ToastDialogUtils.getInstance().showToast(getPageContext(),
					msg.obj.toString());
			setResult(RESULT_OK);
			finish();
			break;
		case 100:
			// An arg1 of -1 shows the generic network-error string; otherwise the server message
			// in obj is shown.
			if (msg.arg1 != -1) {
				ToastDialogUtils.getInstance().showToast(getPageContext(),
						(String) msg.obj);
			} else {
				ToastDialogUtils.getInstance().showToastRes(getPageContext(),
						R.string.hh_net_error);
			}
			break;

		default:
			break;
		}
	}
}
