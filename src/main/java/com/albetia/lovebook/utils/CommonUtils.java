/*
 * Helpers shared across the app: loading images into views, launching image, video and chat
 * screens, saving files and listing device videos. The largest part turns work and diary data into
 * pages made of image, text and calendar modules, whose positions and sizes are percentages of the
 * page. These pages are built by getWorkDetailsList or getDiaryWorkData. They are then shown
 * either as live views (getImageView, getModuleTextView, getModuleCalView, each sized against a
 * page width and height) or drawn into one Bitmap by getNewEffectView. getNewEffectView decodes
 * module images through compressImageView, which relies on calculateInSampleSize. Every method is
 * static and no state is kept between calls.
 */
package com.albetia.lovebook.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.albetia.hhbaseutils.HHActivityUtils;
import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHFormatUtils;
import com.albetia.hhbaseutils.HHSystemUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.imp.HHSmallBigImageImp;
import com.albetia.hhbaseutils.model.HHShareModel;
import com.albetia.lovebook.ImageBrowerActivity;
import com.albetia.lovebook.LoveBookApplication;
import com.albetia.lovebook.R;
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.rong.ConversationActivity;
import com.albetia.lovebook.second.activity.community.PlayVideoActivity;
import com.albetia.lovebook.second.activity.user.UserInfoActivity;
import com.albetia.lovebook.second.model.HHSystemVideoModel;
import com.albetia.lovebook.second.model.ShareModel;
import com.albetia.lovebook.ui.model.WjhDiaryWorkGalleryModel;
import com.albetia.lovebook.ui.model.WjhDiaryWorkMakeModel;
import com.albetia.lovebook.ui.model.WjhWorkCalModuleModel;
import com.albetia.lovebook.ui.model.WjhWorkDetailsModel;
import com.albetia.lovebook.ui.model.WjhWorkImgModuleModel;
import com.albetia.lovebook.ui.model.WjhWorkInfoModel;
import com.albetia.lovebook.ui.model.WjhWorkTextModuleModel;
import com.albetia.lovebook.image.ImageLoader;
import com.albetia.lovebook.util.image.CornerTransformation;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Static-only holder; nothing here keeps fields, so calls can be made from any screen in any
 * order.
 */
public class CommonUtils {

