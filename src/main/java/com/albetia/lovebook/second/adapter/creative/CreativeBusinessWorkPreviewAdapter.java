/*
 * Builds read-only pager pages that preview a work, one page per model. addViewToFrameLayout gets
 * the page size from ModuleViewUtils.computePageSize, using the screen width and the screen height
 * minus 48dp and the status bar. It then sizes and centers the frame and stacks image views, an
 * optional background and text views inside it.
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

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.BasePagerAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.model.module.ModuleImgModel;
import com.albetia.lovebook.second.model.module.ModulePageInfoModel;
import com.albetia.lovebook.second.model.module.ModuleTextModel;
import com.albetia.lovebook.utils.ModuleViewUtils;
import com.albetia.lovebook.util.WorkPageUtils;

import java.util.List;

public class CreativeBusinessWorkPreviewAdapter extends BasePagerAdapter<ModulePageInfoModel>{

	public CreativeBusinessWorkPreviewAdapter(Context context,
			List<ModulePageInfoModel> list) {
		super(list, context);
	}
	
	/**
	 * POSITION_NONE makes the ViewPager rebuild pages on notifyDataSetChanged.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
	
	
	private void addViewToFrameLayout(FrameLayout layout,ModulePageInfoModel model){
		// The height bound passed here is the screen height minus 48dp and the status bar; for
		// example, 1920px at density 3 with a 72px status bar gives 1920-144-72 = 1704px.
		int[] sizes = ModuleViewUtils
				.computePageSize(model, ScreenUtils.getScreenWidth(getContext()), ScreenUtils.getScreenHeight(getContext()) - DensityUtils.dip2px(getContext(), 48)
						- ScreenUtils.getStatusBarHeight(getContext()));
		int width = sizes[0], height = sizes[1];
		//clear the layout
		layout.removeAllViews();
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
		layoutParams.gravity = Gravity.CENTER;
		layout.setLayoutParams(layoutParams);
		List<ModuleImgModel> img_list = model.getImg_position();
		if (img_list != null && img_list.size() != 0) {
			for (int i = 0; i < img_list.size(); i++) {
				ImageView imageView = ModuleViewUtils
						.getImageView(getContext(), width, height,img_list.get(i));
				// An empty img_url_show clears that image's bitmap.
				if (TextUtils.isEmpty(img_list.get(i).getImg_url_show())) {
					imageView.setImageBitmap(null);
				}
				layout.addView(imageView);
			}
		}
		if(!TextUtils.isEmpty(model.getBackground_img())){
			ImageView backgroundImageView = new ImageView(getContext());
			// The background shares the frame's params, so it covers the whole computed page.
			backgroundImageView.setLayoutParams(layoutParams);
			WorkPageUtils.showRectImage(R.drawable.default_img, model.getBackground_img(), backgroundImageView, width, height);
			layout.addView(backgroundImageView);
		}
		
		// Texts are added last, so they draw above the images and the background.
		List<ModuleTextModel> text_list = model.getText_position();
		if (text_list != null && text_list.size() != 0) {
			for (int i = 0; i < text_list.size(); i++) {
				TextView textView = ModuleViewUtils
						.getModuleTextView(getContext(), width, height, text_list.get(i));
				layout.addView(textView);
			}
		}
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position,ModulePageInfoModel moduleModel) {
		// Uses the same preview layout and frame id as CreativeBusinessPreviewAdapter, but the
		// frame is sized through computePageSize instead.
		View view = View.inflate(getContext(), R.layout.second_creative_business_item_business_preview, null);
		FrameLayout frameLayout = ViewUtils.findView(view, R.id.fl_scbibc);
		addViewToFrameLayout(frameLayout,moduleModel);
		container.addView(view);
		return view;
	}

}
