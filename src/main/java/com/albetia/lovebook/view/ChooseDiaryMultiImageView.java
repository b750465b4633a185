/*
 * Vertical LinearLayout that rebuilds rows of ImageViews from HHSmallBigImageImp items and loads
 * each item's default image through Glide. setImages derives the size limits and the cell size
 * from the screen width, builds shared layout params, then rebuilds the view. One image, with
 * firstIsBig on, is sized from dimensions parsed out of its big-image URL; four images, with
 * isFour on, form two rows of two; any other count fills rows of three.
 */
package com.albetia.lovebook.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.imp.HHSmallBigImageImp;
import com.albetia.lovebook.R;
import com.albetia.lovebook.util.NumberUtils;

import java.util.ArrayList;

public class ChooseDiaryMultiImageView extends LinearLayout
{
	private ArrayList<HHSmallBigImageImp> images;

	private int imageSize = 0;

	/**
	 * Right margin of every cell and bottom margin of every row; getContext already works here
	 * because field initializers run after the superclass constructor.
	 */
	private int spacing = DensityUtils.dip2px(getContext(), 3.0F);

	private LinearLayout.LayoutParams imageParams;
	private LinearLayout.LayoutParams singleImageParams;

	private LinearLayout.LayoutParams rowParams;

	private final int columnCount = 3;//默认3列显示

	private int maxWidth = 0;//图片要显示的最大宽度

	private int maxHeight = DensityUtils.dip2px(getContext(), 200.0F);//图片要显示的最大高度

	/**
	 * Turning either flag off sends that image count to the three-column grid.
	 */
	private boolean isFour = true, firstIsBig = true;

	public ChooseDiaryMultiImageView(Context context)
	{
		super(context);
	}