    /**
     * Compares two time strings by plain String.compareTo, so it is only correct for fixed-width,
     * zero-padded values: "09:30" vs "10:00" gives true. Returns true when either string is null
     * or empty, and also when both are equal.
     */
    public static boolean compareHM(String startTime, String endTime) {
        boolean flag = true;
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            int type = startTime.compareTo(endTime);
            if (type > 0) {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * Copies title, description, image URL and link URL from the app's share data into the share
     * library's model.
     */
    public static HHShareModel getShareModel(Context context, ShareModel baseModel) {
        HHShareModel model = new HHShareModel();
        model.setTitle(baseModel.getShare_title());
        model.setDescription(baseModel.getShare_content());
        // The bundled logo is the thumbnail whatever the share content is; if decoding returns
        // null the thumbnail is simply left unset.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_logo);
        if (null != bitmap) {
            model.setThumpBitmap(bitmap);
        }
        model.setImageUrl(baseModel.getShare_img());
        model.setLinkUrl(baseModel.getShare_url());
        return model;
    }

    /**
     * Loads url into imageView through ImageLoader, with id as the placeholder resource and a
     * circular shape.
     */
    public static void setGildeCircleImage(int id, String url, ImageView imageView) {
        ImageLoader.Builder.of(imageView, url).setPlaceholder(id).setShape(ImageLoader.ImageShape.CIRCLE).show();
    }

    /**
     * Same as the circular variant but keeps the rectangular shape.
     */
    public static void setGildeImage(int id, String url, ImageView imageView) {
        ImageLoader.Builder.of(imageView, url).setPlaceholder(id).setShape(ImageLoader.ImageShape.RECTANGLE).show();
    }

    /**
     * Rectangular load that also passes w and h to the builder as the target size.
     */
    public static void setGildeImage(int id, String url, ImageView imageView, int w, int h) {
        ImageLoader.Builder.of(imageView, url).setPlaceholder(id).setShape(ImageLoader.ImageShape.RECTANGLE).setWidth(w).setHeight(h).show();
    }

    /**
     * Rounds all four corners; roundPx is given in dp, not pixels.
     */
    public static void setGildeRoundImage(Context context, int id, String url, int roundPx, ImageView imageView) {
        setGildeRoundImage(context, id, url, roundPx, imageView, CornerTransformation.Corners.ALL);
    }

    /**
     * Only the corners named by cornerType are rounded.
     */
    public static void setGildeRoundImage(Context context, int id, String url, int roundPx, ImageView imageView, CornerTransformation.Corners cornerType) {
        // Converts the dp radius to pixels for this device before it reaches the transformation.
        roundPx = HHDensityUtils.dip2px(context, roundPx);
        try {
            // CenterCrop runs before the corner transformation, so the corners are cut on the
            // already-cropped bitmap and land on the visible edges. id serves as both placeholder
            // and error image. Any exception from Glide, such as one raised for a context whose
            // activity is already destroyed, is swallowed and the view is left as it was.
            Glide.with(context).load(url).error(id).placeholder(id).bitmapTransform(new CenterCrop(context), new CornerTransformation(context, roundPx, 0, cornerType)).into(imageView);
        } catch (Exception e) {
        }
    }

    /**
     * Strict version of compareHM: equal strings give false, so "2020-01-01" vs "2020-01-01" is
     * false. Empty or null input still gives true. Relies on lexical order, so dates must share
     * one zero-padded format.
     */
    public static boolean compareDate(String startDate, String endDate) {
        boolean flag = true;
        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
            int type = startDate.compareTo(endDate);
            if (type >= 0) {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * 查看大图
     */
    public static void lookBigImg(Context context, ArrayList<? extends HHSmallBigImageImp> lists, int position) {
        // Opens the full-screen image browser at the given position, with the app's default image
        // as fallback.
        Intent intent = new Intent(context, ImageBrowerActivity.class);
        intent.putExtra("flag_default_image_id", R.drawable.default_img);
        // The list goes in as a Serializable extra, so its elements must be serializable at
        // runtime or startActivity fails.
        intent.putExtra("flag_image_list", lists);
        intent.putExtra("flag_image_position", position);
        intent.putExtra("flag_load_image_not_wifi", true);
        intent.putExtra("length", lists.size());
        context.startActivity(intent);
    }

    /**
     * Builds a work's pages: two fixed pages (orders 0 and 1) followed by content pages from order
     * 2 in a one-, two- or four-image layout chosen by type. Module numbers are percentages of the
     * page: the single image sits at 6,6 and is 88 wide and 88 tall, leaving a 6 margin on every
     * side. Only types 1, 2 and 4 produce content pages; any other type yields just the two fixed
     * pages.
     */
    public static ArrayList<WjhWorkDetailsModel> getWorkDetailsList(String is_cover, String every_year_image, List<String> img_all_list, int type, int listNum) {
        ArrayList<WjhWorkDetailsModel> work_details_list = new ArrayList<>();
        //封面宽高 88   包含 UP 和Left 6
        for (int heId = 0; heId < 2; heId++) {
            // Page 0 shows the first image of img_all_list only when is_cover is "1", otherwise a
            // blank slot; this call needs the list to be non-empty. Page 1 always shows
            // every_year_image.
            WjhWorkDetailsModel detailsModel = new WjhWorkDetailsModel();
            detailsModel.setPage_order((heId) + "");
            detailsModel.setBackground("255,255,255");
            detailsModel.setModule_array_id("1");

            String img = "";
            if (heId == 0) {
                if ("1".equals(is_cover)) {
                    img = img_all_list.get(0);
                }
            } else {
                img = every_year_image;
            }
            ArrayList<WjhWorkImgModuleModel> img_module_list = new ArrayList<>();
            WjhWorkImgModuleModel imgModuleModel = new WjhWorkImgModuleModel("6", "6", "88", "88", img);
            img_module_list.add(imgModuleModel);

            detailsModel.setImg_module_list(img_module_list);
            work_details_list.add(detailsModel);
        }

        // Pads the caller's list in place with empty strings up to listNum * type entries, so the
        // caller sees the added blanks afterwards. If the list is already longer, nothing is
        // added.
        int zongshu = listNum * type;
        int img_all_list_size = img_all_list.size();
        for (int li = 0; li < zongshu - img_all_list_size; li++) {
            img_all_list.add("");
        }
        //从第一页开始 ***********************************************************
        int pullPageSize = img_all_list.size() / type;
        // Ceiling division for the page count. Example: type 4 with 9 images and listNum 2 gives
        // no padding (9 > 8), 9 / 4 = 2, remainder 1, so 3 content pages.
        if ((img_all_list.size() % type) > 0) {
            pullPageSize += 1;
        }

        // Each content page i takes the slice i*type up to (i+1)*type, capped at the list end, so
        // a short last page holds only the leftovers.
        for (int i = 0; i < pullPageSize; i++) {
            WjhWorkDetailsModel detailsModel = new WjhWorkDetailsModel();
            detailsModel.setPage_order((i + 2) + "");
            detailsModel.setBackground("255,255,255");
            detailsModel.setModule_array_id("" + type);
            ArrayList<WjhWorkImgModuleModel> img_module_list = new ArrayList<>();
            // module_array_id records the layout type so readers of the page know which slot
            // pattern was used.
            switch (type) {
                case 1:
                    for (int size = (i * type); size < Math.min((i + 1) * type, img_all_list.size()); size++) {
                        WjhWorkImgModuleModel imgModuleModel = new WjhWorkImgModuleModel("6", "6", "88", "88", img_all_list.get(size));
                        img_module_list.add(imgModuleModel);
                    }
                    detailsModel.setImg_module_list(img_module_list);
                    work_details_list.add(detailsModel);
                    break;
                case 2:
                    for (int size = (i * type); size < Math.min((i + 1) * type, img_all_list.size()); size++) {
                        WjhWorkImgModuleModel imgModuleModel;
                        // Two half-width columns, 40 wide and 88 tall each: even indexes go left
                        // at 6, odd indexes right at 54 (6 + 40 + 8 gap).
                        if (size % 2 == 0) {
                            imgModuleModel = new WjhWorkImgModuleModel("6", "6", "40", "88", img_all_list.get(size));
                        } else {
                            imgModuleModel = new WjhWorkImgModuleModel("6", "54", "40", "88", img_all_list.get(size));
                        }
                        img_module_list.add(imgModuleModel);
                    }
                    // With an odd image count the last page holds only a left image, so an empty
                    // right slot is appended to keep the two-column shape.
                    if (i == pullPageSize - 1) {
                        if (img_all_list.size() % type != 0) {
                            WjhWorkImgModuleModel imgModuleModel = new WjhWorkImgModuleModel("6", "54", "40", "88", "");
                            img_module_list.add(imgModuleModel);
                        }
                    }
                    detailsModel.setImg_module_list(img_module_list);
                    work_details_list.add(detailsModel);
                    break;
                case 4:
                    for (int size = (i * type); size < Math.min((i + 1) * type, img_all_list.size()); size++) {
                        WjhWorkImgModuleModel imgModuleModel;
                        // Because every page starts at a multiple of 4, index % 4 names the slot
                        // in a 2x2 grid of 40x40 cells: 0 top-left, 1 top-right, 2 bottom-left, 3
                        // bottom-right.
                        if (size % 4 == 0) {
                            imgModuleModel = new WjhWorkImgModuleModel("6", "6", "40", "40", img_all_list.get(size));
                        } else if (size % 4 == 1) {
                            imgModuleModel = new WjhWorkImgModuleModel("6", "54", "40", "40", img_all_list.get(size));
                        } else if (size % 4 == 2) {
                            imgModuleModel = new WjhWorkImgModuleModel("54", "6", "40", "40", img_all_list.get(size));
                        } else {
                            imgModuleModel = new WjhWorkImgModuleModel("54", "54", "40", "40", img_all_list.get(size));
                        }
                        img_module_list.add(imgModuleModel);
                    }
                    if (i == pullPageSize - 1) {
                        // Fills the missing cells of a partial last page with empty slots. In the
                        // 9-image example the last page holds index 8 in the top-left cell, and
                        // remainder 1 adds the other three empty cells.
                        switch (img_all_list.size() % 4) {
                            case 1:
                                WjhWorkImgModuleModel imgModuleModel2 = new WjhWorkImgModuleModel("6", "54", "40", "40", "");
                                img_module_list.add(imgModuleModel2);
                                WjhWorkImgModuleModel imgModuleModel3 = new WjhWorkImgModuleModel("54", "6", "40", "40", "");
                                img_module_list.add(imgModuleModel3);
                                WjhWorkImgModuleModel imgModuleModel4 = new WjhWorkImgModuleModel("54", "54", "40", "40", "");
                                img_module_list.add(imgModuleModel4);
                                break;
                            case 2:

                                WjhWorkImgModuleModel imgModuleModel5 = new WjhWorkImgModuleModel("54", "6", "40", "40", "");
                                img_module_list.add(imgModuleModel5);
                                WjhWorkImgModuleModel imgModuleModel6 = new WjhWorkImgModuleModel("54", "54", "40", "40", "");
                                img_module_list.add(imgModuleModel6);
                                break;
                            case 3:
                                WjhWorkImgModuleModel imgModuleModel7 = new WjhWorkImgModuleModel("54", "54", "40", "40", "");
                                img_module_list.add(imgModuleModel7);
                                break;
                        }
                    }
                    detailsModel.setImg_module_list(img_module_list);
                    work_details_list.add(detailsModel);
                    break;
            }
        }

        return work_details_list;
    }


    /**
     * Builds exactly listNum empty content pages of the given type, numbered from 2, with no cover
     * pages. The slot layouts match the version that takes images.
     */
    public static ArrayList<WjhWorkDetailsModel> getWorkDetailsList(int type, int listNum) {
        ArrayList<WjhWorkDetailsModel> work_details_list = new ArrayList<>();
        List<String> img_all_list = new ArrayList<>();

        // Starting from an empty list, this makes exactly listNum * type blank entries, so every
        // page gets a full set of empty slots.
        int zongshu = listNum * type;
        int img_all_list_size = img_all_list.size();
        for (int li = 0; li < zongshu - img_all_list_size; li++) {
            img_all_list.add("");
        }
        // Loops listNum times rather than computing a page count, since the padded list always
        // divides evenly by type.
        for (int i = 0; i < listNum; i++) {
            WjhWorkDetailsModel detailsModel = new WjhWorkDetailsModel();
            detailsModel.setPage_order((i + 2) + "");
            detailsModel.setBackground("255,255,255");
            detailsModel.setModule_array_id("" + type);
            ArrayList<WjhWorkImgModuleModel> img_module_list = new ArrayList<>();
            switch (type) {
                case 1:
                    for (int size = (i * type); size < Math.min(((i + 1) * type), img_all_list.size()); size++) {
                        WjhWorkImgModuleModel imgModuleModel = new WjhWorkImgModuleModel("6", "6", "88", "88", img_all_list.get(size));
                        img_module_list.add(imgModuleModel);
                    }
                    detailsModel.setImg_module_list(img_module_list);
                    work_details_list.add(detailsModel);
                    break;
                case 2:
                    for (int size = (i * type); size < Math.min(((i + 1) * type), img_all_list.size()); size++) {
                        WjhWorkImgModuleModel imgModuleModel;
                        if (size % 2 == 0) {
                            imgModuleModel = new WjhWorkImgModuleModel("6", "6", "40", "88", img_all_list.get(size));
                        } else {
                            imgModuleModel = new WjhWorkImgModuleModel("6", "54", "40", "88", img_all_list.get(size));
                        }
                        img_module_list.add(imgModuleModel);
                    }
                    if (i == listNum - 1) {

                        if (img_all_list.size() % type != 0) {
                            WjhWorkImgModuleModel imgModuleModel = new WjhWorkImgModuleModel("6", "54", "40", "88", "");
                            img_module_list.add(imgModuleModel);
                        }
                    }
                    detailsModel.setImg_module_list(img_module_list);
                    work_details_list.add(detailsModel);
                    break;
                case 4:

                    for (int size = (i * type); size < Math.min(((i + 1) * type), img_all_list.size()); size++) {
                        WjhWorkImgModuleModel imgModuleModel;
                        if (size % 4 == 0) {
                            imgModuleModel = new WjhWorkImgModuleModel("6", "6", "40", "40", img_all_list.get(size));
                        } else if (size % 4 == 1) {
                            imgModuleModel = new WjhWorkImgModuleModel("6", "54", "40", "40", img_all_list.get(size));
                        } else if (size % 4 == 2) {
                            imgModuleModel = new WjhWorkImgModuleModel("54", "6", "40", "40", img_all_list.get(size));
                        } else {
                            imgModuleModel = new WjhWorkImgModuleModel("54", "54", "40", "40", img_all_list.get(size));
                        }
                        img_module_list.add(imgModuleModel);
                    }

                    if (i == listNum - 1) {
                        switch (img_all_list.size() % 4) {
                            case 1:
                                WjhWorkImgModuleModel imgModuleModel2 = new WjhWorkImgModuleModel("6", "54", "40", "40", "");
                                img_module_list.add(imgModuleModel2);
                                WjhWorkImgModuleModel imgModuleModel3 = new WjhWorkImgModuleModel("54", "6", "40", "40", "");
                                img_module_list.add(imgModuleModel3);
                                WjhWorkImgModuleModel imgModuleModel4 = new WjhWorkImgModuleModel("54", "54", "40", "40", "");
                                img_module_list.add(imgModuleModel4);
                                break;
                            case 2:

                                WjhWorkImgModuleModel imgModuleModel5 = new WjhWorkImgModuleModel("54", "6", "40", "40", "");
                                img_module_list.add(imgModuleModel5);
                                WjhWorkImgModuleModel imgModuleModel6 = new WjhWorkImgModuleModel("54", "54", "40", "40", "");
                                img_module_list.add(imgModuleModel6);
                                break;
                            case 3:
                                WjhWorkImgModuleModel imgModuleModel7 = new WjhWorkImgModuleModel("54", "54", "40", "40", "");
                                img_module_list.add(imgModuleModel7);
                                break;
                        }
                    }
                    detailsModel.setImg_module_list(img_module_list);
                    work_details_list.add(detailsModel);
                    break;
            }
        }

        return work_details_list;
    }

    public static WjhWorkInfoModel getWorkInfo(WjhWorkInfoModel makeDiaryModel, int type) {
        makeDiaryModel.getWork_details_list();

        return makeDiaryModel;
    }

    /**
     * Builds a diary book: a blank page 0, a full-page image on page 1, one page per diary entry,
     * then filler pages up to pullDataMinSize. Despite its name, img_all_list is one image path,
     * used only for page 1.
     */
    public static ArrayList<WjhWorkDetailsModel> getDiaryWorkData(String img_all_list, List<WjhDiaryWorkMakeModel> users, int pullDataMinSize) {
        ArrayList<WjhWorkDetailsModel> work_details_list = new ArrayList<>();


        // Page 0 carries one empty image slot covering the whole page (0,0 sized 100 by 100).
        WjhWorkDetailsModel detailsModel0 = new WjhWorkDetailsModel();
        detailsModel0.setBackground("255,255,255");
        detailsModel0.setPage_order("0");
        detailsModel0.setModule_array_id("1");
        WjhWorkImgModuleModel imgModuleModel0 = new WjhWorkImgModuleModel("0", "0", "100", "100", "");
        ArrayList<WjhWorkImgModuleModel> imgModuleModels0 = new ArrayList<>();
        imgModuleModels0.add(imgModuleModel0);
        detailsModel0.setImg_module_list(imgModuleModels0);

        //添加白页
        work_details_list.add(detailsModel0);
        WjhWorkDetailsModel detailsModel = new WjhWorkDetailsModel();
        detailsModel.setPage_order("1");
        detailsModel.setBackground("255,255,255");
        detailsModel.setModule_array_id("1");
        // Page 1 is the same full-bleed slot filled with the given image.
        WjhWorkImgModuleModel imgModuleModel = new WjhWorkImgModuleModel("0", "0", "100", "100", img_all_list);
        ArrayList<WjhWorkImgModuleModel> imgModuleModels = new ArrayList<>();
        imgModuleModels.add(imgModuleModel);
        detailsModel.setImg_module_list(imgModuleModels);
        work_details_list.add(detailsModel);

        //从第一页开始 ***********************************************************
        int pageIndex = 1;
        // pageIndex starts at 1, so the first diary entry becomes page 2 and every page gets the
        // next order in sequence.
        for (int i = 0; i < users.size(); i++) {
            pageIndex += 1;
            WjhWorkDetailsModel detailsModel1 = new WjhWorkDetailsModel();
            detailsModel1.setPage_order(pageIndex + "");
            detailsModel1.setBackground("255,255,255");
            // Each entry keeps its own layout id and gallery positions, copied module by module.
            // Constructor order is upper, left, width, height, image.
            detailsModel1.setModule_array_id(users.get(i).getModule_array_id());
            ArrayList<WjhWorkImgModuleModel> img_module_list = new ArrayList<>();
            for (int j = 0; j < users.get(i).getDiary_gallery().size(); j++) {
                WjhDiaryWorkGalleryModel workGalleryModel = users.get(i).getDiary_gallery().get(j);
                WjhWorkImgModuleModel imgModuleModel1 = new WjhWorkImgModuleModel(workGalleryModel.getUpper(), workGalleryModel.getLeft(), workGalleryModel.getWidth(), workGalleryModel.getHeight(), workGalleryModel.getSource_img());
                img_module_list.add(imgModuleModel1);
            }
            detailsModel1.setImg_module_list(img_module_list);
            WjhDiaryWorkMakeModel diary_gallery = users.get(i);

            ArrayList<WjhWorkTextModuleModel> text_module_list = new ArrayList<>();
            //文本
            WjhWorkTextModuleModel workTextModuleModel = new WjhWorkTextModuleModel(diary_gallery.getDiary_content(), diary_gallery.getText_upper(), diary_gallery.getText_left(), diary_gallery.getText_width(), diary_gallery.getText_height(), diary_gallery.getText_size(), diary_gallery.getColor(), diary_gallery.getPosition());
            // Every entry page gets exactly one text module, holding the entry's content, box,
            // size, color and alignment.
            text_module_list.add(workTextModuleModel);
            detailsModel1.setText_module_list(text_module_list);

            ArrayList<WjhWorkCalModuleModel> cal_module_list = new ArrayList<>();
            // The calendar module takes the entry's add time as its date; only its width is
            // stored, and the height is later derived as 3/2 of the width.
            WjhWorkCalModuleModel workCalModuleModel = new WjhWorkCalModuleModel(diary_gallery.getAdd_time(), diary_gallery.getCalendar_upper(), diary_gallery.getCalendar_left(), diary_gallery.getCalendar_width());
            cal_module_list.add(workCalModuleModel);
            detailsModel1.setCal_module_list(cal_module_list);
            work_details_list.add(detailsModel1);
        }

        // Runs only while entries are fewer than pullDataMinSize; a negative difference skips it.
        // Example: 3 entries with a minimum of 5 adds two filler pages, orders 5 and 6.
        for (int i = 0; i < pullDataMinSize - users.size(); i++) {
            pageIndex += 1;
            WjhWorkDetailsModel detailsModel1 = new WjhWorkDetailsModel();
            detailsModel1.setPage_order(pageIndex + "");
            detailsModel1.setBackground("255,255,255");
            detailsModel1.setModule_array_id("1");

            ArrayList<WjhWorkImgModuleModel> img_module_list = new ArrayList<>();
            // Filler pages hold an empty image covering the top 80 percent of the page.
            WjhWorkImgModuleModel imgModuleModel2 = new WjhWorkImgModuleModel("0", "0", "100", "80", "");
            img_module_list.add(imgModuleModel2);
            detailsModel1.setImg_module_list(img_module_list);

            ArrayList<WjhWorkTextModuleModel> text_module_list = new ArrayList<>();
            //文本
            WjhWorkTextModuleModel workTextModuleModel = new WjhWorkTextModuleModel("", "85", "15", "83", "15", "3", "0,0,0", "1");
            // The filler text box is empty, black ("0,0,0") and left-aligned (position "1"), at
            // upper 85, left 15, width 83, height 15, size 3.
            text_module_list.add(workTextModuleModel);
            detailsModel1.setText_module_list(text_module_list);
            work_details_list.add(detailsModel1);
        }

        return work_details_list;
    }

    /**
     * 获取 状态栏的高度
     */
    public static int getStatusBarHeight(Context context) {
        // Returns 0 when the platform has no status_bar_height dimension.
        int result = 0;
        // Looks up the framework's own dimension by name, since the app has no constant for the
        // status bar height.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /*
     * TextModel
     * FontSize:文字大小，页面高度的百分比
     * TextAlign:文本对齐方式。1左 2右 3中 
     * TextColor:文本颜色 r,g,b
     * ContentText:文本内容
     * **/
    public static TextView getModuleTextView(Context context, int pageWidth, int pageHeight, WjhWorkTextModuleModel modelimg) {
        // Builds a TextView placed on a page through margins instead of explicit size: full-width
        // params are shrunk by left and right margins, and the height wraps the text.
        FrameLayout.LayoutParams contentViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,//
                FrameLayout.LayoutParams.WRAP_CONTENT);

        TextView textView = new TextView(context);

        // Left margin is left% of pageWidth; unparseable numbers count as 0.
        float contentViewLeftPx = pageWidth * NumberUtils.parseFloat(modelimg.getLeft(), 0f) / 100f;
        // Right margin is whatever width remains after left + width. Example: pageWidth 1000, left
        // 15, width 83 gives a left margin of 150 px and a right margin of 20 px.
        float contentViewRightPx = ((pageWidth * (100 - NumberUtils.parseFloat(modelimg.getLeft(), 0f) - NumberUtils.parseFloat(modelimg.getWidth(), 0f))) / 100f);
        float contentViewTopPx = pageHeight * NumberUtils.parseFloat(modelimg.getUpper(), 0f) / 100f;
        // Bottom margin is likewise the height left below upper + height.
        float contentViewBottomPx = ((pageHeight * (100 - NumberUtils.parseFloat(modelimg.getUpper(), 0f) - NumberUtils.parseFloat(modelimg.getHeight(), 0f)) / 100f));

        // An empty text gets the dashed placeholder background so the editable area stays visible;
        // non-empty text has no background.
        if (TextUtils.isEmpty(modelimg.getContent())) {
            textView.setBackgroundResource(R.drawable.wjh_shape_rectangle_dash_orange_transparent);
        } else {
            textView.setBackgroundColor(Color.TRANSPARENT);
            textView.setText(modelimg.getContent());
        }

        //设置文字size
        float relFontSize = (pageHeight) * NumberUtils.parseFloat(modelimg.getText_size(), 0f) / (100f);
        // Font size is text_size percent of the page height in raw pixels: a 1200 px page at size
        // 3 gives 36 px.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, relFontSize);

        // The color must be a string of at least three comma-separated parts (r,g,b). Parts that
        // do not parse become 0, so a part like "x" gives a 0 channel.
        String[] split = modelimg.getColor().split(",");
        textView.setTextColor(Color.rgb(NumberUtils.parseInt(split[0], 0), NumberUtils.parseInt(split[1], 0), NumberUtils.parseInt(split[2], 0)));
        contentViewParams.setMargins((int) contentViewLeftPx, (int) contentViewTopPx, (int) contentViewRightPx, (int) contentViewBottomPx);
        textView.setLayoutParams(contentViewParams);
        // Alignment codes: 1 left, 2 right, 3 center. Any other value leaves the TextView's
        // default gravity.
        switch (NumberUtils.parseInt(modelimg.getText_position(), 0)) {
            case 1:
                textView.setGravity(Gravity.LEFT);
                break;
            case 2:
                textView.setGravity(Gravity.RIGHT);
                break;
            case 3:
                textView.setGravity(Gravity.CENTER);
                break;
        }

        return textView;
    }

    /**
     * Builds an ImageView with an absolute size and a top-left offset, both taken as percentages
     * of the page.
     */
    public static ImageView getImageView(Context context, int pageWidth, int pageHeight, WjhWorkImgModuleModel imgModuleModel) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Example: pageWidth 1000 and width "40" give 400 px; height "88" on a 1500 px page gives
        // 1320 px.
        float imgViewWidthPX = pageWidth * NumberUtils.parseFloat(imgModuleModel.getWidth(), 0f) / 100f;
        float imgViewHeightPX = pageHeight * NumberUtils.parseFloat(imgModuleModel.getHeight(), 0f) / 100f;
        FrameLayout.LayoutParams contentViewLeftPxParams = new FrameLayout.LayoutParams((int) (imgViewWidthPX),
                (int) (imgViewHeightPX));
        float contentViewLeftPx = pageWidth * NumberUtils.parseFloat(imgModuleModel.getLeft(), 0f) / 100f;
        float contentViewTopPx = pageHeight * NumberUtils.parseFloat(imgModuleModel.getUpper(), 0f) / 100f;
        // Only left and top margins are set; the explicit size fixes the other edges.
        contentViewLeftPxParams.setMargins((int) contentViewLeftPx, (int) contentViewTopPx, 0, 0);
        imageView.setLayoutParams(contentViewLeftPxParams);

        // Glide is skipped when either size is 0 or less, because override needs positive
        // dimensions. It uses the application context, so the load is not bound to the activity's
        // lifecycle.
        if (imgViewWidthPX > 0 && imgViewHeightPX > 0) {
            Glide.
                    with(LoveBookApplication.getMyApplicationContext())
                    .load(imgModuleModel.getImg())
                    .override((int) imgViewWidthPX, (int) imgViewHeightPX)
                    .centerCrop()
                    .into(imageView);
        }
        return imageView;
    }

    /**
     * Inflates the calendar card layout, then scales the card and both text sizes from one width
     * percentage.
     */
    public static LinearLayout getModuleCalView(Context context, int pageWidth, int pageHeight, WjhWorkCalModuleModel calModuleModel) {
        LinearLayout linearLayout = (LinearLayout) View.inflate(context, R.layout.item_wjh_calendar_bg, null);
        TextView tvDate = (TextView) HHViewHelper.getViewByID(linearLayout, R.id.tv_icb_date);
        TextView tvYear = (TextView) HHViewHelper.getViewByID(linearLayout, R.id.tv_icb_year);


        float calViewWidthPX = pageWidth * NumberUtils.parseFloat(calModuleModel.getCal_width(), 0f) / 100f;
        // Height is fixed at 3/2 of the width. Example: 20 on a 500 px page gives a card 100 px
        // wide and 150 px tall.
        FrameLayout.LayoutParams calViewParams = new FrameLayout.LayoutParams((int) (calViewWidthPX), (int) (3 * calViewWidthPX / 2));
        float calViewLeft = pageWidth * NumberUtils.parseFloat(calModuleModel.getCal_left(), 0f) / 100f;
        float calViewTop = pageHeight * NumberUtils.parseFloat(calModuleModel.getCal_upper(), 0f) / 100f;
        calViewParams.setMargins((int) calViewLeft, (int) calViewTop, 0, 0);
        linearLayout.setLayoutParams(calViewParams);

        // The day text is 36 percent of the card width and the year-month text 18 percent; in the
        // example, 36 px and 18 px.
        tvDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, (36 * calViewWidthPX) / 100f);

        // The stored date is read with the yyyy-MM-dd pattern and shown as year.month; the larger
        // field below shows only the day.
        String yearMonth = HHFormatUtils.convertToString(calModuleModel.getCal_date(), "yyyy-MM-dd", "yyyy.MM", true);
        tvYear.setTextSize(TypedValue.COMPLEX_UNIT_PX, (18 * calViewWidthPX / 100f));
        tvYear.setText(yearMonth);


        String date = HHFormatUtils.convertToString(calModuleModel.getCal_date(), "yyyy-MM-dd", "dd", true);
        tvDate.setText(date);

        return linearLayout;
    }

    /**
     * Picks a subsampling factor from the smaller of the two shrink ratios, so the decoded image
     * is still at least the requested size on both axes. The result is truncated to int, and the
     * decoder rounds it further down to a power of two.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        Log.i("wu", "outWidth==" + options.outWidth);
        Log.i("wu", "outHeight==" + options.outHeight);
        Log.i("wu", "reqWidth==" + reqWidth);
        Log.i("wu", "reqHeight==" + reqHeight);
        // Division happens in float, so ratios keep their fractions until the final cast.
        float scaleWidth = (float) options.outWidth / reqWidth;
        float scaleHeight = (float) options.outHeight / reqHeight;
        float scale = 1;
        // Example: source 4000x3000 with request 1000x1000 gives ratios 4 and 3; the smaller one,
        // 3, is used. When the smaller ratio is 1 or less, scale stays 1 and the image is not
        // subsampled.
        if (scaleWidth >= scaleHeight && scaleHeight > 1) {
            scale = scaleHeight;
        } else if (scaleWidth < scaleHeight && scaleWidth > 1) {
            scale = scaleWidth;
        }
        Log.i("wu", "scale==" + scale);

        return (int) scale;
    }

    /**
     * Shows the rank badge for a rank string; user_rank must not be null, because a switch on a
     * null String throws.
     */
    public static void setUserTypeIcon(String user_rank, ImageView ivUserType) {

        ivUserType.setVisibility(View.VISIBLE);
        int type = -1;
        // Ranks are first mapped to codes: "-1" to 0, "-2" to 1, "2" to "5" to themselves; any
        // other string, "1" included, keeps -1.
        switch (user_rank) {
            case "2":
                type = 2;
                break;
            case "3":
                type = 3;
                break;
            case "4":
                type = 4;
                break;
            case "5":
                type = 5;
                break;
            case "-1":
                type = 0;
                break;
            case "-2":
                type = 1;
                break;
        }

        // Codes 0, 1 and 2 share one badge, while 3, 4 and 5 each have their own.
        switch (type) {
            case 0:
            case 1:
            case 2:
                ivUserType.setImageResource(R.drawable.ut_partner);
                break;
            case 3:
                ivUserType.setImageResource(R.drawable.ut_director);
                break;
            case 4:
                ivUserType.setImageResource(R.drawable.ut_angle);
                break;
            case 5:
                ivUserType.setImageResource(R.drawable.ut_gu_dong);
                break;
            // Unknown ranks hide the view and clear its image, so a recycled view never keeps an
            // earlier badge.
            default:
                ivUserType.setVisibility(View.GONE);
                ivUserType.setImageBitmap(null);
                break;
        }
    }

    /**
     * Renders one page into a new ARGB_8888 bitmap: background color, every image module, the
     * first calendar module, then the first text module. All positions are percentages of the
     * bitmap size.
     */
    public static Bitmap getNewEffectView(Context context, String bl, WjhWorkDetailsModel detailsModel, int defWidth) {
        // bl is the width-to-height ratio and defaults to 1 when it can't be parsed. Example:
        // defWidth 900 and bl "1.5" give a 900x600 bitmap.
        int defHeight = (int) (defWidth / NumberUtils.parseFloat(bl, 1f));

        // The background needs the same r,g,b format as text colors.
        String[] split = detailsModel.getBackground().split(",");

        Bitmap bitmap = null;

        // 加载画布
        bitmap = Bitmap.createBitmap(defWidth, defHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawRGB(NumberUtils.parseInt(split[0], 0), NumberUtils.parseInt(split[1], 0), NumberUtils.parseInt(split[2], 0));

        List<WjhWorkImgModuleModel> xzimg_module = detailsModel.getImg_module_list();

        if (xzimg_module != null && xzimg_module.size() != 0) {
            for (int s = 0; s < xzimg_module.size(); s++) {

                WjhWorkImgModuleModel imgModulem = xzimg_module.get(s);

                // Module boxes are scaled separately in each axis: width and left from defWidth,
                // height and upper from defHeight.
                float modulemW = defWidth * NumberUtils.parseFloat(imgModulem.getWidth(), 0f) / 100f;
                float modulemH = defHeight * NumberUtils.parseFloat(imgModulem.getHeight(), 0f) / 100f;
                float modulemL = defWidth * NumberUtils.parseFloat(imgModulem.getLeft(), 0f) / 100f;
                float modulemT = defHeight * NumberUtils.parseFloat(imgModulem.getUpper(), 0f) / 100f;

                // The image is treated as a local file path and decoded subsampled to about the
                // box size. Images that can't be decoded, including empty paths, are skipped, so
                // their box keeps the background color.
                Bitmap firstBitmap = compressImageView(imgModulem.getImg(), (int) (modulemW), (int) (modulemH));
                if (firstBitmap == null) {
                    continue;
                }

                Rect src = null;
                float drawBl = 1f * modulemH / modulemW;
                float assetBl = 1f * firstBitmap.getHeight() / firstBitmap.getWidth();

                // Center-crops the source to the box's aspect ratio. If the box is taller than the
                // source, the source is trimmed in width; otherwise it is trimmed in height.
                if (drawBl - assetBl > 0) {
                    // Example: a 400x600 box (ratio 1.5) and an 800x800 source (ratio 1) give w1 =
                    // 800 * 400 / 600 = 533, so columns 133 to 666 are kept.
                    int w1 = (int) (firstBitmap.getHeight() * modulemW / modulemH);
                    src = new Rect((firstBitmap.getWidth() - w1) / 2, 0, (firstBitmap.getWidth() - w1) / 2 + w1, firstBitmap.getHeight());
                } else {
                    int h1 = (int) (firstBitmap.getWidth() * modulemH / modulemW);
                    src = new Rect(0, (firstBitmap.getHeight() - h1) / 2, firstBitmap.getWidth(), (firstBitmap.getHeight() - h1) / 2 + h1);
                }

                // The crop is stretched into the box, which now has the same proportions, so the
                // image is not distorted.
                Rect dst = new Rect((int) modulemL, (int) modulemT, (int) (modulemW + modulemL), (int) (modulemH + modulemT));
                canvas.drawBitmap(firstBitmap, src, dst, new Paint());
                // Each decoded image is recycled right after drawing, so only one module bitmap is
                // held at a time.
                firstBitmap.recycle();
            }

        }

        List<WjhWorkCalModuleModel> cal_module_list = detailsModel.getCal_module_list();
        if (cal_module_list != null && cal_module_list.size() != 0) {
            // Only the first calendar module is drawn; any others are ignored.
            WjhWorkCalModuleModel workCalModuleModel = cal_module_list.get(0);
            float calModelW = defWidth * NumberUtils.parseFloat(workCalModuleModel.getCal_width(), 0f) / 100f;
            // The height is truncated to whole pixels before it is stored as float, matching the
            // 3/2 rule of getModuleCalView.
            float calModelH = (int) (3 * calModelW / 2);
            float calModelL = defWidth * NumberUtils.parseFloat(workCalModuleModel.getCal_left(), 0f) / 100f;
            float calModelT = defHeight * NumberUtils.parseFloat(workCalModuleModel.getCal_upper(), 0f) / 100f;


            // The calendar background resource is decoded subsampled and then scaled into the
            // calendar box.
            Bitmap calBg = compressImageView(context, (int) calModelW, (int) calModelH);

            if (calBg != null) {
                Rect calSrc = new Rect(0, 0, calBg.getWidth(), calBg.getHeight());
                Rect calDst = new Rect((int) calModelL, (int) calModelT, (int) (calModelW + calModelL), (int) (calModelH + calModelT));
                canvas.drawBitmap(calBg, calSrc, calDst, new Paint());
                calBg.recycle();
            }


            float dateTextSize = (36 * calModelW) / 100f;
            Rect tvDateRect = new Rect((int) calModelL, (int) calModelT, (int) (calModelW + calModelL), (int) (calModelH + calModelT));


            Paint tvDatePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            tvDatePaint.setTextSize(dateTextSize);
            String date = HHFormatUtils.convertToString(workCalModuleModel.getCal_date(), "yyyy-MM-dd", "dd", true);
            tvDatePaint.setColor(Color.TRANSPARENT);
            canvas.drawRect(tvDateRect, tvDatePaint);
            tvDatePaint.setColor(ContextCompat.getColor(context, R.color.black_text));
            Paint.FontMetricsInt tvDatefontMetrics = tvDatePaint.getFontMetricsInt();
            // Vertical centering: the baseline is chosen so the font's top-to-bottom metric box
            // sits in the middle of the rect. Combined with center alignment on centerX, the day
            // sits in the middle of the whole card.
            int tvDatebaseLine = (tvDateRect.bottom + tvDateRect.top - tvDatefontMetrics.bottom - tvDatefontMetrics.top) / 2;
            tvDatePaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(date, tvDateRect.centerX(), tvDatebaseLine, tvDatePaint);


            float yearTextSize = (18 * calModelW) / 100f;
            // The year line uses a rect starting 72 percent of the card width below the card top
            // and is centered inside that lower band.
            Rect tvYearRect = new Rect((int) calModelL, (int) (calModelT + 72 * calModelW / 100f), (int) (calModelW + calModelL), (int) (calModelH + calModelT));
            Paint tvYearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            tvYearPaint.setTextSize(yearTextSize);
            String yearmonth = HHFormatUtils.convertToString(workCalModuleModel.getCal_date(), "yyyy-MM-dd", "yyyy.MM", true);
            tvYearPaint.setColor(Color.TRANSPARENT);
            canvas.drawRect(tvYearRect, tvYearPaint);
            tvYearPaint.setColor(ContextCompat.getColor(context, R.color.gray_text));
            Paint.FontMetricsInt tvyarfontMetrics = tvYearPaint.getFontMetricsInt();
            int tvYearbaseLine = (tvYearRect.bottom + tvYearRect.top - tvyarfontMetrics.bottom - tvyarfontMetrics.top) / 2;
            tvYearPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(yearmonth, tvYearRect.centerX(), tvYearbaseLine, tvYearPaint);

        }

        List<WjhWorkTextModuleModel> textModuleList = detailsModel.getText_module_list();

        if (textModuleList != null && textModuleList.size() != 0) {
            // 只绘制第一个文本模块
            for (int t = 0; t < 1; t++) {

                // Only index 0 is read. An empty first text returns the bitmap at once, still
                // holding the images and calendar.
                WjhWorkTextModuleModel textModel = textModuleList.get(t);
                if (TextUtils.isEmpty(textModel.getContent())) {
                    return bitmap;
                }
                float textViewLeftPx = defWidth * NumberUtils.parseFloat(textModel.getLeft(), 0f) / 100f;
                int textViewRightPx = (int) (defWidth * (100 - NumberUtils.parseFloat(textModel.getLeft(), 0f) - NumberUtils.parseFloat(textModel.getWidth(), 0f)) / 100f);
                float textW = defWidth * NumberUtils.parseFloat(textModel.getWidth(), 0f) / 100f;
                float textViewTopPx = defHeight * NumberUtils.parseFloat(textModel.getUpper(), 0f) / 100f;

                // Here the font size is a percentage of the bitmap width, unlike
                // getModuleTextView, which scales by page height.
                float relFontSize = (defWidth) * NumberUtils.parseFloat(textModel.getText_size(), 0f) / (100f);
                String[] textSplit = textModel.getColor().split(",");

                TextPaint textPaint = new TextPaint();

                textPaint.setAntiAlias(true);
                textPaint.setTextSize(relFontSize);
                textPaint.setColor(Color.rgb(NumberUtils.parseInt(textSplit[0], 0), NumberUtils.parseInt(textSplit[1], 0), NumberUtils.parseInt(textSplit[2], 0)));
                String text = textModel.getContent();
                // StaticLayout wraps the text at the box width; the text is not clipped to the box
                // height.
                StaticLayout staticLayout = new StaticLayout(text, textPaint, (int) textW, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                // save/restore confines the translation to this text so later drawing is not
                // offset.
                canvas.save();
                canvas.translate(textViewLeftPx, textViewTopPx);
                staticLayout.draw(canvas);
                canvas.restore();

            }
        }
        return bitmap;
    }


    /**
     * Decodes a file in two passes: a bounds-only pass fills outWidth and outHeight without
     * allocating pixels, then the real decode uses the chosen sample size. Returns null when the
     * file can't be decoded.
     */
    public static Bitmap compressImageView(String url, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(url, options);
        // Calculate inSampleSize
        if (TextUtils.isEmpty(url)) {
            // An empty path skips the size calculation, since there are no bounds to measure.
            options.inSampleSize = 1;
        } else {
            options.inSampleSize = calculateInSampleSize(options, width, height);
        }

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // The bounds flag must be cleared first, or this call would again return no bitmap.
        Bitmap bitmap = BitmapFactory.decodeFile(url, options);
        return bitmap;
    }


    /**
     * Same two-pass decode, applied to the bundled calendar background instead of a file.
     */
    public static Bitmap compressImageView(Context context, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), R.drawable.calendar_bg, options);

        // Width and height are the target calendar box; a large drawable is shrunk toward it
        // before scaling.
        options.inSampleSize = calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.calendar_bg, options);

        return bitmap;
    }

    /**
     * Starts the video player with an empty cover image.
     */
    public static void startVideo(Context context, String url, String title) {
        startVideo(context, url, title, "");
    }

    /**
     * Passes the URL, title and cover image to the player screen as string extras.
     */
    public static void startVideo(Context context, String url, String title, String img) {
        Intent intent = new Intent();
        intent.setClass(context, PlayVideoActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("img", img);
        context.startActivity(intent);
    }

    /**
     * 销毁对应的对话页面
     */
    public static void destroyChat(String userId) {
        // Finishes every live chat screen whose target matches userId. The target is read from the
        // targetId query parameter of the activity's data URI, so each chat screen must have been
        // started with such a URI.
        List<Activity> aliveActivity = HHActivityUtils.getInstance().getAliveActivity();
        for (Activity ac : aliveActivity) {
            if (ac instanceof ConversationActivity) {
                ConversationActivity conversationActivity = (ConversationActivity) ac;
                // userId must be non-null, since equals is called on it.
                String targetId = conversationActivity.getIntent().getData().getQueryParameter("targetId");
                if (userId.equals(targetId)) {
                    conversationActivity.finish();
                }

            }
        }
    }

    /**
     * 开始对话
     */
    public static void startChat(Context context, Conversation.ConversationType conversationType, String userId, String userName) {
        // "0" marks a missing user: only a toast is shown and nothing opens.
        if ("0".equals(userId)) {
            HHTipUtils.getInstance().showToast(context, R.string.dui_fang_bu_cun_zai);
        } else {
            // Opening a chat with oneself shows the own profile screen instead.
            if (UserInfoUtils.getUserID(context).equals(userId)) {
                Intent intent = new Intent(context, UserInfoActivity.class);
                context.startActivity(intent);
            } else {
                // An empty stored rong_error means the chat service is usable. Any existing chat
                // with the same target is closed first, so only one chat screen per target stays
                // open.
                String rongError = UserInfoUtils.getUserInfo(context, "rong_error");
                if (TextUtils.isEmpty(rongError)) {
                    destroyChat(userId);
                    // A PRIVATE conversation opens a one-to-one chat; every other type opens a
                    // group chat, with userId used as the group id.
                    if (conversationType.equals(Conversation.ConversationType.PRIVATE)) {
                        RongIM.getInstance().startConversation(context, conversationType, userId, userName);
                    } else {
                        RongIM.getInstance().startGroupChat(context, userId, userName);
                    }
                } else {
                    String errorMsg = null;
                    // "000" shows the still-connecting message; any other code is inserted into
                    // the failure message.
                    if (rongError.equals("000")) {
                        errorMsg = context.getString(R.string.connecting_chat_server);
                    } else {
                        errorMsg = String.format(context.getString(R.string.failed_to_connect_to_the_chat_server), rongError);
                    }
                    HHTipUtils.getInstance().showToast(context, errorMsg);
                }
            }
        }
    }

    /**
     * 刷新用户信息
     */
    public static void refreshUserInfo(String userid, String userName, String head) {
        Log.i("zhang", "name--" + userName + "--" + userid);
        // Replaces the cached name and avatar for this user id in RongIM, so chat screens show the
        // new values.
        RongIM.getInstance().refreshUserInfoCache(new UserInfo(userid, userName, Uri.parse(head)));
    }

    /**
     * 显示系统的键盘
     */
    public static void showSystemKeyBoard(final Context context, EditText et) {
        // A null EditText is allowed; focus is then left unchanged and only the keyboard toggle
        // runs.
        if (et != null) {
            et.setFocusable(true);
            et.setFocusableInTouchMode(true);
            et.requestFocus();
        }
        // The keyboard call runs once, 500 ms later, on the Timer's background thread. The timer
        // cancels itself after firing so its thread ends.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                HHSystemUtils.toogleKeyboard(context);
                timer.cancel();
            }
        }, 500);

    }

    /**
     * 保存图片
     */
    public static void saveBitmapToFile(Context context, Bitmap bm, String filePath) {
        // Any existing file at the path is deleted first, so the new PNG replaces it.
        File f = new File(filePath);
        if (f.exists()) {
            f.delete();
        }
        try {

            FileOutputStream out = new FileOutputStream(f);
            try {
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bm.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } finally {
                out.close();
            }
            // Tells the media scanner about the new file so it appears in the gallery; this only
            // runs if writing succeeded.
            context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + filePath)));
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("wu", "异常==" + e.getMessage());
        } finally {
            // The bitmap is recycled whether saving works or fails, so the caller must not use it
            // after this call. Errors are only logged.
            if (bm != null) {
                bm.recycle();
                bm = null;
            }
        }
    }

    /**
     * 保存网络图片
     */
    public static void savePhoto(Context context, String url, String savePath) throws Exception {
        // Downloads url to savePath on the calling thread; any network or file error is thrown to
        // the caller.
        URL murl = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) murl.openConnection();
        try {
            DataInputStream dis = new DataInputStream(conn.getInputStream());
            try {
                DataOutputStream out = new DataOutputStream(new FileOutputStream(savePath));
                try {
                    byte[] buffer = new byte[4096];
                    int count = 0;
                    // Copies in 4096-byte chunks until read returns -1 at end of stream.
                    while ((count = dis.read(buffer)) > 0) {
                        out.write(buffer, 0, count);
                    }
                } finally {
                    out.close();
                }
            } finally {
                dis.close();
            }
        } finally {
            conn.disconnect();
        }
        // The media scan runs only when the whole download completed without an exception.
        context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + savePath)));
    }

    /**
     * 获取系统中的视频列表
     */
    public static List<HHSystemVideoModel> getSystemVideoList(Context context) {
        List<HHSystemVideoModel> sysVideoList = new ArrayList<HHSystemVideoModel>();

        // 视频缩略图查询的列
        String[] columns = new String[]{MediaStore.Video.Thumbnails.DATA, MediaStore.Video.Thumbnails.VIDEO_ID};
        String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION};
        // Lists every video in external media storage with its path and duration. A null cursor
        // gives an empty list.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null,
                null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    HHSystemVideoModel info = new HHSystemVideoModel();
                    // Each video costs one extra thumbnail query keyed by its id, so large
                    // libraries mean many queries.
                    int videoId = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                    //通过视频的id查询到的cursor如果有，就证明存在缩略图
                    Cursor thumbCursor = context.getContentResolver().query(
                            MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, columns,
                            MediaStore.Video.Thumbnails.VIDEO_ID + "=" + videoId,
                            null, null);

                    // A thumbnail path is set only when the system already has a thumbnail;
                    // otherwise the thumbnail field is not set.
                    if (thumbCursor.moveToFirst()) {
                        String thumbPath = thumbCursor.getString(thumbCursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
                        info.setThumbImage(thumbPath);
                    }
                    thumbCursor.close();
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    info.setFilePath(path);
                    // Duration is read as an int, in milliseconds as MediaStore stores it.
                    info.setDuration(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)));
                    sysVideoList.add(info);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        // The list keeps the order of the media query, which passes no sort order.
        return sysVideoList;
    }

    /**
     * Shows a frame of a local video file as a bitmap. Any resource id of 0 or less falls back to
     * the default image for both placeholder and error.
     */
    public static void loadImageForVideo(int resDefImg, String filePath, ImageView iv_hrsv_video_img) {
        //异步加载本地视频的图片
        Glide.with(LoveBookApplication.getMyApplicationContext())

                //这个是视频文件路径
                .load(Uri.fromFile(new File(filePath)))
                .asBitmap()
                //这个是加载中显示的内容
                .placeholder(resDefImg <= 0 ? R.drawable.default_img : resDefImg)
                //这个是加载失败时显示的内容
                .error((resDefImg > 0 ? resDefImg : R.drawable.default_img))

                //这个是显示在哪一个控件里面
                .into(iv_hrsv_video_img);

    }


}
