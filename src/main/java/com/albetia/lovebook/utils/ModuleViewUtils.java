/*
 * Builds the views of a page laid out in a FrameLayout, placing each box by margins computed as
 * percentages of the container's pixel width and height. Image and calendar boxes become
 * ImageViews loaded through Glide. Text boxes become TextViews whose size, color and line spacing
 * also scale with the container height. getAreaView builds the dashed areas that two of the
 * factories return. computePageSize gives a container size that keeps a page's aspect ratio, and
 * getCalendarViewPosis works in the same percentage units but returns coordinate strings instead
 * of views.
 */
package com.albetia.lovebook.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.albetia.lovebook.LoveBookApplication;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.model.creative.CreativeCalendarTextModel;
import com.albetia.lovebook.second.model.module.ModuleCalendarModel;
import com.albetia.lovebook.second.model.module.ModuleImgModel;
import com.albetia.lovebook.second.model.module.ModulePageInfoModel;
import com.albetia.lovebook.second.model.module.ModuleTextModel;
import com.albetia.lovebook.util.NumberUtils;

public class ModuleViewUtils {

    // 拼图的图片
    public static ImageView getImageView(Context mContext, int width, int height, ModuleImgModel bean) {
        ImageView imageView = new ImageView(mContext);

        float viewWidthFloat = width * NumberUtils.parseFloat(bean.getWidth(), 1.0f) * (float) 0.01;
        float viewHeightFloat = height * NumberUtils.parseFloat(bean.getHeight(), 1.0f) * (float) 0.01;
        int viewWidth = (int) viewWidthFloat;
        int viewHeight = (int) viewHeightFloat;

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(viewWidth, viewHeight);

        float marginLeft = width * NumberUtils.parseFloat(bean.getLeft(), 1.0f) * (float) 0.01;
        float marginTop = height * NumberUtils.parseFloat(bean.getUpper(), 1.0f) * (float) 0.01;
        layoutParams.setMargins((int) marginLeft, (int) marginTop, 0, 0);

        Log.i("wu", "marginLeft==" + marginLeft + "==marginTop==" + marginTop);

        imageView.setLayoutParams(layoutParams);

        // The Glide load is skipped when either size truncates to 0 or less, leaving the ImageView
        // with only its layout params. Glide is bound to the application context rather than
        // mContext, so the request follows the application's lifecycle rather than the screen's.
        if (viewWidth > 0 && viewHeight > 0) {
            Glide.with(LoveBookApplication.getMyApplicationContext())
                    .load(bean.getImg_url_show())
                    .override(viewWidth, viewHeight)
                    .centerCrop()
                    .into(imageView);
        }

        return imageView;
    }

    // 拼图的日历
    public static ImageView getImageView(Context mContext, int width, int height, ModuleCalendarModel bean) {
        ImageView imageView = new ImageView(mContext);
        // Unlike the image overload, this one sets CENTER_CROP on the view as well as on the
        // request. It loads img_url rather than img_url_show and has no check on the computed
        // size.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        float viewWidthFloat = width * NumberUtils.parseFloat(bean.getWidth(), 0f) * (float) 0.01;
        float viewHeightFloat = height * NumberUtils.parseFloat(bean.getHeight(), 0f) * (float) 0.01;
        int viewWidth = (int) viewWidthFloat;
        int viewHeight = (int) viewHeightFloat;

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(viewWidth, viewHeight);

        float marginLeft = width * NumberUtils.parseFloat(bean.getLeft(), 0f) * (float) 0.01;
        float marginTop = height * NumberUtils.parseFloat(bean.getUpper(), 0f) * (float) 0.01;
        layoutParams.setMargins((int) marginLeft, (int) marginTop, 0, 0);
        imageView.setLayoutParams(layoutParams);

        Glide.with(LoveBookApplication.getMyApplicationContext())
                .load(bean.getImg_url())
                .override(viewWidth, viewHeight)
                .centerCrop()
                .into(imageView);
        return imageView;
    }

