/*
 * Builds the pages of a ViewPager used to edit a calendar work. Each page is a fixed-size frame
 * passed in by the caller, filled with the same image, background and text layers as the list
 * thumbnail. When a page's is_edit flag is "1", two marker views are shown, one framing an image
 * area and one framing a text area. Tapping an image slot moves the image marker over that slot
 * and reports the page index, slot index and view to the hosting context, but only if that context
 * implements AdapterSecondClickListener. Every layout rectangle is computed from percentages of
 * the frame size.
 */
package com.albetia.lovebook.second.adapter.creative;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.BasePagerAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.model.creative.CreativeCalendarTextModel;
import com.albetia.lovebook.second.model.module.ModuleImgModel;
import com.albetia.lovebook.second.model.module.ModulePageInfoModel;
import com.albetia.lovebook.ui.listener.AdapterSecondClickListener;
import com.albetia.lovebook.utils.ModuleViewUtils;
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.util.WorkPageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 日历作品编辑
 *
 */
public class CreativeCalendarWorkEditAdapter extends BasePagerAdapter<ModulePageInfoModel> {

    /**
     * Frame size in pixels, supplied by the caller; the initial 1s are always replaced by the
     * constructor.
     */
    private int frameWidth = 1, frameHeight = 1;
    private boolean isHaveLunar;

    /**
     * Stays null unless the Context passed in implements the interface, in which case image taps
     * still move the marker but are not reported.
     */
    private AdapterSecondClickListener listener;

