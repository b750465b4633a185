/*
 * Binds shop goods rows, one per ShopsGoodsListModel. Each row gets a square image sized from the
 * screen width, sales text, a name, points text and, when the stored role_type is above 1, an
 * earnings line. If a row has more than a second of countdown left, its time TextView is scheduled
 * on a shared ViewTimerManager. Its tick and finish callbacks then write the remaining time
 * through formatDateTime, while finished rows cancel any timer on that view. The manager arrives
 * later through setCountDownTask, and until then rows show the time view without scheduling
 * anything.
 */
package com.albetia.lovebook.second.adapter.shops;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.lovebook.R;
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.util.WorkPageUtils;
import com.albetia.lovebook.viewtimer.ObjectUtils;
import com.albetia.lovebook.viewtimer.ViewTimer;
import com.albetia.lovebook.viewtimer.ViewTimerManager;
import com.albetia.lovebook.second.model.ShopsGoodsListModel;

import java.util.List;

public class ShopsGoodsListAdapter extends BaseListAdapter<ShopsGoodsListModel> {

    /**
     * Shared timer for every row's countdown; while null, start does nothing and cancel only
     * clears the text.
     */
    private ViewTimerManager mCountDownTask;

    public ShopsGoodsListAdapter(Context context, List<ShopsGoodsListModel> list) {
        super(context, list);
    }

    /**
     * A value of 1 shows getGoods_img; any other value, including the default 0 from the
     * two-argument constructor, shows getThumb_img.
     */
    private int type = 0;

