/*
 * Shows a list of images as a vertical stack of rows: a lone image sized from its file name,
 * exactly four as a 2×2 grid, and any other count in rows of up to three square cells. setImages
 * computes the sizes, builds the layout parameters and then rebuilds every child view, so the
 * layout changes only when it is called. Each image view gets an ImageClickListener holding its
 * index, and a tap opens ImageBrowerActivity with a copy of the list and that index.
 */
package com.albetia.lovebook.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.imp.HHSmallBigImageImp;
import com.albetia.lovebook.ImageBrowerActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.util.NumberUtils;

import java.util.ArrayList;

public class MultiImageView extends LinearLayout {
	public MultiImageView(Context context) {
		super(context);
	}
	
	public MultiImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	private int childSize = 0;
	/**
	 * Gap in pixels, used as the right margin of every cell, the bottom margin of every row, and
	 * twice in the cell-size formula.
	 */
	private int spacing = DensityUtils.dip2px(getContext(), 3);
    private ArrayList<HHSmallBigImageImp> images;
    private LinearLayout.LayoutParams rowParams;
   	private LinearLayout.LayoutParams childParams;
   	private LinearLayout.LayoutParams singleParams;
   	//每一行最多图片个数
   	private final int maxPerRow = 3;
   	private int maxWidth = 0;
   	/**
   	 * Height limit for the single large image, 200dp converted to pixels.
   	 */
   	private int maxHeight = DensityUtils.dip2px(getContext(), 200);
   	
   	/**
   	 * Both flags default to true and are read only while views are built, so their setters must be
   	 * called before setImages to take effect.
   	 */
   	private boolean isFour = true;
	private boolean firstIsBig = true;

	public void setImages(ArrayList<? extends HHSmallBigImageImp> imageList, int overallContentWidth) {

		// Width limit for the single large image, 1.5 times the content width; for a 600px content
		// width this is 900px.
		maxWidth = overallContentWidth * 3/2;
		// The cast stores the caller's list object itself, so changes the caller makes to it later
		// are visible when a tap copies it.
		images = (ArrayList<HHSmallBigImageImp>) imageList;
		// Three cells and two gaps fill the content width; with 600px and a 9px gap each cell is
		// (600 - 18) / 3 = 194px square.
		childSize = (overallContentWidth - 2 * spacing) / maxPerRow;
		initLayoutParams();
		refreshImageViews();
	}
	
    private void initLayoutParams() {
		childParams = new LinearLayout.LayoutParams(childSize, childSize);
		childParams.setMargins(0, 0, spacing, 0);
		
		rowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rowParams.setMargins(0, 0, 0, spacing);
	}
    
    /**
  	 * 如果第一个大图,用父布局的3/2去计算大图显示的比例
  	 * @param isBig
  	 */
  	public void setFirstIsBig(boolean isBig){
  		this.firstIsBig = isBig;
  	}
  	
  	/**
  	 * 如果正好4个,做特殊处理,4个会变成两行
  	 * @param isFour
  	 */
  	public void setIsFour(boolean isFour){
  		this.isFour = isFour;
  	}
  	
