/*
 * Builds the editable pages of a horizontal pager from page models, one page per model.
 * instantiateItem inflates the page layout and sizes its frame with getMaxRect, so the page keeps
 * the model's width-to-height ratio inside the free screen area. addViewToFrameLayout then fills
 * the frame with image, background and text views. When the hosting Context implements
 * AdapterSecondClickListener, taps on the frame and on editable children go to it with the page
 * position, the child index and a string tag naming the kind of view.
 */
package com.albetia.lovebook.second.adapter.creative;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.BasePagerAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.model.module.ModuleImgModel;
import com.albetia.lovebook.second.model.module.ModulePageInfoModel;
import com.albetia.lovebook.second.model.module.ModuleTextModel;
import com.albetia.lovebook.ui.listener.AdapterSecondClickListener;
import com.albetia.lovebook.utils.ModuleViewUtils;
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.util.WorkPageUtils;

import java.util.List;

public class CreativeBusinessAdjustAdapter extends BasePagerAdapter<ModulePageInfoModel>{

	/**
	 * Set only when the Context given to the constructor implements AdapterSecondClickListener;
	 * otherwise it stays null, and each click handler checks it, so taps do nothing.
	 */
	private AdapterSecondClickListener listener;
	public CreativeBusinessAdjustAdapter(Context context,
			List<ModulePageInfoModel> list) {
		super(list, context);
		if(context instanceof AdapterSecondClickListener){
			this.listener = (AdapterSecondClickListener) context;
		}
	}
	
	/**
	 * Returning POSITION_NONE makes the ViewPager treat existing pages as gone after
	 * notifyDataSetChanged, so pages are rebuilt from the current list.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
	
	
	/**
	 * Removes the frame's old children first, then stacks new ones in add order: model images, the
	 * optional background image, editable-aware text views, and a second set of text views from
	 * createTextView. A FrameLayout draws later children above earlier ones.
	 */
	private void addViewToFrameLayout(int width,int height,FrameLayout layout,final int parentPosi,ModulePageInfoModel model){
		//clear the layout
		layout.removeAllViews();
		layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null){
					// The tag tells the listener what kind of view was tapped; the frame itself
					// reports child index -1.
					v.setTag("other");
					listener.adapterViewClickSecond(parentPosi, -1, v);
				}
			}
		});
		List<ModuleImgModel> img_list = model.getImg_position();
		if (img_list != null && img_list.size() != 0) {
			for (int i = 0; i < img_list.size(); i++) {
				final int imgPosi = i;
				final ImageView imageView = ModuleViewUtils
						.getImageView(getContext(), width, height,img_list.get(i));
				// Images get a click handler only when is_edit equals "1". The compare is made on
				// the literal, so a null is_edit counts as not editable.
				if("1".equals(model.getIs_edit())){
					imageView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(listener != null){
								v.setTag("image");
								listener.adapterViewClickSecond(parentPosi, imgPosi, imageView);
							}
						}
					});
				}else {
					imageView.setOnClickListener(null);
				}
				layout.addView(imageView);
				
			}
		}
		if(!TextUtils.isEmpty(model.getBackground_img())){
			ImageView backgroundImageView = new ImageView(getContext());
			// Copies the frame's layout params, which instantiateItem sets before calling this
			// method, so the background fills the computed page size.
			backgroundImageView.setLayoutParams(layout.getLayoutParams());
			WorkPageUtils.showRectImage(R.drawable.default_img, model.getBackground_img(), backgroundImageView, width, height);
			layout.addView(backgroundImageView);
		}
		
		List<ModuleTextModel> text_list = model.getText_position();
		if (text_list != null && text_list.size() != 0) {
			for (int i = 0; i < text_list.size(); i++) {
				final int textPosi = i;
				final TextView textView = ModuleViewUtils
						.getModuleTextView(getContext(), width, height, text_list.get(i));
				// A text is clickable only when the page is editable and that text's text_type is
				// "0"; the listener gets the text's index in text_position.
				if("1".equals(model.getIs_edit())&& "0".equals(text_list.get(i).getText_type())){
					textView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(listener != null){
								v.setTag("text");
								listener.adapterViewClickSecond(parentPosi, textPosi, textView);
							}
						}
					});
				}else {
					textView.setOnClickListener(null);
				}
				layout.addView(textView);
			}
		}
		if (text_list != null && text_list.size() != 0) {
			for (int i = 0; i < text_list.size(); i++) {
				TextView textView = ModuleViewUtils
						.createTextView(getContext(), width, height, text_list.get(i));
				layout.addView(textView);
			}
		}
	}
	
	/**
	 * Fits the page into the screen minus 128dp and the status bar while keeping the model's
	 * aspect ratio, and returns {width, height} in pixels.
	 */
	private int[] getMaxRect(ModulePageInfoModel moduleModel){
		int width = ScreenUtils.getScreenWidth(getContext());
		int height = ScreenUtils.getScreenHeight(getContext()) - DensityUtils.dip2px(getContext(), 128)
				- ScreenUtils.getStatusBarHeight(getContext());
		double moduleWidth = NumberUtils.parseDouble(moduleModel.getWidth(),0);
		double moduleHeight = NumberUtils.parseDouble(moduleModel.getHeight(),0);
		double moduleProp = moduleWidth/moduleHeight;
		double screenProp = width/(height*1f);
		int maxWidth = 0,maxHeight = 0;
		// Example: a 1080x1920 screen at density 3 with a 72px status bar leaves 1080x1464, so
		// screenProp is about 0.738. A 500x1000 model (0.5) is narrower, so it gets height 1464
		// and width 732. A 600x800 model (0.75) gets the full width 1080 and height 1440.
		if(moduleProp < screenProp){
			maxHeight = height;
			maxWidth = (int) (moduleProp*maxHeight);
		}else {
			maxWidth = width;
			maxHeight = (int) (maxWidth/moduleProp);	
		}
		return new int[]{maxWidth,maxHeight};
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position,ModulePageInfoModel moduleModel) {
		View view = View.inflate(getContext(), R.layout.second_creative_business_item_business_adjust, null);
		FrameLayout frameLayout = ViewUtils.findView(view, R.id.fl_scbiba);
		int[] maxRect = getMaxRect(moduleModel);
		int maxWidth = maxRect[0];
		int maxHeight = maxRect[1];
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(maxWidth, maxHeight);
		layoutParams.gravity = Gravity.CENTER;
		frameLayout.setLayoutParams(layoutParams);
		addViewToFrameLayout(maxWidth, maxHeight, frameLayout,position,moduleModel);
		container.addView(view);
		return view;
	}

}
