/*
 * Builds the page models of a photo or diary book and renders them, alongside general image, file,
 * media and launch helpers. Every page is a WjhWorkDetailsModel whose image, text and calendar
 * modules store position and size as percentages of the page. The build methods fill in those
 * percentages for fixed grid layouts or diary entries. createPageBitmap turns a page into one
 * bitmap, decoding each picture at reduced size through decodeSampledBitmap and
 * calculateInSampleSize, while the createXxxView methods turn the same modules into views sized
 * and placed for a FrameLayout. All methods are static and keep no shared state, so they can be
 * called in any order.
 */
package com.albetia.lovebook.util;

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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.albetia.hhbaseutils.DateUtils;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.DeviceUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.model.ShareContent;
import com.albetia.hhbaseutils.imp.HHSmallBigImageImp;
import com.albetia.lovebook.ImageBrowerActivity;
import com.albetia.lovebook.LoveBookApplication;
import com.albetia.lovebook.R;
import com.albetia.lovebook.util.image.CornerTransformation;
import com.albetia.lovebook.image.ImageLoader;
import com.albetia.lovebook.second.activity.community.PlayVideoActivity;
import com.albetia.lovebook.second.model.HHSystemVideoModel;
import com.albetia.lovebook.second.model.ShareModel;
import com.albetia.lovebook.ui.model.WjhDiaryWorkGalleryModel;
import com.albetia.lovebook.ui.model.WjhDiaryWorkMakeModel;
import com.albetia.lovebook.ui.model.WjhWorkCalModuleModel;
import com.albetia.lovebook.ui.model.WjhWorkDetailsModel;
import com.albetia.lovebook.ui.model.WjhWorkImgModuleModel;
import com.albetia.lovebook.ui.model.WjhWorkInfoModel;
import com.albetia.lovebook.ui.model.WjhWorkTextModuleModel;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WorkPageUtils {

    /**
     * Looks up the platform's "status_bar_height" dimension by name and returns its pixel size, or
     * 0 when the lookup finds no such resource.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        //获取状态栏高度的资源id
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * Picks a whole-number sample size from the smaller of the width and height ratios, and only
     * when that ratio is above 1, so the decoded image stays at least as large as the request on
     * both sides. Example: a 2000x1500 picture for 500x500 gives ratios 4 and 3, so the result is
     * 3. An 800x400 picture for 400x500 gives 2 and 0.8; the smaller ratio is not above 1, so the
     * result stays 1. Fractions are truncated, so 2.9 becomes 2.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                             int reqWidth, int reqHeight) {
        // 原始图片的宽高
        int width = options.outWidth;
        int height = options.outHeight;
        float scale = 1;
        Log.i("wu", "outWidth==" + width);
        Log.i("wu", "outHeight==" + height);
        Log.i("wu", "reqWidth==" + reqWidth);
        Log.i("wu", "reqHeight==" + reqHeight);

        // Float division keeps fractional ratios such as 1.5, which an int division would cut to 1
        // before the comparison.
        float scaleWidth = (float) width / (float) reqWidth;
        float scaleHeight = (float) height / (float) reqHeight;
        if (scaleWidth >= scaleHeight && scaleHeight > 1) {
            scale = scaleHeight;
        } else if (scaleWidth < scaleHeight && scaleWidth > 1) {
            scale = scaleWidth;
        }
        Log.i("wu", "scale==" + scale);
        return (int) scale;
    }


    /**
     * Uses the usual two-pass decode: the first pass only reads the resource's bounds into
     * options, and the sample size computed from them is then used for the real decode.
     */
    public static Bitmap createCalendarBackground(Context context, int textViewWidth, int textViewHeight) {
        //1、获取图片的宽和高，并不把图片加载到内存中
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), R.drawable.calendar_bg, options);

        //2、设置采样率
        options.inSampleSize = calculateInSampleSize(options, textViewWidth, textViewHeight);

        //3、使用获取到的InSampleSize再次解析图片
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.calendar_bg, options);

        return bitmap;
    }

    //根据图片显示范围大小把百分比转成绝对像素
    //百分比转成绝对值是根据图片的显示大小等比例来，不是根据原图的尺寸大小来定，比如显示的时候被压缩了，位置就跟原图不一样，会有偏离
    public static Bitmap createPageBitmap(Context context, String picSize, WjhWorkDetailsModel pageBackground, int width) {
        // picSize is the page's width-to-height ratio, read as 1 if it can't be parsed. Example:
        // width 900 and picSize "0.75" give a height of 1200.
        int height = (int) (width / NumberUtils.parseFloat(picSize, 1));  //比例来自传入数据
        // The background is an "r,g,b" string, and the next steps read exactly three parts from
        // it, so a value with fewer commas fails with an index error.
        String[] numbers = pageBackground.getBackground().split(",");  //背景
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        //画背景颜色
        canvas.drawRGB(NumberUtils.parseInt(numbers[0], 0), NumberUtils.parseInt(numbers[1], 0), NumberUtils.parseInt(numbers[2], 0));
        //画图片
        List<WjhWorkImgModuleModel> list = pageBackground.getImg_module_list();
        if (list == null || list.size() == 0) {

        } else {
            for (int i = 0; i < list.size(); i++) {
                WjhWorkImgModuleModel model = list.get(i);
                // Module values are percentages of the rendered page, not of the source picture.
                // Example: on a 900x1200 page, width "40" and left "6" give 360px and 54px, and
                // upper "6" gives 72px.
                float module_width = NumberUtils.parseFloat(model.getWidth(), 0) * width / 100;
                float module_height = NumberUtils.parseFloat(model.getHeight(), 0) * height / 100;
                float left = NumberUtils.parseFloat(model.getLeft(), 0) * width / 100;
                float upper = NumberUtils.parseFloat(model.getUpper(), 0) * height / 100;


                // The picture is decoded near the module's size rather than at full resolution,
                // which keeps memory low when many modules are drawn onto one page.
                Bitmap picBitmap = decodeSampledBitmap(model.getImg(), (int) module_width, (int) module_height);
                if (picBitmap != null) {
                    Rect src = null;
                    Rect dst = null;
                    // Center-crops the source to the module's aspect ratio before scaling it into
                    // the destination. Example: a 300x200 module (ratio 0.667) and a 400x400
                    // picture (ratio 1) give a negative difference, so the else branch crops the
                    // height to 400*200/300 = 266 and takes rows 67 to 333 of the full width.
                    if (module_height * 1.0f / module_width - picBitmap.getHeight() * 1.0f / picBitmap.getWidth() > 0) {
                        //按指定宽高比截取图片中间部分
                        int w = (int) (picBitmap.getHeight() * module_width / module_height);
                        src = new Rect((picBitmap.getWidth() - w) / 2, 0, w + (picBitmap.getWidth() - w) / 2, picBitmap.getHeight());
                    } else {
                        int h = (int) (picBitmap.getWidth() * module_height / module_width);
                        src = new Rect(0, (picBitmap.getHeight() - h) / 2, picBitmap.getWidth(), h + (picBitmap.getHeight() - h) / 2);
                    }
                    dst = new Rect((int) left, (int) upper, (int) (left + module_width), (int) (upper + module_height));
                    canvas.drawBitmap(picBitmap, src, dst, new Paint());
                    // Each decoded picture is drawn once and then recycled straight away, so
                    // memory doesn't build up across modules.
                    picBitmap.recycle();
                }
            }
        }
        //画日历
        List<WjhWorkCalModuleModel> calList = pageBackground.getCal_module_list();
        if (calList == null || calList.size() == 0) {

        } else {
            // Only the first calendar module is drawn, however many the list holds.
            for (int i = 0; i < 1; i++) {
                WjhWorkCalModuleModel model = calList.get(i);
                float cal_width = NumberUtils.parseFloat(model.getCal_width(), 0) * width / 100;
                // The calendar is always 1.5 times as tall as it is wide. Example: a cal_width of
                // 200px gives 300px.
                float cal_height = (int) (cal_width * 3 / 2);
                float left = NumberUtils.parseFloat(model.getCal_left(), 0) * width / 100;
                float upper = NumberUtils.parseFloat(model.getCal_upper(), 0) * height / 100;

                //画日历背景
                Bitmap picBitmap = createCalendarBackground(context, (int) cal_width, (int) cal_height);
                if (picBitmap != null) {
                    Rect src = null;
                    Rect dst = null;
                    src = new Rect(0, 0, picBitmap.getWidth(), picBitmap.getHeight());
                    dst = new Rect((int) left, (int) upper, (int) (left + cal_width), (int) (upper + cal_height));
                    canvas.drawBitmap(picBitmap, src, dst, new Paint());
                    picBitmap.recycle();
                }
                String textString;
                //计算字号大小
                float dateSize = 36 * cal_width / 100;
                Rect dateRect = new Rect((int) left, (int) upper, (int) (left + cal_width), (int) (upper + cal_height));
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setTextSize(dateSize);
                textString = DateUtils.formatDate(model.getCal_date(), "yyyy-MM-dd", "dd", true);
                paint.setColor(0x00000000);
                canvas.drawRect(dateRect, paint);
                paint.setColor(ContextCompat.getColor(context, R.color.black_text));
                Paint.FontMetricsInt dateFontMetricsInt = paint.getFontMetricsInt();
                // Subtracting the font metrics' top and bottom from the box edges and halving
                // places the text baseline so the glyphs are centered vertically within the box.
                int dateBaseline = (dateRect.bottom + dateRect.top - dateFontMetricsInt.bottom - dateFontMetricsInt.top) / 2;
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(textString, dateRect.centerX(), dateBaseline, paint);

                // The year/month text is centered in the lower part of the calendar, from this
                // offset down to the calendar's bottom, not in the whole calendar.
                float fix_cal_year = 72 * cal_width / 100;//日历年月文字相对日历上边距的偏移
                String string;
                float yearSize;
                yearSize = 18 * cal_width / 100;
                Rect yearRect = new Rect((int) left, (int) (upper + fix_cal_year), (int) (left + cal_width), (int) (upper + cal_height));
                Paint yearpaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                yearpaint.setTextSize(yearSize);
                string = DateUtils.formatDate(model.getCal_date(), "yyyy-MM-dd", "yyyy.MM", true);
                yearpaint.setColor(0x00000000);
                canvas.drawRect(yearRect, yearpaint);
                yearpaint.setColor(ContextCompat.getColor(context, R.color.gray_text));
                Paint.FontMetricsInt yearFontMetricsInt = yearpaint.getFontMetricsInt();
                int yearBaseline = (yearRect.bottom + yearRect.top - yearFontMetricsInt.bottom - yearFontMetricsInt.top) / 2;
                yearpaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(string, yearRect.centerX(), yearBaseline, yearpaint);
            }
        }

        //画文字
        List<WjhWorkTextModuleModel> textList = pageBackground.getText_module_list();
        if (textList == null || textList.size() == 0) {

        } else {
            // As with calendars, only the first text module is rendered.
            for (int i = 0; i < 1; i++) {
                WjhWorkTextModuleModel model = textList.get(i);
                // An empty first text module ends the method here and returns the page as drawn so
                // far; this loses nothing, because text is the last layer drawn.
                if (TextUtils.isEmpty(model.getContent())) {
                    return bmp;
                }
                float text_left = NumberUtils.parseFloat(model.getLeft(), 0) * width / 100;
                float text_upper = NumberUtils.parseFloat(model.getLeft(), 0);
                float text_right = NumberUtils.parseFloat(model.getWidth(), 0);
                float text_width = NumberUtils.parseFloat(model.getWidth(), 0) * width / 100;
                float text_height = NumberUtils.parseFloat(model.getUpper(), 0) * height / 100;
                float text_size = NumberUtils.parseFloat(model.getText_size(), 0) * height / 100;
                // The text color is also an "r,g,b" string, and its three parts are read without a
                // length check.
                String[] textColors = model.getColor().split(",");
                TextPaint textPaint = new TextPaint();//画笔
                textPaint.setAntiAlias(true);//抗锯齿
                textPaint.setTextSize(text_size);
                textPaint.setColor(Color.rgb(NumberUtils.parseInt(textColors[0], 0), NumberUtils.parseInt(textColors[1], 0), NumberUtils.parseInt(textColors[2], 0)));
                String text = model.getContent();
                // StaticLayout wraps the content to the module's pixel width with normal
                // alignment, so long text flows onto more lines instead of running off the module.
                StaticLayout staticLayout = new StaticLayout(text, textPaint, (int) text_width, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                // save/translate/restore shifts only this layout's drawing to the module's offset
                // and then returns the canvas to its earlier transform.
                canvas.save();
                canvas.translate(text_left, text_height);//设置偏移
                staticLayout.draw(canvas);
                canvas.restore();//This call balances a previous call to {@link #save()}, and is used to remove all modifications to the matrix/clip state since the last save call. It is an error to call restore() more times than save() was called.
            }
        }
        return bmp;
    }

    /**
     * Returns null when the path can't be decoded, and createPageBitmap checks for that before
     * drawing.
     */
    public static Bitmap decodeSampledBitmap(String imgUrl, int viewWidth,
                                             int viewHeight) {
        Bitmap bitmap = null;
        // 首先不加载图片,仅获取图片尺寸
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // 当inJustDecodeBounds设为true时,不会加载图片仅获取图片尺寸信息
        options.inJustDecodeBounds = true;
        // 此时仅会将图片信息会保存至options对象内,decode方法不会返回bitmap对象
        BitmapFactory.decodeFile(imgUrl, options);
        // 计算缩放比
        if (TextUtils.isEmpty(imgUrl)) {
            options.inSampleSize = 1;
        } else {
            options.inSampleSize = calculateInSampleSize(options, viewWidth,
                    viewHeight);

        }
        // 当inJustDecodeBounds设为false时,BitmapFactory.decode...就会返回图片对象了
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(imgUrl, options);

        return bitmap;
    }

    /**
     * Builds a center-cropped ImageView whose FrameLayout size and top/left margins come from the
     * module's percentages of the given width and height, so it overlays the same area
     * createPageBitmap would draw.
     */
    public static ImageView createImageView(Context context, int width, int height, WjhWorkImgModuleModel model) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        float module_width = NumberUtils.parseFloat(model.getWidth(), 0) * width / 100;
        float module_height = NumberUtils.parseFloat(model.getHeight(), 0) * height / 100;
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams((int) module_width, (int) module_height);
        //依次为左+上+
        fl.setMargins((int) (width * NumberUtils.parseFloat(model.getLeft(), 0) / 100), (int) (height * NumberUtils.parseFloat(model.getUpper(), 0) / 100), 0, 0);
        imageView.setLayoutParams(fl);
        // The load is skipped when either size rounds to zero, so a zero-sized module gets an
        // empty view. When it runs, override makes Glide decode at the module's pixel size.
        if (module_width > 0 && module_height > 0) {
            Glide.with(LoveBookApplication.getAppContext()).load(model.getImg()).override((int) module_width, (int) module_height).centerCrop().into(imageView);
        }
        return imageView;
    }

    /**
     * Inflates a calendar layout with the same 1.5 height ratio and the same 36% and 18% font
     * proportions as the drawn calendar, so the view and the bitmap match.
     */
    public static LinearLayout createCalendarView(Context context, int width, int height, WjhWorkCalModuleModel model) {

        LinearLayout layout = (LinearLayout) View.inflate(context, R.layout.item_wjh_calendar_bg, null);
        TextView tv_date = (TextView) ViewUtils.findView(layout, R.id.tv_icb_date);
        TextView tv_year = (TextView) ViewUtils.findView(layout, R.id.tv_icb_year);
        float cal_width = NumberUtils.parseFloat(model.getCal_width(), 0) * width / 100;
        float cal_height = (int) (cal_width * 3 / 2);
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams((int) cal_width, (int) cal_height);
        //依次为左+上+
        fl.setMargins((int) (width * NumberUtils.parseFloat(model.getCal_left(), 0) / 100), (int) (height * NumberUtils.parseFloat(model.getCal_upper(), 0) / 100), 0, 0);
        layout.setLayoutParams(fl);
        //计算字号大小
        float date_width = 36 * cal_width / 100;
        // Sizes are given in raw pixels (COMPLEX_UNIT_PX) because they were already computed from
        // the page's pixel width, and a scaled unit would enlarge them a second time.
        tv_date.setTextSize(TypedValue.COMPLEX_UNIT_PX, date_width);

        String textString;
        textString = DateUtils.formatDate(model.getCal_date(), "yyyy-MM-dd", "yyyy.MM", true);
        float year_width = 18 * cal_width / 100;
        tv_year.setTextSize(TypedValue.COMPLEX_UNIT_PX, year_width);
        tv_year.setText(textString);
        tv_date.setText(DateUtils.formatDate(model.getCal_date(), "yyyy-MM-dd", "dd", true));

        return layout;
    }

    /**
     * Positions the text with margins on all four sides inside a MATCH_PARENT-wide parameter, so
     * the margins alone fix the text box's width.
     */
    public static TextView createTextView(Context context, int width, int height, WjhWorkTextModuleModel model) {

        //生成TextView
        float left = NumberUtils.parseFloat(model.getLeft(), 0) * width / 100;
        // The right margin is whatever remains after the left and width percentages. Example: left
        // 15 and width 70 leave 15% of the width as the right margin, giving a 70% wide text box.
        float right = (100 - NumberUtils.parseFloat(model.getLeft(), 0) - NumberUtils.parseFloat(model.getWidth(), 0)) * width / 100;
        float upper = NumberUtils.parseFloat(model.getUpper(), 0) * height / 100;
        float lower = (100 - NumberUtils.parseFloat(model.getUpper(), 0) - NumberUtils.parseFloat(model.getHeight(), 0)) * height / 100;
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tv_content = new TextView(context);

        // An empty module shows a dashed outline with no text, so the user can see where text can
        // go; otherwise the background is transparent.
        if (TextUtils.isEmpty(model.getContent())) {
            tv_content.setBackgroundResource(R.drawable.wjh_shape_rectangle_dash_orange_transparent);
        } else {
            tv_content.setBackgroundColor(0x00000000);
            tv_content.setText(model.getContent());
        }
        // The text size is a percentage of the page height. Example: "3" on a 1200px page gives
        // 36px.
        tv_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, height * NumberUtils.parseFloat(model.getText_size(), 0) / 100);
        String[] colors = model.getColor().split(",");
        tv_content.setTextColor(Color.rgb(NumberUtils.parseInt(colors[0], 0), NumberUtils.parseInt(colors[1], 0), NumberUtils.parseInt(colors[2], 0)));

        fl.setMargins((int) left, (int) upper, (int) right, (int) lower);
        tv_content.setLayoutParams(fl);
        // 1, 2 and 3 choose left, right and centered gravity; any other value, including one that
        // fails to parse, keeps the TextView's default gravity.
        int text_position = NumberUtils.parseInt(model.getText_position(), 0);
        switch (text_position) {
            case 1:
                tv_content.setGravity(Gravity.LEFT);
                break;
            case 2:
                tv_content.setGravity(Gravity.RIGHT);
                break;
            case 3:
                tv_content.setGravity(Gravity.CENTER);
                break;
        }
        return tv_content;
    }

    /**
     * Copies the title, content, image link and page link from the share model, and adds a
     * thumbnail decoded from a bundled resource only when that decode returns a bitmap.
     */
    public static ShareContent createShareContent(Context context, ShareModel shareModel) {
        ShareContent sc = new ShareContent();
        sc.setTitle(shareModel.getShare_title());
        sc.setContent(shareModel.getShare_content());
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_logo);
        if (bitmap != null) {
            sc.setThumbBitmap(bitmap);
        }
        sc.setImageUrl(shareModel.getShare_img());
        sc.setLinkUrl(shareModel.getShare_url());
        return sc;
    }

    public static WjhWorkInfoModel initWorkInfo(WjhWorkInfoModel workInfoModel, int type){
        workInfoModel.getWork_details_list();

        return workInfoModel;
    }


    /**
     * Joins labels and values as "a:b", adding "   c:d" when the third argument is not empty.
     * Example: ("Age","3","Size","L") gives "Age:3   Size:L". An empty first argument returns ""
     * whatever the others hold.
     */
    public static String formatLabelPair(String date1, String date2, String date3, String date4) {
        StringBuilder builder = new StringBuilder();
        if (TextUtils.isEmpty(date1)) {
            return "";
        }
        builder.append(date1);
        builder.append(":");
        builder.append(date2);

        if (TextUtils.isEmpty(date3)) {
            return builder.toString();
        }
        builder.append("   ");

        builder.append(date3);
        builder.append(":");
        builder.append(date4);
        return builder.toString();
    }


    /**
     * Builds pageNum blank content pages for a grid layout of 1, 2 or 4 slots per page, with every
     * slot's image set to "". Orders start at "2", matching the content pages after the two cover
     * pages in buildPagesFromImages.
     */
    public static ArrayList<WjhWorkDetailsModel> buildDefaultPages(int layoutId, int pageNum) {
        ArrayList<WjhWorkDetailsModel> pages = new ArrayList<>();
        List<String> list = new ArrayList<>();
        // The placeholder list holds exactly layoutId * pageNum entries, so each page's loop below
        // fills all of its slots.
        for (int i = 0; i < layoutId * pageNum; i++) {
            list.add("");
        }
        //创建页
        for (int i = 0; i < pageNum; i++) {
            WjhWorkDetailsModel pageDetail = new WjhWorkDetailsModel();
            pageDetail.setPage_order("" + (i + 2));
            pageDetail.setBackground("255,255,255");
            pageDetail.setModule_array_id("" + layoutId);
            ArrayList<WjhWorkImgModuleModel> img_module_list = new ArrayList<>();
            switch (layoutId) {
                case 1:
                    for (int j = i * layoutId; j < Math.min((i + 1) * layoutId, list.size()); j++) {
                        WjhWorkImgModuleModel imgModule;
                        // The constructor's first four arguments are upper, left, width and
                        // height, as the diary builder shows when it passes a gallery item's
                        // fields. This one slot covers the page with a 6% border.
                        imgModule = new WjhWorkImgModuleModel("6", "6", "88", "88", list.get(j));
                        img_module_list.add(imgModule);
                        //创建图
                    }
                    break;
                case 2:
                    for (int j = i * layoutId; j < Math.min((i + 1) * layoutId, list.size()); j++) {
                        WjhWorkImgModuleModel imgModule;
                        // Even indices take the left half (left 6) and odd indices the right half
                        // (left 54), each 40% wide and 88% tall.
                        imgModule = j % 2 == 0 ? new WjhWorkImgModuleModel("6", "6", "40", "88", list.get(j)) : new WjhWorkImgModuleModel("6", "54", "40", "88", list.get(j));
                        img_module_list.add(imgModule);
                    }
                    if (i == pageNum - 1) {
                        if (list.size() % 2 != 0) {
                            WjhWorkImgModuleModel imgModule;
                            imgModule = new WjhWorkImgModuleModel("6", "54", "40", "88", "");
                            img_module_list.add(imgModule);
                        }
                    }
                    break;
                case 4:
                    for (int j = i * layoutId; j < Math.min((i + 1) * layoutId, list.size()); j++) {
                        WjhWorkImgModuleModel imgModule = null;
                        // Since each page's indices start at a multiple of 4, j % 4 is the slot's
                        // place in the 2x2 grid: 0 is top-left, 1 top-right, 2 bottom-left and 3
                        // bottom-right.
                        switch (j % 4) {
                            case 0:
                                imgModule = new WjhWorkImgModuleModel("6", "6", "40", "40", list.get(j));
                                break;
                            case 1:
                                imgModule = new WjhWorkImgModuleModel("6", "54", "40", "40", list.get(j));
                                break;
                            case 2:
                                imgModule = new WjhWorkImgModuleModel("54", "6", "40", "40", list.get(j));
                                break;
                            case 3:
                                imgModule = new WjhWorkImgModuleModel("54", "54", "40", "40", list.get(j));
                                break;
                        }
                        img_module_list.add(imgModule);
                    }
                    if (i == pageNum - 1) {
                        WjhWorkImgModuleModel imgModule;
                        // On the last page, empty slots are added after the last index to complete
                        // the 2x2 grid; a remainder of 1 adds the three missing slots, 2 adds the
                        // bottom row and 3 adds the bottom-right slot.
                        switch (list.size() % 4) {
                            case 0:
                                break;
                            case 1:
                                imgModule = new WjhWorkImgModuleModel("6", "54", "40", "40", "");
                                img_module_list.add(imgModule);
                                imgModule = new WjhWorkImgModuleModel("54", "6", "40", "40", "");
                                img_module_list.add(imgModule);
                                imgModule = new WjhWorkImgModuleModel("54", "54", "40", "40", "");
                                img_module_list.add(imgModule);
                                break;
                            case 2:
                                imgModule = new WjhWorkImgModuleModel("54", "6", "40", "40", "");
                                img_module_list.add(imgModule);
                                imgModule = new WjhWorkImgModuleModel("54", "54", "40", "40", "");
                                img_module_list.add(imgModule);
                                break;
                            case 3:
                                imgModule = new WjhWorkImgModuleModel("54", "54", "40", "40", "");
                                img_module_list.add(imgModule);
                                break;
                        }
                    }
                    break;
                default:
                    //不支持的版式不生成页
                    continue;
            }
            pageDetail.setImg_module_list(img_module_list);

            pages.add(pageDetail);

        }
        return pages;
    }

    /**
     * Returns two cover pages followed by grid pages built from imglist, and pads the caller's
     * imglist in place with "" entries up to layoutId * pageNum.
     */
    public static ArrayList<WjhWorkDetailsModel> buildPagesFromImages(String tag, String defaultImg, List<String> imglist, int layoutId, int pageNum) {
        ArrayList<WjhWorkDetailsModel> pages = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            WjhWorkDetailsModel pageDetail = new WjhWorkDetailsModel();
            pageDetail.setPage_order("" + (i));
            pageDetail.setBackground("255,255,255");
            pageDetail.setModule_array_id("1");
            ArrayList<WjhWorkImgModuleModel> img_module_list = new ArrayList<>();
            String src = "";
            // The first cover shows the first image only when tag is "1", which requires imglist
            // to be non-empty; the second cover always shows defaultImg. The first image still
            // fills slot 0 of the grid pages as well.
            if (i == 0) {
                if ("1".equals(tag)) {
                    src = imglist.get(0);
                } else {
                    src = "";
                }
            } else {
                src = defaultImg;
            }
            WjhWorkImgModuleModel imgModule = new WjhWorkImgModuleModel("6", "6", "88", "88", src);
            img_module_list.add(imgModule);
            pageDetail.setImg_module_list(img_module_list);
            pages.add(pageDetail);
        }
        int size = imglist.size();
        // Nothing is added when the list already holds layoutId * pageNum or more entries, so the
        // grid can run past pageNum pages.
        for (int i = 0; i < layoutId * pageNum - size; i++) {
            imglist.add("");
        }
        // Rounds up to cover every image. Example: layoutId 4, pageNum 2 and 10 images give no
        // padding and 10/4 = 2 plus 1 for the remainder, so 3 pages.
        int doublePageNum = imglist.size() / layoutId;
        if (imglist.size() % layoutId > 0) {
            doublePageNum++;
        }
        //创建页
        for (int i = 0; i < doublePageNum; i++) {
            WjhWorkDetailsModel pageDetail = new WjhWorkDetailsModel();
            pageDetail.setPage_order("" + (i + 2));
            pageDetail.setBackground("255,255,255");
            pageDetail.setModule_array_id("" + layoutId);
            ArrayList<WjhWorkImgModuleModel> img_module_list = new ArrayList<>();
            switch (layoutId) {
                case 1:
                    // The upper bound stops at the list's end, so the last page may hold fewer
                    // real slots than layoutId before the padding below.
                    for (int j = i * layoutId; j < Math.min((i + 1) * layoutId, imglist.size()); j++) {
                        WjhWorkImgModuleModel imgModule;
                        imgModule = new WjhWorkImgModuleModel("6", "6", "88", "88", imglist.get(j));
                        img_module_list.add(imgModule);
                    }
                    break;
                case 2:
                    for (int j = i * layoutId; j < Math.min((i + 1) * layoutId, imglist.size()); j++) {
                        WjhWorkImgModuleModel imgModule;
                        imgModule = j % 2 == 0 ? new WjhWorkImgModuleModel("6", "6", "40", "88", imglist.get(j)) : new WjhWorkImgModuleModel("6", "54", "40", "88", imglist.get(j));
                        img_module_list.add(imgModule);
                    }
                    if (i == doublePageNum - 1) {
                        if (imglist.size() % 2 != 0) {
                            WjhWorkImgModuleModel imgModule;
                            imgModule = new WjhWorkImgModuleModel("6", "54", "40", "88", "");
                            img_module_list.add(imgModule);
                        }
                    }
                    break;
                case 4:
                    for (int j = i * layoutId; j < Math.min((i + 1) * layoutId, imglist.size()); j++) {
                        WjhWorkImgModuleModel imgModule = null;
                        switch (j % 4) {
                            case 0:
                                imgModule = new WjhWorkImgModuleModel("6", "6", "40", "40", imglist.get(j));
                                break;
                            case 1:
                                imgModule = new WjhWorkImgModuleModel("6", "54", "40", "40", imglist.get(j));
                                break;
                            case 2:
                                imgModule = new WjhWorkImgModuleModel("54", "6", "40", "40", imglist.get(j));
                                break;
                            case 3:
                                imgModule = new WjhWorkImgModuleModel("54", "54", "40", "40", imglist.get(j));
                                break;
                        }
                        img_module_list.add(imgModule);
                    }
                    // Continuing the 10-image example: the last page holds indices 8 and 9 in
                    // slots 0 and 1, and 10 % 4 = 2 adds empty bottom-left and bottom-right slots.
                    if (i == doublePageNum - 1) {
                        WjhWorkImgModuleModel imgModule;
                        switch (imglist.size() % 4) {
                            case 0:
                                break;
                            case 1:
                                imgModule = new WjhWorkImgModuleModel("6", "54", "40", "40", "");
                                img_module_list.add(imgModule);
                                imgModule = new WjhWorkImgModuleModel("54", "6", "40", "40", "");
                                img_module_list.add(imgModule);
                                imgModule = new WjhWorkImgModuleModel("54", "54", "40", "40", "");
                                img_module_list.add(imgModule);
                                break;
                            case 2:
                                imgModule = new WjhWorkImgModuleModel("54", "6", "40", "40", "");
                                img_module_list.add(imgModule);
                                imgModule = new WjhWorkImgModuleModel("54", "54", "40", "40", "");
                                img_module_list.add(imgModule);
                                break;
                            case 3:
                                imgModule = new WjhWorkImgModuleModel("54", "54", "40", "40", "");
                                img_module_list.add(imgModule);
                                break;
                        }
                    }
                    break;
                default:
                    //不支持的版式不生成页
                    continue;
            }
            pageDetail.setImg_module_list(img_module_list);

            pages.add(pageDetail);

        }
        return pages;
    }

    /**
     * Lays out the diary as an empty full-page cover, then a page showing the single image path
     * passed in, then one page per entry, then blank filler pages up to pageNum entry pages.
     * Example: pageNum 5 and 3 entries give orders 0 and 1 for the covers, 2 to 4 for the entries
     * and 5 and 6 for the fillers.
     */
    public static ArrayList<WjhWorkDetailsModel> buildDiaryPages(String imglist, List<WjhDiaryWorkMakeModel> models, int pageNum) {
        ArrayList<WjhWorkDetailsModel> pages = new ArrayList<>();
        WjhWorkDetailsModel cover = new WjhWorkDetailsModel();
        cover.setBackground("255,255,255");
        cover.setPage_order("" + 0);
        cover.setModule_array_id("1");
        WjhWorkImgModuleModel imgModule = new WjhWorkImgModuleModel("0", "0", "100", "100", "");
        ArrayList<WjhWorkImgModuleModel> modules = new ArrayList<>();
        modules.add(imgModule);
        cover.setImg_module_list(modules);
        pages.add(cover);
        cover = new WjhWorkDetailsModel();
        cover.setPage_order("" + 1);
        cover.setBackground("255,255,255");
        cover.setModule_array_id("1");
        imgModule = new WjhWorkImgModuleModel("0", "0", "100", "100", imglist);
        modules = new ArrayList<>();
        modules.add(imgModule);
        cover.setImg_module_list(modules);
        pages.add(cover);
        int page = 1;
        WjhDiaryWorkGalleryModel temp = null;
        for (int i = 0; i < models.size(); i++) {
            page++;
            WjhWorkDetailsModel pageDetail = new WjhWorkDetailsModel();
            pageDetail.setPage_order("" + (page));
            pageDetail.setBackground("255,255,255");
            // Each entry page keeps the entry's own layout id and copies its gallery items' upper,
            // left, width, height and source image into image modules.
            pageDetail.setModule_array_id(models.get(i).getModule_array_id());
            ArrayList<WjhWorkImgModuleModel> img_module_list = new ArrayList<>();
            for (int j = 0; j < models.get(i).getDiary_gallery().size(); j++) {
                temp = models.get(i).getDiary_gallery().get(j);
                WjhWorkImgModuleModel imgModuleModel;
                imgModuleModel = new WjhWorkImgModuleModel(temp.getUpper(), temp.getLeft(), temp.getWidth(), temp.getHeight(), temp.getSource_img());
                img_module_list.add(imgModuleModel);
            }
            pageDetail.setImg_module_list(img_module_list);
            WjhDiaryWorkMakeModel makeModel = models.get(i);
            ArrayList<WjhWorkTextModuleModel> textModuleModels = new ArrayList<>();
            WjhWorkTextModuleModel textModuleModel;

            // Each entry page gets exactly one text module and one calendar module, built from the
            // entry's text, text box, size, color and position, and from its add time and calendar
            // placement.
            textModuleModel = new WjhWorkTextModuleModel(makeModel.getDiary_content(),
                    makeModel.getText_upper(), makeModel.getText_left(),
                    makeModel.getText_width(), makeModel.getText_height(),
                    makeModel.getText_size(), makeModel.getColor(),
                    makeModel.getPosition());
            textModuleModels.add(textModuleModel);
            pageDetail.setText_module_list(textModuleModels);
            ArrayList<WjhWorkCalModuleModel> calModuleModels = new ArrayList<>();
            calModuleModels.add(new WjhWorkCalModuleModel(makeModel.getAdd_time(), makeModel.getCalendar_upper(), makeModel.getCalendar_left(), makeModel.getCalendar_width()));
            pageDetail.setCal_module_list(calModuleModels);
            pages.add(pageDetail);
        }
        // No filler pages are added when there are as many entries as pageNum or more.
        for (int i = 0; i < pageNum - models.size(); i++) {
            page++;
            WjhWorkDetailsModel pageDetail = new WjhWorkDetailsModel();
            pageDetail.setPage_order("" + page);
            pageDetail.setBackground("255,255,255");
            pageDetail.setModule_array_id("1");
            // A filler page has an empty image over the top 80% and an empty text module near the
            // bottom, with size "3", black color and position "1", which createTextView shows as
            // left-aligned with a dashed outline.
            WjhWorkImgModuleModel imgModuleModel =new WjhWorkImgModuleModel("0","0","100","80","");
            ArrayList<WjhWorkImgModuleModel> img_module_list = new ArrayList<>();
            img_module_list.add(imgModuleModel);
            pageDetail.setImg_module_list(img_module_list);
            ArrayList<WjhWorkTextModuleModel> textModuleModels = new ArrayList<>();
            textModuleModels.add(new WjhWorkTextModuleModel("","85","15","83","15","3","0,0,0","1"));
            pageDetail.setText_module_list(textModuleModels);
            pages.add(pageDetail);
        }
        return pages;
    }

    /**
     * Hands the URL to the app's ImageLoader with a placeholder and circular shape; loading and
     * placeholder use are up to that builder.
     */
    public static void showCircleImage(int holder, String url, ImageView imageView) {
        ImageLoader.Builder
                .of(imageView, url)
                .setPlaceholder(holder)
                .setShape(ImageLoader.ImageShape.CIRCLE)
                .show();
    }

    /**
     * Same as showCircleImage but rectangular, with an explicit target width and height passed to
     * the loader.
     */
    public static void showRectImage(int holder, String url, ImageView imageView, int width, int height) {
        ImageLoader.Builder
                .of(imageView, url)
                .setPlaceholder(holder)
                .setShape(ImageLoader.ImageShape.RECTANGLE)
                .setWidth(width)
                .setHeight(height)
                .show();
    }

    /**
     * Rounds all four corners.
     */
    public static void loadImage(Context context, int placeHolderId, String url, int radius, ImageView imageView) {
        loadImage(context,placeHolderId,url,radius,imageView, CornerTransformation.Corners.ALL);
    }
    public static void loadImage(Context context, int placeHolderId, String url, int radius, ImageView imageView, CornerTransformation.Corners corners) {
        // The radius is given in dp and converted to pixels here, so corners look the same on
        // screens of different density.
        int radiusPx = DensityUtils.dpToPx(context, radius);
        try {
            // CenterCrop runs before the corner transform, so corners are rounded on the cropped
            // image that fills the view. Any exception from building the request is caught and
            // dropped, so the method returns without throwing.
            Glide.with(context)
                    .load(url)
                    .error(placeHolderId)
                    .placeholder(placeHolderId)
                    .bitmapTransform(
                            new CenterCrop(context),
                            new CornerTransformation(context, radiusPx, 0, corners))
                    .into(imageView);
        } catch (Exception e) {
        }

    }

    /**
     * 保存bitmap本地
     */
    public static void saveBitmapToFile(Context context, Bitmap bitmap, String _file) {
        // Writes the bitmap as PNG to the given path, replacing any existing file, then asks the
        // media scanner to index it.
        File file = new File(_file);
        // 若文件存在则删除
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            // The scan broadcast is sent only after a write and close that threw nothing, since
            // any exception jumps past it.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + _file)));
        } catch (Exception e) {
        } finally {
            // Closing again in finally covers the case where compress or flush threw before the
            // first close.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            // The bitmap is always recycled, even when saving fails, so the caller must not use it
            // after this call.
            if (null != bitmap) {
                bitmap.recycle();
            }
        }
    }


    //主动开启键盘
    public static void focusEditText(final Context context, EditText editText) {
        // Makes the field focusable and requests focus; a null field is skipped, but the keyboard
        // toggle below still runs.
        if (editText != null) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
        }
        //延迟500毫秒后切换键盘
        final Timer timer = new Timer();
        // The toggle runs on the Timer's own background thread after 500 ms, and cancelling in
        // finally stops that thread whether or not the toggle throws.
        timer.schedule(new TimerTask() {
            public void run() {
                try {
                    DeviceUtils.toggleKeyboard(context);
                } finally {
                    timer.cancel();
                }
            }
        }, 500);
    }

    /**
     * Starts the player with an empty "img" extra.
     */
    public static void startVideoPlayer(Context context, String url, String title) {
        startVideoPlayerWithImage(context, url, title, "");
    }

    /**
     * Passes the video URL, title and image as "url", "title" and "img" extras to
     * PlayVideoActivity.
     */
    public static void startVideoPlayerWithImage(Context context, String url, String title, String img) {
        Intent intent = new Intent();
        intent.setClass(context, PlayVideoActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("img", img);
        context.startActivity(intent);
    }

    /**
     * imgList must be non-null, since its size is sent as "flag_image_length".
     */
    public static void openImageBrowser(Context context, ArrayList<? extends HHSmallBigImageImp> imgList, int position) {
        // Passes the image list, start position, default image and a flag set to true under the
        // "flag_..." extras that the browser activity reads.
        Intent intent = new Intent(context, ImageBrowerActivity.class);
        intent.putExtra("flag_default_image_id", R.drawable.default_img);
        intent.putExtra("flag_image_list", imgList);
        intent.putExtra("flag_image_position", position);
        intent.putExtra("flag_load_image_not_wifi", true);
        intent.putExtra("flag_image_length", imgList.size());
        context.startActivity(intent);
    }

    /**
     * Shows the icon for levels "-1", "-2" and "2" through "5", with "-1", "-2" and "2" sharing
     * one icon. Any other value hides the view and clears its image. A null level throws, because
     * a switch on a null String does.
     */
    public static void setLevelIcon(String level, ImageView iv) {
        iv.setVisibility(View.VISIBLE);
        int resId = -1;
        switch (level) {
            case "-1":
            case "-2":
                resId = R.drawable.ut_partner;
                break;
            case "2":
                resId = R.drawable.ut_partner;
                break;
            case "3":
                resId = R.drawable.ut_director;
                break;
            case "4":
                resId = R.drawable.ut_angle;
                break;
            case "5":
                resId = R.drawable.ut_gu_dong;
                break;
            default:
                break;
        }
        if (resId == -1) {
            iv.setVisibility(View.GONE);
            iv.setImageBitmap(null);
        } else {
            iv.setImageResource(resId);
        }
    }

    /**
     * Compares the strings character by character, not by value, so they must share a fixed,
     * zero-padded format. Example: "9" vs "10" returns false, because '9' sorts after '1'. An
     * empty or null argument returns true.
     */
    public static boolean isLessOrEqual(String time1, String time2) {
        if (TextUtils.isEmpty(time1) || TextUtils.isEmpty(time2)) {
            return true;
        }
        return time1.compareTo(time2) <= 0;
    }

    /**
     * Returns one model per video in external storage, with path, duration (in milliseconds, as
     * MediaStore stores it) and a thumbnail path when one is indexed. A null cursor gives an empty
     * list.
     */
    public static List<HHSystemVideoModel> loadVideoList(Context context) {

        List<HHSystemVideoModel> list = new ArrayList<>();
        //内部存储 MediaStore.Video.Media.INTERNAL_CONTENT_URI
        //外部存储 MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        String[] thumbColumns = {MediaStore.Video.Thumbnails.DATA,
                MediaStore.Video.Thumbnails.VIDEO_ID};

        //扫描文件
        String[] mediaColumns = {MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA
                , MediaStore.Video.Media.DURATION};

        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                mediaColumns, null, null, null);

        if (cursor == null) {
            return list;
        }
        if (cursor.moveToFirst()) {
            do {
                //拿到路径，文件名称
                HHSystemVideoModel vedioModel = new HHSystemVideoModel();
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                // Runs a second query for each video, matching the thumbnail by the video's _ID;
                // videos with no thumbnail row keep no thumbnail.
                Cursor thumbCursor = context.getContentResolver().query(
                        MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                        thumbColumns, MediaStore.Video.Thumbnails.VIDEO_ID + "=" + id, null, null
                );
                if (thumbCursor.moveToFirst()) {
                    vedioModel.setThumbImage(thumbCursor.getString(thumbCursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA)));
                }
                thumbCursor.close();
                // getColumnIndexOrThrow throws if a column is absent from the projection, while
                // the _ID and thumbnail lookups use getColumnIndex.
                vedioModel.setFilePath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
                vedioModel.setDuration(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)));
                list.add(vedioModel);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }


    /**
     * Rectangular load with no explicit size, leaving sizing to the loader and the view.
     */
    public static void showRectImageAuto(int holder, String url, ImageView imageView) {
        ImageLoader.Builder
                .of(imageView, url)
                .setPlaceholder(holder)
                .setShape(ImageLoader.ImageShape.RECTANGLE)
                .show();
    }

    /**
     * 下载文件
     */
    public static void downloadFile(Context context, String url, String path)
            throws IOException {
        // Streams the response body to the path in 4 KB chunks. IOExceptions propagate to the
        // caller, and the media scan runs only after a complete write.
        URL u = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) u.openConnection();
        DataInputStream input = null;
        DataOutputStream output = null;
        boolean done = false;
        try {
            input = new DataInputStream(conn.getInputStream());
            output = new DataOutputStream(new FileOutputStream(
                    path));
            byte[] buffer = new byte[1024 * 4];
            int count = 0;
            while ((count = input.read(buffer)) > 0) {
                output.write(buffer, 0, count);
            }
            output.close();
            // done becomes true only after every chunk is written and the output is closed, which
            // the cleanup below uses to tell success from failure.
            done = true;
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException ignored) {
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }
            conn.disconnect();
            // On failure, a partly written file is deleted; if the output stream never opened,
            // nothing was created and nothing is deleted.
            if (!done && output != null) {
                new File(path).delete();
            }
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
    }

    /**
     * Strict version of isLessOrEqual: equal strings return false, but an empty or null argument
     * still returns true.
     */
    public static boolean isLessThan(String time1, String time2) {
        if (TextUtils.isEmpty(time1) || TextUtils.isEmpty(time2)) {
            return true;
        }
        return time1.compareTo(time2) < 0;
    }

    /**
     * Joins a points part and a money part with "+". Example: ("100","5.00") gives "100积分+￥5.00",
     * ("0","5.00") gives "￥5.00", ("100","0.00") gives "100积分" and ("0","0.00") gives "". The zero
     * checks are exact string matches, and null arguments throw.
     */
    public static String formatPoints(String points, String money) {

        StringBuilder builder = new StringBuilder();
        if (!points.equals("0")) {
            builder.append(points + "积分");
        }
        if (!money.equals("0.00")) {
            if (!points.equals("0")) {
                builder.append("+");
            }
            builder.append("￥");
            builder.append(money);
        }
        return builder.toString();

    }

    /**
     * A non-positive defaultId falls back to the bundled default image, which is then used both
     * while loading and on error. The file path is loaded through a file Uri as a bitmap.
     */
    public static void loadLocalImage(int defaultId, String filePath, ImageView iv) {
        if (defaultId <= 0) {
            defaultId = R.drawable.default_img;
        }
        Glide.with(LoveBookApplication.getAppContext())
                .load(Uri.fromFile(new File(filePath))).asBitmap().placeholder(defaultId).error(defaultId).into(iv);
    }
}