	public ChooseDiaryMultiImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Must run after imageSize is set; every cell shares one imageParams instance and every row
	 * shares one rowParams instance.
	 */
	private void initParams()
	{
		imageParams = new LinearLayout.LayoutParams(imageSize, imageSize);
		imageParams.setMargins(0, 0, spacing, 0);

		rowParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT );
		rowParams.setMargins( 0, 0, 0, spacing );
	}

	private void updateViews()
	{
		setOrientation(VERTICAL);//设置此控件为纵向的linearLayout
		// Clearing first makes each call replace the children rather than append to them; a null
		// or empty list leaves the view empty.
		removeAllViews();
		if (images == null || images.size() == 0)
		{
			return;
		}
		// 如果只有一张图片
		if (images.size() == 1 && firstIsBig)
		{
			// 获取数据
			HHSmallBigImageImp oneImage = images.get(0);

			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            try
            {
                if (!TextUtils.isEmpty(oneImage.getBigImage()))
                {
                    // 图片地址中 "_" 与 "." 之间为 宽x高
                    String imgStr = oneImage.getBigImage();
                    // For a name ending in _800x600.jpg this yields "800x600", then 800 and 600; a
                    // name without the dot or the "x" part throws, and the catch then loads the
                    // image at the square imageSize.
                    String substring = imgStr.substring(imgStr.lastIndexOf("_") + 1, imgStr.lastIndexOf("."));
                    String[] widthAndHeight = substring.split("x");
                    int width = NumberUtils.parseInt(widthAndHeight[0], 0);
                    int height = NumberUtils.parseInt(widthAndHeight[1], 0);
                    // Shrinks only when a side is over its limit, and keeps the ratio. With
                    // maxWidth 1620 and maxHeight 600, a 2000x1000 image gives scaledHeight 810,
                    // which is over 600, so the box becomes 1200x600.
                    if (width > maxWidth || height > maxHeight)
                    {
                        if (width > maxWidth)
                        {
                            int scaledHeight = maxWidth * height / width;
                            if (scaledHeight > maxHeight)
                            {
                                width = width * maxHeight / height;
                                height = maxHeight;
                            } else {
                                width = maxWidth;
                                height = scaledHeight;
                            }
                        } else {
                            // Here only the height is over its limit: 900x1200 gives scaledWidth
                            // 600*900/1200 = 450, so the box becomes 450x600.
                            int scaledWidth = maxHeight * width / height;
                            if (scaledWidth > maxWidth)
                            {
                                height = height * maxWidth / width;
                                width = maxWidth;
                            } else {
                                width = scaledWidth;
                                height = maxHeight;
                            }
                        }
                    }
                    // FIT_XY fills this box, which keeps the ratio parsed from the URL, and
                    // override makes Glide decode at that same size.
                    singleImageParams = new LinearLayout.LayoutParams( width, height );

                    imageView.setLayoutParams( singleImageParams );
                    Glide.with( getContext() )
                            .load( oneImage.getDefaultImage() )
                            .placeholder( R.drawable.default_img )
                            .error( R.drawable.default_img )
                            .override(width, height)
                            .into( imageView );
                } else {
                    // No layout params are set on this path, so addView applies this layout's
                    // default params.
                    Glide.with( getContext() )
                            .load( oneImage.getDefaultImage() )
                            .placeholder( R.drawable.default_img )
                            .error( R.drawable.default_img )
                            .override( imageSize, imageSize )
                            .into( imageView );
                }
            } catch ( Exception e )
            {
                Glide.with( getContext() )
                        .load( oneImage.getDefaultImage() )
                        .placeholder( R.drawable.default_img )
                        .error( R.drawable.default_img )
                        .override( imageSize, imageSize )
                        .into( imageView );
            }

			addView(imageView);
		} else if (images.size() == 4 && isFour)
		{
			// 四张图片按两行两列显示
			for (int i = 0; i < 4; i++)
			{
				// 如果是第偶数份图片则添加新的一行
				if (i % 2 == 0)
				{
					LinearLayout linearLayout = new LinearLayout(getContext());
					linearLayout.setOrientation(HORIZONTAL);
					linearLayout.setLayoutParams(rowParams);
					addView(linearLayout);
					// 每行添加2张图片
					for (int j = 0; j < 2; j++)
					{
						// Only i = 0 and i = 2 build rows, so the indices are 0 and 1, then 2 and
						// 3.
						HHSmallBigImageImp imageUrl = images.get(j + i / 2 * 2);
						ImageView imageView = new ImageView(getContext());
						imageView.setLayoutParams(imageParams);
						imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						Glide.with(getContext())
								.load(imageUrl.getDefaultImage())
								.placeholder(R.drawable.default_img)
								.error(R.drawable.default_img).override(imageSize, imageSize).into(imageView);
						linearLayout.addView(imageView);
					}
				}
			}
		} else
		{
			int size = images.size();
			// Ceiling division: 7 images give 2 + 1 = 3 rows.
			int rows = size / columnCount + (size % columnCount > 0 ? 1 : 0);
			for (int i = 0; i < rows; i++)
			{
				LinearLayout linearLayout = new LinearLayout(getContext());

				linearLayout.setOrientation( HORIZONTAL );
				linearLayout.setLayoutParams( rowParams );
				// 判断最后一行
                int columns = size % 3 == 0 ? 3 : size % 3;//动态获取这一行需要显示的列数
				// Only the last row may be short, and 7 images leave 1 image there. Cell j of row
				// i is image j + i * 3, so these literal 3s must match columnCount.
				if (i != (rows - 1))
				{
					columns = 3;
				}
				addView(linearLayout);


                for ( int j = 0; j < columns; j++ )
				{
					HHSmallBigImageImp photo = images.get(j + i * 3);
					ImageView imageView = new ImageView( getContext() );
					imageView.setLayoutParams( imageParams );

					imageView.setScaleType( ImageView.ScaleType.CENTER_CROP );

					Glide.with( getContext() ).
                            load( photo.getDefaultImage() ).
                            placeholder( R.drawable.default_img ).
                            error( R.drawable.default_img ).
                            override( imageSize, imageSize ).
                            into( imageView );
					linearLayout.addView(imageView);
				}
			}
		}
	}

	public void setImages(ArrayList<? extends HHSmallBigImageImp> images, int screenWidth)
	{
		// maxWidth and imageSize must be set before initParams runs, and initParams before
		// updateViews. A screenWidth of 1080 with spacing 9 gives maxWidth 1620 and imageSize
		// (1080 - 18) / 3 = 354.
		this.maxWidth = screenWidth * 3 / 2;
		// Unchecked cast; the caller's list is kept by reference.
		this.images = (ArrayList<HHSmallBigImageImp>) images;
		this.imageSize = (screenWidth - spacing * 2) / 3;
		initParams();
		updateViews();
	}

	/**
	 * These flags do not trigger a rebuild; they take effect on the next setImages call.
	 */
	public void setFirstIsBig( boolean b )
	{
		this.firstIsBig = b;
	}

	public void setIsFour(boolean b)
	{
		this.isFour = b;
	}
}