    public ShopsGoodsListAdapter(Context context, List<ShopsGoodsListModel> list, int type) {
        super(context, list);
        this.type = type;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Child views are looked up once per inflated row and kept in the tag, so every field
        // below must be set or hidden on each bind to clear the previous row's state.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.second_item_goods_list, null);
            holder.linearLayout = (LinearLayout) ViewUtils.findView(convertView, R.id.ll_goods_list);
            holder.imageView = (ImageView) ViewUtils.findView(convertView, R.id.iv_goods_list_img);
            holder.saleTextView = (TextView) ViewUtils.findView(convertView, R.id.tv_goods_list_sale);
            holder.timeTextView = (TextView) ViewUtils.findView(convertView, R.id.tv_goods_list_time);
            holder.nameTextView = (TextView) ViewUtils.findView(convertView, R.id.tv_goods_list_name);
            holder.integralTextView = (TextView) ViewUtils.findView(convertView, R.id.tv_goods_list_integral);
            holder.earnMoneyTextView = (TextView) ViewUtils.findView(convertView, R.id.tv_goods_list_earn_money);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShopsGoodsListModel model = getList().get(position);
        int screenWidth = ScreenUtils.getScreenWidth(getContext());
        // The image is square, half the screen width after subtracting 30dp; e.g. a 1080 px screen
        // at density 3 gives (1080 - 90) / 2 = 495 px per side.
        int margin = DensityUtils.dip2px(getContext(), 30.0f);
        int width = (screenWidth - margin) / 2;
        int height = width;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        holder.imageView.setLayoutParams(params);
        WorkPageUtils.showRectImageAuto(R.drawable.default_img, (type == 1) ? model.getGoods_img() : model.getThumb_img(), holder.imageView);
        if (!TextUtils.isEmpty(model.getSale_num())) {
            holder.saleTextView.setVisibility(View.VISIBLE);
            holder.saleTextView.setText(model.getSale_num());
        } else {
            holder.saleTextView.setVisibility(View.GONE);
        }
        // Remaining ms is abs(count_second) * 1000 plus the model's elapsed-realtime base minus
        // now; e.g. "-90", base 5000 and now 35000 give 90000 + 5000 - 35000 = 60000, so the timer
        // shows. Negative counts run down the same way, and only their sign changes the wording.
        long goodsTimeLag = Math.abs(NumberUtils.parseLong(model.getCount_second(), 0) * 1000) + model.getCurrentElapsedRealTime() - SystemClock.elapsedRealtime();
        // One second or less counts as finished, so the view is hidden and any timer left on this
        // recycled view is cancelled.
        if (goodsTimeLag > 1000) {
            holder.timeTextView.setVisibility(View.VISIBLE);
            startCountDown(position, model, holder.timeTextView);
        } else {
            holder.timeTextView.setVisibility(View.GONE);
            cancelCountDown(position, model, holder.timeTextView);
        }
        holder.nameTextView.setText(model.getGoods_name());
        //显示积分
        String intergral = WorkPageUtils.formatPoints(model.getMarket_price(), model.getMember_price());
        holder.integralTextView.setText(intergral);
        // role_type is read from preferences on every bind, with 0 as the fallback passed to
        // parseInt, which hides the earnings line.
        int roleType = NumberUtils.parseInt(UserPrefs.getString(getContext(), "role_type"), 0);
        if (roleType > 1) {
            holder.earnMoneyTextView.setVisibility(View.VISIBLE);
            String earnText = String.format(getContext().getString(R.string.foramt_earn), model.getOne_level_rebate());
            holder.earnMoneyTextView.setText(earnText);
        } else {
            holder.earnMoneyTextView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Redraws only when ObjectUtils.equal reports a different manager, so visible rows schedule
     * their countdowns on the new one.
     */
    public void setCountDownTask(ViewTimerManager task) {
        if (!ObjectUtils.equal(mCountDownTask, task)) {
            mCountDownTask = task;
            notifyDataSetChanged();
        }
    }

    /**
     * 开启定时
     */
    private void startCountDown(final int position, ShopsGoodsListModel model, TextView timeText) {
        // End point on the elapsed-realtime clock, the same sum as in getView without subtracting
        // now; ticks are requested every 1000 ms.
        long endTime = Math.abs(NumberUtils.parseLong(model.getCount_second(), 0) * 1000) + model.getCurrentElapsedRealTime();
        if (mCountDownTask != null) {
            mCountDownTask.schedule(timeText, endTime, 1000, new ViewTimer.TickCallback() {
                @Override
                public void onTick(View view, long millisUntilFinished) {
                    // The callbacks capture the position, and both handlers read count_second from
                    // the list again at that position when they fire.
                    doOnTick(position, view, millisUntilFinished, model.getCountDownInterval());
                }

                @Override
                public void onFinish(View view) {
                    doOnFinish(position, view);
                }
            });
        }
    }


    /**
     * 取消定时
     */
    private void cancelCountDown(final int position, ShopsGoodsListModel model, View view) {
        if (mCountDownTask != null) {
            mCountDownTask.cancel(view);
        }
        ((TextView) view).setText("");
    }

    private void doOnTick(int position, View view, long millisUntilFinished, long countDownInterval) {
        // The remainder is divided by the model's interval before formatDateTime reads it as
        // seconds; with 1000, 65000 ms reads as 1 minute 5 seconds. The sign of count_second picks
        // the wording: positive uses count_down, zero a fixed text, negative format_distance_end.
        String dateTime = formatDateTime(millisUntilFinished / countDownInterval);
        String countSecond = getList().get(position).getCount_second();
        if (NumberUtils.parseLong(countSecond, 0) > 0) {
            dateTime = String.format(getContext().getString(R.string.count_down), dateTime);
            ((TextView) view).setText(dateTime);
        } else if (NumberUtils.parseLong(countSecond, 0) >= 0) {
            ((TextView) view).setText("已结束");
        } else {
            dateTime = String.format(getContext().getString(R.string.format_distance_end), dateTime);
            ((TextView) view).setText(dateTime);
        }
    }

    /**
     * A positive count_second gets one fixed text and zero or negative another, the same sign
     * split as doOnTick.
     */
    private void doOnFinish(int position, View view) {
        String countSecond = getList().get(position).getCount_second();
        if (NumberUtils.parseLong(countSecond, 0) > 0) {
            ((TextView) view).setText("已开抢");
        } else {
            ((TextView) view).setText("已结束");
        }
    }

    /**
     * Prints from the largest nonzero unit down, so lower units show even when zero; e.g. 90061
     * gives 1 day 1 hour 1 minute 1 second, 3605 gives 1 hour 0 minutes 5 seconds, and zero or
     * negative returns an empty string.
     */
    public String formatDateTime(long mss) {
        String DateTimes = "";
        long days = mss / (60 * 60 * 24);
        long hours = (mss % (60 * 60 * 24)) / (60 * 60);
        long minutes = (mss % (60 * 60)) / 60;
        long seconds = mss % 60;
        if (days > 0) {
            DateTimes = days + getContext().getString(R.string.time_day)
                    + "" + hours + getContext().getString(R.string.time_hours)
                    + "" + minutes + getContext().getString(R.string.minutes)
                    + "" + seconds + getContext().getString(R.string.second);
        } else if (hours > 0) {
            DateTimes = "" + hours + getContext().getString(R.string.time_hours) + ""
                    + minutes + getContext().getString(R.string.minutes) + ""
                    + seconds + getContext().getString(R.string.second);
        } else if (minutes > 0) {
            DateTimes = "" + minutes + getContext().getString(R.string.minutes) + ""
                    + seconds + getContext().getString(R.string.second);
        } else if (seconds > 0) {
            DateTimes = "" + seconds + getContext().getString(R.string.second);
        } else {
            DateTimes = "";
        }
        return DateTimes;
    }

    private class ViewHolder {
        LinearLayout linearLayout;
        ImageView imageView;
        TextView saleTextView, timeTextView, nameTextView, integralTextView, earnMoneyTextView;
    }
}