    private void refreshImageViews() {
		setOrientation(LinearLayout.VERTICAL);
		// Removing the old children first lets setImages be called again to rebuild the view for a
		// new list.
		this.removeAllViews();
		if (images == null || images.size() == 0){
			return;	
		}

		// The size is parsed from the big image's name, the text between the last '_' and the last
		// '.', split on 'x' into width and height, so a name ending in "_1200x600.jpg" gives 1200
		// and 600.
		if(images.size() == 1 && firstIsBig){
			HHSmallBigImageImp imageId = images.get(0);
			ImageView img = new ImageView(getContext());
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			int total = 0;
			int width = 0;
			int height = 0;
			try {
				if(!TextUtils.isEmpty(imageId.getBigImage())){
					int startNum = imageId.getBigImage().lastIndexOf("_");
					int endNum = imageId.getBigImage().lastIndexOf(".");
					String newStrint = imageId.getBigImage().substring(startNum + 1, endNum);
					
					String[] strs = newStrint.split("x");
					
					width = NumberUtils.parseInt(strs[0], 0);
					height = NumberUtils.parseInt(strs[1], 0);
					
					// The size is shrunk to fit both limits while keeping the aspect ratio; with
					// limits 900×600, 1200×600 becomes 900 wide and 900*600/1200 = 450 high, and
					// 400×800 becomes 600*400/800 = 300 wide and 600 high.
					if(width > maxWidth || height > maxHeight){
						if(width > maxWidth){
							total = maxWidth;
							int nowH = maxWidth * height/width;
							if(nowH > maxHeight){
								width = width * maxHeight/height;
								height = maxHeight;
								total = width;
							}else{
								height = nowH;
							}
						}else{
							total = maxHeight * width/height;
							if(total > maxWidth){
								total = maxWidth;
								height = height * maxWidth/width;
							}else{
								height = maxHeight;
							}
						}
					}else{
						total = width;
					}
					singleParams = new LinearLayout.LayoutParams(total, height);
					img.setLayoutParams(singleParams);
					
					Glide.with(this.getContext()).load(imageId.getDefaultImage())
						.placeholder(R.drawable.default_img).error(R.drawable.default_img)
						.override(total, height).into(img);
				}else{
					Glide.with(this.getContext()).load(imageId.getDefaultImage())
						.placeholder(R.drawable.default_img).error(R.drawable.default_img)
						.override(childSize, childSize).into(img);
				}
			} catch (Exception e) {
				Glide.with(this.getContext()).load(imageId.getDefaultImage())
					.placeholder(R.drawable.default_img).error(R.drawable.default_img)
					.override(childSize, childSize).into(img);
			}
			
			img.setOnClickListener(new ImageClickListener(0));
			this.addView(img);
		}else if(images.size() == 4 && isFour){
			LinearLayout rowLayout = null;
			// Only orders 0 and 2 start a row, and order/2*2 + i picks indices 0,1 for the first
			// row and 2,3 for the second.
			for (int order = 0; order < 4; order++) {
				if (order % 2 != 0) {
					continue;
				}
				rowLayout = new LinearLayout(getContext());
				rowLayout.setOrientation(LinearLayout.HORIZONTAL);
				rowLayout.setLayoutParams(rowParams);
				this.addView(rowLayout);

				for (int i = 0; i < 2; i++) {
					HHSmallBigImageImp imageId = images.get(order/2 * 2 + i);
					ImageView img = new ImageView(getContext());
					img.setLayoutParams(childParams);
					img.setScaleType(ImageView.ScaleType.CENTER_CROP);
					
					Glide.with(this.getContext()).load(imageId.getDefaultImage())
						.placeholder(R.drawable.default_img).error(R.drawable.default_img)
						.override(childSize, childSize).into(img);
					
					img.setOnClickListener(new ImageClickListener(order/2 * 2 + i));
					rowLayout.addView(img);
				}
			}
		} else{
			int allCount = images.size();
			
			// Rows round up; seven images give 7/3 + 1 = 3 rows, and rowOffset 1 means the last
			// row holds one image.
			int rowCount = allCount / maxPerRow + (allCount % maxPerRow > 0 ? 1 : 0);
			int rowOffset = allCount % maxPerRow;// 最后一行图片数
			LinearLayout rowLayout = null;

			for (int rowCursor = 0; rowCursor < rowCount; rowCursor++) {
				rowLayout = new LinearLayout(getContext());
				rowLayout.setOrientation(LinearLayout.HORIZONTAL);
				rowLayout.setLayoutParams(rowParams);
				// Every row but the last is full, and the last has rowOffset images, or a full
				// three when the count divides evenly.
				int columnCount = rowOffset == 0 ? maxPerRow : rowOffset;
				if (rowCursor != rowCount - 1) {
					columnCount = maxPerRow;
				}
				this.addView(rowLayout);
				
				int rowOrder = rowCursor * maxPerRow;
				for (int i = 0; i < columnCount; i++) {
					int position = i + rowOrder;
					HHSmallBigImageImp imageId = images.get(position);
					ImageView img = new ImageView(getContext());
					img.setLayoutParams(childParams);
					img.setScaleType(ImageView.ScaleType.CENTER_CROP);

					Glide.with(this.getContext()).load(imageId.getDefaultImage())
							.placeholder(R.drawable.default_img).error(R.drawable.default_img)
							.override(childSize, childSize).into(img);

					img.setOnClickListener(new ImageClickListener(position));
					rowLayout.addView(img);
				}
			}
		}
	}
    
    
    /**
     * Opens the browser on a copy of the image list, so the browser never changes the list this
     * view holds.
     */
    private class ImageClickListener implements OnClickListener {

    	private int position = 0;

    	public ImageClickListener(int position) {
    		this.position = position;
    	}
    	@Override
    	public void onClick(View v) {
    		Intent intent = new Intent(MultiImageView.this.getContext(), ImageBrowerActivity.class);
    		ArrayList<HHSmallBigImageImp> list = new ArrayList<HHSmallBigImageImp>(images);
    		int index = position;
    		// If the first image has no default image it is dropped, and the index moves down by
    		// one, clamped to 0, so it still points at the tapped image.
    		if(TextUtils.isEmpty(list.get(0).getDefaultImage())){
    			list.remove(0);
    			index = Math.max(0, position - 1);
    		}
    		
    		intent.putExtra("flag_default_image_id", R.drawable.default_img);
    		intent.putExtra("flag_image_list", list);
    		intent.putExtra("flag_image_position", index);
    		intent.putExtra("flag_image_length", list.size());
    		Context context = MultiImageView.this.getContext();
    		context.startActivity(intent);
    	}
	}
}
