/*
 * Shows the pages of a diary work read-only in a pager, reusing the edit page layout. Both outline
 * views are hidden, and the frame stacks the page's image slots, background image, calendar image
 * and text boxes at the frame size fixed at construction. No click handlers or callbacks are
 * attached, so this is display only.
 */
package com.albetia.lovebook.second.adapter.diary;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.BasePagerAdapter;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.lovebook.R;
import com.albetia.lovebook.utils.ModuleViewUtils;
import com.albetia.lovebook.util.WorkPageUtils;
import com.albetia.lovebook.second.model.module.ModuleImgModel;
import com.albetia.lovebook.second.model.module.ModulePageInfoModel;
import com.albetia.lovebook.second.model.module.ModuleTextModel;

import java.util.List;

public class DiaryWorkPreviewAdapter extends BasePagerAdapter<ModulePageInfoModel> {
    /**
     * Frame size in pixels that every layer is scaled against. The constructor always replaces the
     * 1 defaults.
     */
    private int frameWidth = 1, frameHeight = 1;

    public DiaryWorkPreviewAdapter(Context context, List<ModulePageInfoModel> list, int frameWidth, int frameHeight) {
        super(list, context);
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
    }


    /**
     * POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged instead of keeping
     * views built from old models.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position, final ModulePageInfoModel model) {
        Context context = getContext();
        View rootView = View.inflate(context, R.layout.second_diary_work_item_work_edit_img_one, null);
        FrameLayout frameLayout = ViewUtils.findView(rootView, R.id.fl_sdwiweio);
        final TextView imgRectangleTextView = ViewUtils.findView(rootView, R.id.tv_sdwiweio_rectangle);
        final TextView textRectangleTextView = ViewUtils.findView(rootView, R.id.tv_sdwiweio_rectangle_text);
        // INVISIBLE hides both outlines but, unlike GONE, keeps their space in the layout.
        imgRectangleTextView.setVisibility(View.INVISIBLE);
        textRectangleTextView.setVisibility(View.INVISIBLE);
        addViewToFrameLayout(frameLayout, model);
        view.addView(rootView);
        return rootView;
    }

    /**
     * Children are drawn in the order they are added: slot images at the bottom, then the
     * background, the calendar image, and the text on top.
     */
    private void addViewToFrameLayout(FrameLayout layout, final ModulePageInfoModel model) {

        // Starts the frame empty so only the layers added below remain.
        layout.removeAllViews();
        // This params object sizes both the frame and the background image, so the background
        // covers the whole frame.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(frameWidth, frameHeight);
        layout.setLayoutParams(params);

        final List<ModuleImgModel> imageList = model.getImg_position();
        if (imageList != null && imageList.size() != 0) {
            for (int i = 0; i < imageList.size(); i++) {
                ImageView imageView = ModuleViewUtils.getImageView(getContext(), frameWidth, frameHeight, imageList.get(i));
                // Slots with no image URL to show get a null bitmap, so nothing is drawn in them.
                if (TextUtils.isEmpty(imageList.get(i).getImg_url_show())) {
                    imageView.setImageBitmap(null);
                }
                layout.addView(imageView);
            }
        }
        if (!TextUtils.isEmpty(model.getBackground_img())) {
            ImageView backgroundImgView = new ImageView(getContext());
            backgroundImgView.setLayoutParams(params);
            WorkPageUtils.showRectImage(R.drawable.default_img, model.getBackground_img(), backgroundImgView, frameWidth,
                    frameHeight);
            layout.addView(backgroundImgView);
        }
        // Every page must carry a calendar entry, because getCalendar_position() is dereferenced
        // directly. A layer is added only when that entry has an image URL.
        if (!TextUtils.isEmpty(model.getCalendar_position().getImg_url())) {
            ImageView calendarImgView = ModuleViewUtils.getImageView(getContext(), frameWidth, frameHeight,
                    model.getCalendar_position());
            layout.addView(calendarImgView);
        }
        final List<ModuleTextModel> textList = model.getText_position();
        if (textList != null && textList.size() != 0) {
            for (int i = 0; i < textList.size(); i++) {
                TextView textView = ModuleViewUtils.getModuleTextView(getContext(), frameWidth, frameHeight, textList.get(i));
                layout.addView(textView);
            }
        }
    }
}