    //自定义TextView
    public static TextView getModuleTextView(Context mContext, int itemWidth, int itemHeight, ModuleTextModel bean) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);//-1为全部

        TextView moduleText = new TextView(mContext);

        float marginLeft = itemWidth * NumberUtils.parseFloat(bean.getLeft(), 0) * (float) 0.01;
        float marginRight = itemWidth * (100 - NumberUtils.parseFloat(bean.getLeft(), 0) - NumberUtils.parseFloat(bean.getWidth(), 0))  * (float) 0.01;

        float marginTop = itemHeight * NumberUtils.parseFloat(bean.getUpper(), 0) * (float) 0.01;
        float marginBottom = itemHeight * (100 - NumberUtils.parseFloat(bean.getUpper(), 0) - NumberUtils.parseFloat(bean.getHeight(), 0))  * (float) 0.01;

        // An empty text gets the wjh_shape_rectangle_dash_orange_transparent background, so an
        // unfilled box stays visible.
        if (TextUtils.isEmpty(bean.getText())) {
            moduleText.setBackgroundResource(R.drawable.wjh_shape_rectangle_dash_orange_transparent);
        } else {
            moduleText.setBackgroundColor(Color.TRANSPARENT);
            //设置文字
            moduleText.setText(bean.getText());
        }

        //设置文字大小
        float textSize = itemHeight * NumberUtils.parseFloat(bean.getSize(), 0) * (float) 0.01;
        moduleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        //设置文字颜色
        String[] colorString = bean.getColor().split(",");
        moduleText.setTextColor(Color.rgb(NumberUtils.parseInt(colorString[0], 0), NumberUtils.parseInt(colorString[1], 0), NumberUtils.parseInt(colorString[2], 0)));
        //设置文字行距
        float lineSpacing = itemHeight * NumberUtils.parseFloat(bean.getLine_spacing(), 0) * (float) 0.01;
        moduleText.setLineSpacing(lineSpacing, 1.0f);


        layoutParams.setMargins((int) marginLeft, (int) marginTop, (int) marginRight, (int) marginBottom);
        moduleText.setGravity(Gravity.CENTER);//居中
        moduleText.setLayoutParams(layoutParams);
        return moduleText;
    }

    //自定义TextView
    public static TextView getCalendarView(Context mContext, int itemWidth, int itemHeight, CreativeCalendarTextModel bean) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);//-1为全部

        TextView moduleText = new TextView(mContext);

        float marginLeft = itemWidth * NumberUtils.parseFloat(bean.getLeft(), 0) * (float) 0.01;
        float marginRight = itemWidth * (100 - NumberUtils.parseFloat(bean.getLeft(), 0) - NumberUtils.parseFloat(bean.getWidth(), 0))  * (float) 0.01;

        float marginTop = itemHeight * NumberUtils.parseFloat(bean.getUpper(), 0) * (float) 0.01;
        float marginBottom = itemHeight * (100 - NumberUtils.parseFloat(bean.getUpper(), 0) - NumberUtils.parseFloat(bean.getHeight(), 0))  * (float) 0.01;

        if (!TextUtils.isEmpty(bean.getText())) {
            moduleText.setBackgroundColor(Color.TRANSPARENT);
            //设置文字
            moduleText.setText(bean.getText());
        }

        //设置文字大小
        float textSize = itemHeight * NumberUtils.parseFloat(bean.getSize(), 0) * (float) 0.01;
        moduleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        String[] colorString = bean.getColor().split(",");
        int colorValue = Color.rgb(NumberUtils.parseInt(colorString[0], 0), NumberUtils.parseInt(colorString[1], 0), NumberUtils.parseInt(colorString[2], 0));
        moduleText.setTextColor(colorValue);


        layoutParams.setMargins((int) marginLeft, (int) marginTop, (int) marginRight, (int) marginBottom);
        //居中
        moduleText.setGravity(Gravity.CENTER);
        moduleText.setLayoutParams(layoutParams);
        return moduleText;
    }

    //计算日历坐标
    // isHaveLunar ,是否包含农历
    public static String[][] getCalendarViewPosis(ModuleTextModel bean, boolean isHaveLunar) {
        String[][] stringList;
        // 起点、偏移量
        float startX = NumberUtils.parseFloat(bean.getLeft(), 1);
        float startY = NumberUtils.parseFloat(bean.getUpper(), 1);
        float colSpace = NumberUtils.parseFloat(bean.getColumn_spacing(), 1);//列间距
        float lineSpace = NumberUtils.parseFloat(bean.getLine_spacing(), 1);//行间距
        if ("7".equals(bean.getColumn_num())) {
            //如果显示农历，格子13行；如果不显示农历，格子7行
            int lineNum;
            if (isHaveLunar) {
                lineNum = 13;
            } else {
                lineNum = 7;
            }
            // 格子、宽+高
            float columnWidth = (NumberUtils.parseFloat(bean.getWidth(), 0) - 6 * colSpace) / 7;
            float columnHeight = (NumberUtils.parseFloat(bean.getHeight(), 0) - ( lineNum - 1 ) * lineSpace) / lineNum;
            // 坐标
            stringList = new String[13][7];
            //每个格子的坐标，格式为“x,y”
            for (int j = 0; j < 7; j++) {
                for (int i = 0; i < 7; i++) {
                    if (i == 0){
                        //第一行
                        stringList[i][j] = startX + j * colSpace + j * columnWidth + "," + (startY + i * lineSpace + i * columnHeight);
                    }else if (isHaveLunar){
                        //含农历时每周占两行
                        stringList[2*i - 1][j] = startX + j * colSpace + j * columnWidth + "," + (startY + (2*i - 1) * lineSpace + (2*i - 1) * columnHeight);
                        // With lunar, each i fills rows 2i−1 and 2i with their own y. With height
                        // "38" and line_spacing "1", the row height is (38 − 12) / 13 = 2, so i =
                        // 2 puts row 3 at top + 9 and row 4 at top + 12.
                        stringList[2*i][j] = startX + j * colSpace + j * columnWidth + "," + (startY + 2*i * lineSpace + 2*i * columnHeight);
                    }else {
                        // Without lunar, row 2i−1 takes the y of grid row i and row 2i is set to
                        // "0,0". With height "20" and line_spacing "1", the row height is (20 − 6)
                        // / 7 = 2, so i = 2 puts row 3 at top + 6 and row 4 at "0,0".
                        stringList[2*i-1][j] = startX + j * colSpace + j * columnWidth + "," + (startY + i * lineSpace + i * columnHeight);
                        stringList[2*i][j] = "0,0";
                    }
                }
            }
        } else {
            stringList = new String[7][7];
        }
        return stringList;
    }

    // 页面按自身宽高比缩放到可用区域内的最大尺寸，返回 {宽, 高}；页面尺寸无效时返回整个可用区域
    public static int[] computePageSize(ModulePageInfoModel page, int maxWidth, int maxHeight) {
        float pageWidth = NumberUtils.parseFloat(page.getWidth(), 0);
        float pageHeight = NumberUtils.parseFloat(page.getHeight(), 0);
        if (pageWidth <= 0 || pageHeight <= 0 || maxHeight <= 0) {
            return new int[]{maxWidth, maxHeight};
        }
        float pageProp = pageWidth / pageHeight;
        if (pageProp < maxWidth / (float) maxHeight) {
            return new int[]{(int) (maxHeight * pageProp), maxHeight};
        }
        return new int[]{maxWidth, (int) (maxWidth / pageProp)};
    }

    // 文字框的点击区域：与文字框位置、大小相同，用虚线框标出
    public static TextView createTextView(Context mContext, int width, int height, ModuleTextModel bean) {
        // Only places the dashed area; the box's text is not copied into the view.
        return getAreaView(mContext, width, height, bean.getLeft(), bean.getUpper(), bean.getWidth(), bean.getHeight());
    }

    // 图片框的点击区域：还没有图片时显示虚线框和“选择图片”，有图片时透明
    public static TextView createImgPlaceholderView(Context mContext, int width, int height, ModuleImgModel bean) {
        TextView areaView = getAreaView(mContext, width, height, bean.getLeft(), bean.getUpper(), bean.getWidth(), bean.getHeight());
        if (TextUtils.isEmpty(bean.getImg_url_show())) {
            areaView.setText(R.string.choose_picture);
        } else {
            areaView.setBackgroundColor(Color.TRANSPARENT);
        }
        return areaView;
    }

    // 按百分比（相对容器宽高）定位的空白 TextView
    private static TextView getAreaView(Context mContext, int width, int height, String left, String upper, String areaWidth, String areaHeight) {
        TextView areaView = new TextView(mContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                (int) (width * NumberUtils.parseFloat(areaWidth, 0) * 0.01f),
                (int) (height * NumberUtils.parseFloat(areaHeight, 0) * 0.01f));
        layoutParams.setMargins((int) (width * NumberUtils.parseFloat(left, 0) * 0.01f),
                (int) (height * NumberUtils.parseFloat(upper, 0) * 0.01f), 0, 0);
        areaView.setLayoutParams(layoutParams);
        areaView.setGravity(Gravity.CENTER);
        areaView.setTextColor(mContext.getResources().getColor(R.color.gray_text));
        areaView.setBackgroundResource(R.drawable.wjh_shape_rectangle_dash_orange_transparent);
        return areaView;
    }

}