    public CreativeCalendarWorkEditAdapter(Context context, List<ModulePageInfoModel> mycolorList, int frameWidth, int frameHeight, boolean isHaveLunar) {
        super(mycolorList, context);
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.isHaveLunar = isHaveLunar;
        if (context instanceof AdapterSecondClickListener) {
            listener = (AdapterSecondClickListener) context;
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes ViewPager destroy and rebuild every page on
        // notifyDataSetChanged, so edits to the models show up after a refresh.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position, ModulePageInfoModel infoModel) {
        View view = View.inflate(getContext(), R.layout.second_diary_work_item_work_edit_img_one, null);

        FrameLayout pageLayout = ViewUtils.findView(view, R.id.fl_sdwiweio);
        final TextView rectangleTextView = ViewUtils.findView(view, R.id.tv_sdwiweio_rectangle);
        final TextView rectangleTextTextView = ViewUtils.findView(view, R.id.tv_sdwiweio_rectangle_text);

        // The image marker is shown only for editable pages that have image slots; otherwise it is
        // hidden.
        if (infoModel.getImg_position() != null && infoModel.getImg_position().size() != 0) {
            if ("1".equals(infoModel.getIs_edit())) {
                rectangleTextView.setVisibility(View.VISIBLE);
            } else {
                rectangleTextView.setVisibility(View.GONE);
            }
            // Every slot flagged "1" repositions the same marker, so when several are flagged the
            // last one in the list decides where the marker ends up.
            for (int i = 0; i < infoModel.getImg_position().size(); i++) {
                if ("1".equals(infoModel.getImg_position().get(i).getIsChooseIgnore())) {
                    // Positions are stored as percentages of the page: with frameWidth 600 and
                    // width "50", the marker is 600 * 50 * 0.01 = 300px wide, and left "10" gives
                    // a 60px margin.
                    double rectangleWidth = frameWidth * NumberUtils.parseDouble(infoModel.getImg_position().get(i).getWidth(), 0) * 0.01;
                    double rectangleHeight = frameHeight * NumberUtils.parseDouble(infoModel.getImg_position().get(i).getHeight(), 0) * 0.01;
                    double rectangleLeftMargin = frameWidth * NumberUtils.parseDouble(infoModel.getImg_position().get(i).getLeft(), 0) * 0.01;
                    double rectangleTopMargin = frameHeight * NumberUtils.parseDouble(infoModel.getImg_position().get(i).getUpper(), 0) * 0.01;
                    FrameLayout.LayoutParams rectangleLayoutParams = new FrameLayout.LayoutParams((int) rectangleWidth, (int) rectangleHeight);
                    rectangleLayoutParams.setMargins((int) rectangleLeftMargin, (int) rectangleTopMargin, 0, 0);
                    rectangleTextView.setLayoutParams(rectangleLayoutParams);
                }
            }
        } else {
            rectangleTextView.setVisibility(View.GONE);
        }

        // Mirrors the image-marker logic for text areas, moving the second marker to the last text
        // slot flagged "1".
        if (infoModel.getText_position() != null && infoModel.getText_position().size() != 0) {
            if ("1".equals(infoModel.getIs_edit())) {
                rectangleTextTextView.setVisibility(View.VISIBLE);
            } else {
                rectangleTextTextView.setVisibility(View.GONE);
            }
            for (int i = 0; i < infoModel.getText_position().size(); i++) {
                if ("1".equals(infoModel.getText_position().get(i).getIsChooseIgnore())) {
                    double rectangleWidth = frameWidth * NumberUtils.parseDouble(infoModel.getText_position().get(i).getWidth(), 0) * 0.01;
                    double rectangleHeight = frameHeight * NumberUtils.parseDouble(infoModel.getText_position().get(i).getHeight(), 0) * 0.01;
                    double rectangleLeftMargin = frameWidth * NumberUtils.parseDouble(infoModel.getText_position().get(i).getLeft(), 0) * 0.01;
                    double rectangleTopMargin = frameHeight * NumberUtils.parseDouble(infoModel.getText_position().get(i).getUpper(), 0) * 0.01;
                    FrameLayout.LayoutParams rectangleTextLayoutParams = new FrameLayout.LayoutParams((int) rectangleWidth, (int) rectangleHeight);
                    rectangleTextLayoutParams.setMargins((int) rectangleLeftMargin, (int) rectangleTopMargin, 0, 0);
                    rectangleTextTextView.setLayoutParams(rectangleTextLayoutParams);
                }
            }
        } else {
            rectangleTextTextView.setVisibility(View.GONE);
        }

        //添加控件
        addViewToFrameLayout(pageLayout, rectangleTextView, rectangleTextTextView, position, infoModel);

        // The pager requires instantiateItem to attach the page to the container; the returned
        // view is the key it later uses to remove the page.
        container.addView(view);
        return view;
    }

    /**
     * 将内容添加到界面上
     */
    private void addViewToFrameLayout(FrameLayout pageLayout, TextView rectangleTextView, TextView rectangleTextTextView, final int parentPosi, final ModulePageInfoModel infoModel) {
        //清空内容
        pageLayout.removeAllViews();

        //设置比例
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(frameWidth, frameHeight);
        // The frame itself is forced to the fixed page size, so all the percentage-based children
        // line up with the marker rectangles.
        pageLayout.setLayoutParams(layoutParams);

        //添加图片
        final List<ModuleImgModel> imgList = infoModel.getImg_position();
        if (imgList != null && imgList.size() != 0) {
            for (int i = 0; i < imgList.size(); i++) {
                // A copy held in a final local lets each click listener remember its own slot
                // index.
                final int imgPosi = i;
                final ImageView imageView = ModuleViewUtils.getImageView(getContext(), frameWidth, frameHeight, imgList.get(i));
                if (TextUtils.isEmpty(imgList.get(i).getImg_url_show())) {
                    imageView.setImageBitmap(null);
                }
                pageLayout.addView(imageView);
                // Only editable pages get tap handlers; on other pages the listener is cleared
                // explicitly.
                if ("1".equals(infoModel.getIs_edit())) {
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //设置能否点击的比例框
                            double rectangleWidth = frameWidth * NumberUtils.parseDouble(imgList.get(imgPosi).getWidth(), 0) * 0.01;
                            double rectangleHeight = frameHeight * NumberUtils.parseDouble(imgList.get(imgPosi).getHeight(), 0) * 0.01;
                            FrameLayout.LayoutParams rectangleLayoutParams = new FrameLayout.LayoutParams((int) rectangleWidth, (int) rectangleHeight);
                            double rectangleLeftMargin = frameWidth * NumberUtils.parseDouble(imgList.get(imgPosi).getLeft(), 0) * 0.01;
                            double rectangleTopMargin = frameHeight * NumberUtils.parseDouble(imgList.get(imgPosi).getUpper(), 0) * 0.01;
                            rectangleLayoutParams.setMargins((int) rectangleLeftMargin, (int) rectangleTopMargin, 0, 0);
                            rectangleTextView.setLayoutParams(rectangleLayoutParams);

                            if (listener != null) {
                                // The clicked view is tagged "image" just before it is handed to
                                // the listener, so the receiver can tell this kind of click apart.
                                view.setTag("image");
                                listener.adapterViewClickSecond(parentPosi, imgPosi, imageView);
                            }
                        }
                    });
                } else {
                    imageView.setOnClickListener(null);
                }
            }
        }

        //添加背景
        if (!TextUtils.isEmpty(infoModel.getBackground_img())) {
            // Added after the image slots, so it is drawn above them; the calendar text added next
            // is drawn above it.
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(layoutParams);
            WorkPageUtils.showRectImage(R.drawable.default_img, infoModel.getBackground_img(), imageView, frameWidth, frameHeight);
            pageLayout.addView(imageView);
        }

        //添加文字
        ArrayList<CreativeCalendarTextModel> textList = infoModel.getCalendarTextList();
        if (textList != null && textList.size() != 0) {
            for (int i = 0; i < textList.size(); i++) {
                TextView textView = ModuleViewUtils.getCalendarView(getContext(), frameWidth, frameHeight, textList.get(i));
                pageLayout.addView(textView);
            }
        }
    }
}
