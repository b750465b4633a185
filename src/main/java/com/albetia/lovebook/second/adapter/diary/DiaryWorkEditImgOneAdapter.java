/*
 * Builds each page of a pager for editing a diary work. Each page is a fixed-size frame holding
 * the page's image slots, background image and text boxes, all placed from percentage values in
 * the page model, plus two outline views that mark the chosen image slot and the chosen text box.
 * instantiateItem first sizes and shows the outlines from the model. addViewToFrameLayout then
 * rebuilds the frame's layers and, on editable pages, wires clicks that move an outline onto the
 * tapped view. Each click also reports the page index, the entry index and the view to the hosting
 * context when that context implements AdapterSecondClickListener. The frame width and height in
 * pixels are fixed at construction and shared by every page.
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
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.util.WorkPageUtils;
import com.albetia.lovebook.second.model.module.ModuleImgModel;
import com.albetia.lovebook.second.model.module.ModulePageInfoModel;
import com.albetia.lovebook.second.model.module.ModuleTextModel;
import com.albetia.lovebook.ui.listener.AdapterSecondClickListener;

import java.util.List;

public class DiaryWorkEditImgOneAdapter extends BasePagerAdapter<ModulePageInfoModel> {
    /**
     * Frame size in pixels. Every percentage in the page models is scaled against these: width for
     * horizontal values and height for vertical ones.
     */
    private int frameWidth = 1, frameHeight = 1;
    /**
     * Set only when the context implements the callback interface and null otherwise. When null,
     * taps still move the outlines but nothing is reported.
     */
    private AdapterSecondClickListener listener;

    public DiaryWorkEditImgOneAdapter(Context context, List<ModulePageInfoModel> list, int frameWidth, int frameHeight) {
        super(list, context);
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        if (context instanceof AdapterSecondClickListener) {
            listener = (AdapterSecondClickListener) context;
        }
    }

    /**
     * Returning POSITION_NONE makes the pager treat every page as gone on notifyDataSetChanged.
     * All pages are then destroyed and rebuilt from the current models instead of keeping stale
     * views.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Inflates a new page view, sets up both outlines, fills the frame and adds the page to the
     * container. The returned root view serves as the page's key object.
     */
    @Override
    public Object instantiateItem(ViewGroup view, int position, final ModulePageInfoModel model) {
        Context context = getContext();
        View rootView = View.inflate(context, R.layout.second_diary_work_item_work_edit_img_one, null);
        FrameLayout frameLayout = ViewUtils.findView(rootView, R.id.fl_sdwiweio);
        final TextView imgRectangleTextView = ViewUtils.findView(rootView, R.id.tv_sdwiweio_rectangle);
        final TextView textRectangleTextView = ViewUtils.findView(rootView, R.id.tv_sdwiweio_rectangle_text);
        // The image outline is visible only on pages whose is_edit is "1" and that have at least
        // one image entry. A null or empty list hides it.
        if (model.getImg_position() != null && model.getImg_position().size() != 0) {
            if ("1".equals(model.getIs_edit())) {
                imgRectangleTextView.setVisibility(View.VISIBLE);
            } else {
                imgRectangleTextView.setVisibility(View.GONE);
            }
            // Each entry marked isChooseIgnore "1" sizes and places the outline, so when several
            // are marked the last one wins. With none marked, the outline keeps the size and
            // position from the layout file.
            for (int i = 0; i < model.getImg_position().size(); i++) {
                if ("1".equals(model.getImg_position().get(i).getIsChooseIgnore())) {
                    // Width, height, left and upper are percentages of the frame, with 0 passed as
                    // parseDouble's default. For a 600 x 800 frame with width "50", height "25",
                    // left "10" and upper "5", the outline is 300 x 200 px at a left margin of 60
                    // and a top margin of 40. The int casts drop fractions, so 33.3% of 600 gives
                    // 199.
                    double rectangleWidth = frameWidth * NumberUtils.parseDouble(model.getImg_position().get(i).getWidth(), 0) * 0.01;
                    double recentagleHeight = frameHeight * NumberUtils.parseDouble(model.getImg_position().get(i).getHeight(), 0) * 0.01;
                    double leftMagin = frameWidth * NumberUtils.parseDouble(model.getImg_position().get(i).getLeft(), 0) * 0.01;
                    double topMagin = frameHeight * NumberUtils.parseDouble(model.getImg_position().get(i).getUpper(), 0) * 0.01;
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) rectangleWidth, (int) recentagleHeight);
                    layoutParams.setMargins((int) leftMagin, (int) topMagin, 0, 0);
                    imgRectangleTextView.setLayoutParams(layoutParams);
                }
            }
        } else {
            imgRectangleTextView.setVisibility(View.GONE);
        }
        // Same rule as for the image outline, driven by the text entries.
        if (model.getText_position() != null && model.getText_position().size() != 0) {
            if ("1".equals(model.getIs_edit())) {
                textRectangleTextView.setVisibility(View.VISIBLE);
            } else {
                textRectangleTextView.setVisibility(View.GONE);
            }

            for (int i = 0; i < model.getText_position().size(); i++) {
                if ("1".equals(model.getText_position().get(i).getIsChooseIgnore())) {
                    double rectangleWidth = frameWidth * NumberUtils.parseDouble(model.getText_position().get(i).getWidth(), 0) * 0.01;
                    double recentagleHeight = frameHeight * NumberUtils.parseDouble(model.getText_position().get(i).getHeight(), 0) * 0.01;
                    double leftMagin = frameWidth * NumberUtils.parseDouble(model.getText_position().get(i).getLeft(), 0) * 0.01;
                    double topMagin = frameHeight * NumberUtils.parseDouble(model.getText_position().get(i).getUpper(), 0) * 0.01;
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) rectangleWidth, (int) recentagleHeight);
                    layoutParams.setMargins((int) leftMagin, (int) topMagin, 0, 0);
                    textRectangleTextView.setLayoutParams(layoutParams);
                }
            }
        } else {
            textRectangleTextView.setVisibility(View.GONE);
        }
        // The outline views are passed in so the click handlers can move them later.
        addViewToFrameLayout(frameLayout, imgRectangleTextView, textRectangleTextView, position, model);
        view.addView(rootView);
        return rootView;
    }

    /**
     * Rebuilds the frame for one page; parentPosi is the page index handed to the listener.
     * FrameLayout draws children in the order they are added, so the image slots sit at the
     * bottom, the background image over them and the text views on top.
     */
    private void addViewToFrameLayout(FrameLayout layout, final TextView rectangleTextView, final TextView textRectangleTextView,
                                      final int parentPosi, final ModulePageInfoModel model) {

        // Starts the frame empty so only the layers added below remain.
        layout.removeAllViews();

        // This params object sizes both the frame and, further down, the background image, so the
        // background covers the whole frame.
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(frameWidth, frameHeight);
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
                // Only editable pages get a click handler. The loop index and view are copied into
                // final locals because the anonymous listener captures them.
                if ("1".equals(model.getIs_edit())) {
                    final int imgPosition = i;
                    final ImageView finalImageView = imageView;
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // On a tap, the image outline is moved onto this slot with the same
                            // percentage-to-pixel math as in instantiateItem, read from the entry
                            // at tap time.
                            double rectangleWidth = frameWidth * NumberUtils.parseDouble(imageList.get(imgPosition).getWidth(), 0)
                                    * 0.01;
                            double recentagleHeight = frameHeight * NumberUtils.parseDouble(imageList.get(imgPosition).getHeight(), 0) *
                                    0.01;
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams
                                    ((int) rectangleWidth, (int) recentagleHeight);
                            double topMagin = frameHeight * NumberUtils.parseDouble(imageList.get(imgPosition).getUpper(), 0) * 0.01;
                            double leftMagin = frameWidth * NumberUtils.parseDouble(imageList.get(imgPosition).getLeft(), 0) * 0.01;
                            layoutParams.setMargins((int) leftMagin, (int) topMagin, 0, 0);
                            rectangleTextView.setLayoutParams(layoutParams);
                            // The tapped view is tagged "image" before the callback, and text taps
                            // are tagged "text", so the receiver can tell the two apart.
                            if (null != listener) {
                                view.setTag("image");
                                listener.adapterViewClickSecond(parentPosi, imgPosition, finalImageView);
                            }
                        }
                    });
                } else {
                    imageView.setOnClickListener(null);
                }
            }
        }
        // TextUtils.isEmpty also covers null, so a page without a background gets no background
        // layer.
        if (!TextUtils.isEmpty(model.getBackground_img())) {
            ImageView backgroundImgView = new ImageView(getContext());
            backgroundImgView.setLayoutParams(params);
            WorkPageUtils.showRectImage(R.drawable.default_img, model.getBackground_img(), backgroundImgView, frameWidth,
                    frameHeight);
            layout.addView(backgroundImgView);
        }
        final List<ModuleTextModel> textList = model.getText_position();
        if (textList != null && textList.size() != 0) {
            for (int i = 0; i < textList.size(); i++) {
                TextView textView = ModuleViewUtils.getModuleTextView(getContext(), frameWidth, frameHeight, textList.get(i));

                layout.addView(textView);
                // Text views are tappable only on editable pages and only for entries whose
                // text_type is "0". All other text views get no handler.
                if ("1".equals(model.getIs_edit()) && "0".equals(textList.get(i).getText_type())) {
                    final int textPosition = i;
                    final TextView finalTextView = textView;
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            double rectangleWidth = frameWidth * NumberUtils.parseDouble(textList.get(textPosition).getWidth(), 0) *
                                    0.01;
                            double recentagleHeight = frameHeight * NumberUtils.parseDouble(textList.get(textPosition).getHeight(),
                                    0) * 0.01;
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams
                                    ((int) rectangleWidth, (int) recentagleHeight);

                            // The text outline gets all four margins. In the order passed to
                            // setMargins they are: left = frame width × left%, top = frame height
                            // × upper%, right = frame width × (100 − left − width)%, bottom =
                            // frame height × (100 − upper − height)%. For a 601 x 803 frame with
                            // left 10, width 50, upper 5 and height 25, the box is 300 x 200 px
                            // with margins 60, 40, 240 and 562.
                            double topMagin = frameWidth * NumberUtils.parseDouble(textList.get(textPosition).getLeft(), 0) *
                                    0.01f;
                            double rightMagin = frameWidth * (100 - NumberUtils.parseDouble(textList.get(textPosition).getLeft(), 0) -
                                    NumberUtils.parseDouble(textList.get(textPosition).getWidth(), 0)) * 0.01f;
                            double bottomMagin = frameHeight * NumberUtils.parseDouble(textList.get(textPosition).getUpper(), 0) *
                                    0.01f;
                            double leftMagin = frameHeight * (
                                    100 - NumberUtils.parseDouble(textList.get(textPosition).getUpper(), 0) -
                                            NumberUtils.parseDouble(textList.get(textPosition).getHeight(), 0)) * 0.01f;
                            layoutParams.setMargins((int) topMagin, (int) bottomMagin, (int) rightMagin, (int) leftMagin);
                            textRectangleTextView.setLayoutParams(layoutParams);
                            // Tagged "text" so the receiver can tell this tap from an image tap.
                            if (null != listener) {
                                view.setTag("text");
                                listener.adapterViewClickSecond(parentPosi, textPosition, finalTextView);
                            }
                        }
                    });
                } else {
                    textView.setOnClickListener(null);
                }
            }
        }
    }

}
