/*
 * Binds a customer-service chat list in which each CustomerServiceModel becomes one row. Its
 * is_self code picks either the agent's bubble or the user's own bubble. getView reuses inflated
 * rows through a holder kept in the view tag, so each bind has to reset any visibility it depends
 * on. Agent rows can show two links, and ActionListener handles both: one opens
 * CustomerMessagerActivity, the other copies the item's WeChat id to the clipboard. The user's
 * avatar comes from UserPrefs under "head_image", not from the model.
 */
package com.albetia.lovebook.ui.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.ui.CustomerMessagerActivity;
import com.albetia.lovebook.ui.model.CustomerServiceModel;
import com.albetia.lovebook.ui.model.LookBigPicModel;
import com.albetia.lovebook.util.EmojiUtils;
import com.albetia.lovebook.util.HeadImageTransform;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.util.WorkPageUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomerServiceAdapter extends BaseListAdapter<CustomerServiceModel> {

	public CustomerServiceAdapter(Context context, List<CustomerServiceModel> list)
	{
		super(context, list);
	}

	/**
	 * Handles clicks on the two action links of an agent row. It stores only the row index and
	 * looks the item up in the adapter's list when the tap happens, so it reads whatever item sits
	 * at that index at that moment.
	 */
	private class ActionListener implements View.OnClickListener{

		private int position;

		public ActionListener(int position)
		{
			this.position = position;
		}
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				// Opens CustomerMessagerActivity with no extras, so this action does not depend on
				// which row was tapped.
				case R.id.tv_ics_leave_msg:
					Intent intent = new Intent(getContext(), CustomerMessagerActivity.class);
					getContext().startActivity(intent);
					break;
				case R.id.tv_ics_customer_service:
					// Copies the row's getWechat value to the clipboard as plain text with no
					// label. The toast then reports success if the clipboard holds a clip after
					// the write, and failure otherwise.
					ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setPrimaryClip(ClipData.newPlainText(null, getList().get(position).getWechat()));
					if (cmb.hasPrimaryClip())
					{
						ToastDialogUtils.getInstance().showToastRes(getContext(),R.string.ull_copy_su);
					}else {
						ToastDialogUtils.getInstance().showToastRes(getContext(),R.string.ull_copy_fa);
					}
					break;
			}
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final CustomerServiceHolder holder;
		// Child views are looked up only once, when a row is first inflated, and stored in the
		// tag. A recycled convertView hands the same holder back.
		if(convertView == null){
			holder = new CustomerServiceHolder();
			convertView = View.inflate(getContext(), R.layout.item_customer_service, null);
			holder.customerLayout = (LinearLayout) ViewUtils.findView(convertView,R.id.ll_customer_layout);
			holder.customerHead = (ImageView) ViewUtils.findView(convertView,R.id.img_customer_head);
			holder.customerMsg = (TextView) ViewUtils.findView(convertView,R.id.tv_customer_msg);
			holder.selfLayout = (LinearLayout) ViewUtils.findView(convertView,R.id.ll_self_layout);
			holder.selfHead = (ImageView) ViewUtils.findView(convertView,R.id.img_self_head);
			holder.selfMsg = (TextView) ViewUtils.findView(convertView,R.id.tv_self_msg);
			holder.selfPic = (ImageView) ViewUtils.findView(convertView,R.id.img_self_pic);
			holder.leaveMsgView = (TextView) ViewUtils.findView(convertView,R.id.tv_ics_leave_msg);
			holder.customerServiceView = (TextView) ViewUtils.findView(convertView,R.id.tv_ics_customer_service);
			convertView.setTag(holder);

		}else{
			holder = (CustomerServiceHolder) convertView.getTag();
		}

		final CustomerServiceModel model = getList().get(position);
		// Hidden before any branch runs because a recycled view may have been a picture row. Only
		// the "2" branch makes it visible again.
		holder.selfPic.setVisibility(View.GONE);
		//.is_self	是否是自己进行评论0为客服。1为用户
		if(model.getIs_self().equals("0"))
		{
			holder.selfLayout.setVisibility(View.GONE);
			holder.customerLayout.setVisibility(View.VISIBLE);
			Glide.with(getContext()).load(model.getCustomer_img())
					.placeholder(R.drawable.default_head)
					.transform(new HeadImageTransform(getContext()))
					.error(R.drawable.default_head)
					.crossFade()
					.into(holder.customerHead);
			String answers_content = model.getAnswers_content();
			holder.customerMsg.setText(answers_content);
			// An is_matching of "0" shows the copy and leave-message links under the agent's
			// answer; any other value hides them.
			if(model.getIs_matching().equals("0"))
			{
				holder.customerServiceView.setVisibility(View.VISIBLE);
				holder.leaveMsgView.setVisibility(View.VISIBLE);
				holder.customerServiceView.setOnClickListener(new ActionListener(position));
				holder.leaveMsgView.setOnClickListener(new ActionListener(position));
			}else{
				holder.customerServiceView.setVisibility(View.GONE);
				holder.leaveMsgView.setVisibility(View.GONE);
				holder.customerServiceView.setOnClickListener(new ActionListener(position));
				holder.leaveMsgView.setOnClickListener(new ActionListener(position));
			}

		}else if(model.getIs_self().equals("1"))
		{
			holder.selfLayout.setVisibility(View.VISIBLE);
			holder.customerLayout.setVisibility(View.GONE);
			// User text goes through EmojiUtils.setEmojiText, while agent text is set on the
			// TextView directly.
			EmojiUtils.setEmojiText(holder.selfMsg,model.getAnswers_content());
			String head_image = UserPrefs.getString(getContext(), "head_image");
			Glide.with(getContext()).load(head_image)
					.placeholder(R.drawable.default_head)
					.transform(new HeadImageTransform(getContext()))
					.error(R.drawable.default_head)
					.crossFade()
					.into(holder.selfHead);
		}else if(model.getIs_self().equals("2"))
		{
			// 发布图片
			holder.selfLayout.setVisibility(View.VISIBLE);
			holder.customerLayout.setVisibility(View.GONE);
			String head_image = UserPrefs.getString(getContext(), "head_image");
			Glide.with(getContext()).load(head_image)
					.placeholder(R.drawable.default_head)
					.transform(new HeadImageTransform(getContext()))
					.error(R.drawable.default_head)
					.crossFade()
					.into(holder.selfHead);
			// In a picture row, answers_content holds the image address. The text is cleared, and
			// that same value is loaded into selfPic and passed to the image browser.
			holder.selfMsg.setText("");
			holder.selfPic.setVisibility(View.VISIBLE);
			Glide.with(getContext()).load(model.getAnswers_content())
					.placeholder(R.drawable.default_img)
					.error(R.drawable.default_img)
					.crossFade()
					.into(holder.selfPic);
			// Tapping the picture opens the image browser with a one-element list, starting at
			// index 0.
			holder.selfPic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					ArrayList<LookBigPicModel> models = new ArrayList<>();
					models.add(new LookBigPicModel(model.getAnswers_content()));
					WorkPageUtils.openImageBrowser(getContext(), models, 0);
				}
			});
		}

		return convertView;
	}

	/**
	 * Caches one row's views. The agent layout and the user layout share a single item layout and
	 * are switched by visibility.
	 */
	private class CustomerServiceHolder
	{
		LinearLayout customerLayout,selfLayout;
		ImageView customerHead,selfHead, selfPic;
		TextView customerMsg, selfMsg, leaveMsgView, customerServiceView;
	}
}
