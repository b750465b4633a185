/*
 * Builds read-only preview pages from page models, one page per model. instantiateItem computes
 * the largest rectangle with the model's aspect ratio that fits the screen minus 88dp and the
 * status bar, and applies it to the centered frame. addViewToFrameLayout then fills the frame,
 * stacking image views, a background loaded through Glide and text views in that order.
 */
package com.albetia.lovebook.second.adapter.creative;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.BasePagerAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.model.module.ModuleImgModel;
import com.albetia.lovebook.second.model.module.ModulePageInfoModel;
import com.albetia.lovebook.second.model.module.ModuleTextModel;
import com.albetia.lovebook.utils.ModuleViewUtils;
import com.albetia.lovebook.util.NumberUtils;

import java.util.List;

public class CreativeBusinessPreviewAdapter extends BasePagerAdapter<ModulePageInfoModel>{

	public CreativeBusinessPreviewAdapter(Context context,List<ModulePageInfoModel> list) {
		super(list, context);
	}
	
	/**
	 * POSITION_NONE forces the ViewPager to recreate pages after notifyDataSetChanged.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
	
	
	private void addViewToFrameLayout(int width, int height, FrameLayout layout, int position,ModulePageInfoModel model){
		//clear the layout
		layout.removeAllViews();
		List<ModuleImgModel> img_list = model.getImg_position();
		if (img_list != null && img_list.size() != 0) {
			for (int i = 0; i < img_list.size(); i++) {
				ImageView imageView = ModuleViewUtils
						.getImageView(getContext(), width, height,img_list.get(i));
				// Entries without an img_url_show have their bitmap cleared, so the slot stays
				// empty.
				if (TextUtils.isEmpty(img_list.get(i).getImg_url_show())) {
					imageView.setImageBitmap(null);
				}
				layout.addView(imageView);
			}
		}
		if(!TextUtils.isEmpty(model.getBackground_img())){
			ImageView backgroundImageView = new ImageView(getContext());
			// Reuses the frame's params, which instantiateItem sets just before this call, so the
			// background matches the page rectangle.
			backgroundImageView.setLayoutParams(layout.getLayoutParams());
			// Loads the background as a bitmap and keeps the downloaded source in Glide's disk
			// cache, rather than going through WorkPageUtils.showRectImage.
			Glide
			.with(getContext())
			.load(model.getBackground_img())
			.asBitmap()
			.diskCacheStrategy(DiskCacheStrategy.SOURCE)
			.into(backgroundImageView);
			layout.addView(backgroundImageView);
		}
		List<ModuleTextModel> text_list = model.getText_position();
		if (text_list != null && text_list.size() != 0) {
			for (int i = 0; i < text_list.size(); i++) {
				TextView textView = ModuleViewUtils
						.getModuleTextView(getContext(), width, height, text_list.get(i));
				layout.addView(textView);
			}
		}
	}
	
	
	/**
	 * Returns {width, height}: the full usable width when the model is at least as wide, in
	 * proportion, as the free area; otherwise the full usable height.
	 */
	private int[] getMaxRect(ModulePageInfoModel moduleModel){
		int width = ScreenUtils.getScreenWidth(getContext());
		int height = ScreenUtils.getScreenHeight(getContext()) - DensityUtils.dip2px(getContext(), 88)
				- ScreenUtils.getStatusBarHeight(getContext());
		double moduleWidth = NumberUtils.parseDouble(moduleModel.getWidth(),0);
		double moduleHeight = NumberUtils.parseDouble(moduleModel.getHeight(),0);
		double moduleProp = moduleWidth/moduleHeight;
		double screenProp = width/(height*1f);
		int maxWidth = 0,maxHeight = 0;
		// Example: a 1080x1920 screen at density 3 with a 72px status bar leaves 1080x1584, so
		// screenProp is about 0.68. A 3:4 model (0.75) gets width 1080 and height 1440, and a 1:2
		// model (0.5) gets height 1584 and width 792.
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
		View view = View.inflate(getContext(), R.layout.second_creative_business_item_business_preview, null);
		FrameLayout frameLayout = ViewUtils.findView(view, R.id.fl_scbibc);
		int[] maxRect = getMaxRect(moduleModel);
		int maxWidth = maxRect[0];
		int maxHeight = maxRect[1];
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(maxWidth, maxHeight);
		layoutParams.gravity = Gravity.CENTER;
		// The frame must be sized before it is filled, because the background view copies these
		// params.
		frameLayout.setLayoutParams(layoutParams);
		addViewToFrameLayout(maxWidth, maxHeight, frameLayout, position,moduleModel);
		container.addView(view);
		return view;
	}
	
}
