/*
 * Lets the user choose a calendar's start year, start month and Gregorian-or-lunar style, then
 * passes those choices on to the next screen. initValues seeds the choices from today's date.
 * onClick sends each tap to changeYear, changeMonth or changeStyle, which update the shared fields
 * startYear, startMonth and isHaveLunar along with the highlighted views. sureMake copies the
 * three fields into the model received under the "model" extra and starts
 * CommonChooseImgThirdActivity with it. Months are zero-based throughout, as in
 * GregorianCalendar.MONTH, and are stored as strings.
 */
package com.albetia.lovebook.second.activity.creative;

import android.content.Intent;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.second.activity.common.CommonChooseImgThirdActivity;
import com.albetia.lovebook.second.model.print.PrintTypeDetailsModel;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 日历创意样式
 */
public class CreativeCalendarStyleActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Assigned only in initValues from the "model" intent extra; sureMake writes the chosen values
     * into it and forwards the same object.
     */
    private PrintTypeDetailsModel model;
    private TextView reduceYearTextView, addYearTextView, yearTextView;
    private TextView firstMonthTextView, secondMonthTextView, thirdMonthTextView, fourthMonthTextView, fifthMonthTextView, sixthMonthTextView,
            seventhMonthTextView, eighthMonthTextView, ninthMonthTextView, tenthMonthTextView, eleventhMonthTextView, twelfthMonthTextView;
    private ImageView gregorianImageView, lunarImageView;
    private TextView sureTextView;

    /**
     * Defaults to "1" in initValues and is switched only by changeStyle.
     */
    private String isHaveLunar;//0代表公历，1代表农历
    /**
     * startMonth is the zero-based month as text (for example "0" for January); startYear is the
     * year as text, kept in step with yearTextView.
     */
    private String startMonth, startYear;

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.second_creative_calendar_activity_style, null);
        reduceYearTextView = (TextView) getViewByID(view, R.id.tv_sccs_year_reduce);
        addYearTextView = (TextView) getViewByID(view, R.id.tv_sccs_year_add);
        yearTextView = (TextView) getViewByID(view, R.id.tv_sccs_year);
        firstMonthTextView = (TextView) getViewByID(view, R.id.tv_sccs_month_first);
        secondMonthTextView = (TextView) getViewByID(view, R.id.tv_sccs_month_second);
        thirdMonthTextView = (TextView) getViewByID(view, R.id.tv_sccs_month_third);
        fourthMonthTextView = (TextView) getViewByID(view, R.id.tv_sccs_month_fourth);
        fifthMonthTextView = (TextView) getViewByID(view, R.id.tv_sccs_month_fifth);
        sixthMonthTextView = (TextView) getViewByID(view, R.id.tv_sccs_month_sixth);
        seventhMonthTextView = (TextView) getViewByID(view, R.id.tv_sccs_month_seventh);
        eighthMonthTextView = (TextView) getViewByID(view, R.id.tv_sccs_month_eighth);
        ninthMonthTextView = (TextView) getViewByID(view, R.id.tv_sccs_month_ninth);
        tenthMonthTextView = (TextView) getViewByID(view, R.id.tv_sccs_month_tenth);
        eleventhMonthTextView = (TextView) getViewByID(view, R.id.tv_sccs_month_eleventh);
        twelfthMonthTextView = (TextView) getViewByID(view, R.id.tv_sccs_month_twelfth);
        gregorianImageView = (ImageView) getViewByID(view, R.id.img_sccs_style_gregorian);
        lunarImageView = (ImageView) getViewByID(view, R.id.img_sccs_style_lunar);
        sureTextView = (TextView) getViewByID(view, R.id.tv_sccs_sure);
        return view;
    }

    @Override
    public void initListeners() {
        reduceYearTextView.setOnClickListener(this);
        addYearTextView.setOnClickListener(this);
        firstMonthTextView.setOnClickListener(this);
        secondMonthTextView.setOnClickListener(this);
        thirdMonthTextView.setOnClickListener(this);
        fourthMonthTextView.setOnClickListener(this);
        fifthMonthTextView.setOnClickListener(this);
        sixthMonthTextView.setOnClickListener(this);
        seventhMonthTextView.setOnClickListener(this);
        eighthMonthTextView.setOnClickListener(this);
        ninthMonthTextView.setOnClickListener(this);
        tenthMonthTextView.setOnClickListener(this);
        eleventhMonthTextView.setOnClickListener(this);
        twelfthMonthTextView.setOnClickListener(this);
        gregorianImageView.setOnClickListener(this);
        lunarImageView.setOnClickListener(this);
        sureTextView.setOnClickListener(this);
    }

    @Override
    public void initValues() {
        setPageTitle(R.string.ccs_calendar);
        model = (PrintTypeDetailsModel) getIntent().getSerializableExtra("model");
        //设置默认选项
        GregorianCalendar gregorianCalendar = new GregorianCalendar();
        // The displayed year text is the source of truth later: changeYear and changeMonth parse
        // it back rather than reading a field.
        int nowYear = gregorianCalendar.get(GregorianCalendar.YEAR);
        yearTextView.setText(nowYear + "");
        // MONTH is zero-based (0 to 11), which matches both the list indices in setSelectMonth and
        // the numbering in changeMonth.
        int nowMonth = gregorianCalendar.get(GregorianCalendar.MONTH);
        setSelectMonth(nowMonth);
        startMonth = nowMonth + "";
        startYear = nowYear + "";
        // Only the field is set here; the two style images keep whatever the layout shows until
        // changeStyle runs.
        isHaveLunar = "1";
    }

    @Override
    public void onClick(View v) {
        // Related buttons share one handler each, which is passed the view id to tell which button
        // was pressed.
        switch (v.getId()) {
            case R.id.tv_sccs_year_reduce:
            case R.id.tv_sccs_year_add:
                changeYear(v.getId());
                break;
            case R.id.tv_sccs_month_first:
            case R.id.tv_sccs_month_second:
            case R.id.tv_sccs_month_third:
            case R.id.tv_sccs_month_fourth:
            case R.id.tv_sccs_month_fifth:
            case R.id.tv_sccs_month_sixth:
            case R.id.tv_sccs_month_seventh:
            case R.id.tv_sccs_month_eighth:
            case R.id.tv_sccs_month_ninth:
            case R.id.tv_sccs_month_tenth:
            case R.id.tv_sccs_month_eleventh:
            case R.id.tv_sccs_month_twelfth:
                changeMonth(v.getId());
                break;
            case R.id.img_sccs_style_gregorian:
            case R.id.img_sccs_style_lunar:
                changeStyle(v.getId());
                break;
            case R.id.tv_sccs_sure:
                sureMake();
                break;
        }
    }

    /**
     * 改变年份
     */
    private void changeYear(int viewId) {
        // The calendar is re-created on each tap, so "now" is the time of the click, not of screen
        // creation.
        GregorianCalendar gregorianCalendar = new GregorianCalendar();
        int nowYear = gregorianCalendar.get(GregorianCalendar.YEAR);
        String yearStr = yearTextView.getText().toString().trim();
        // An unparsable year text falls back to 2018.
        int year = NumberUtils.parseInt(yearStr, 2018);
        if (viewId == R.id.tv_sccs_year_reduce) {
            // The year can never go below the current year. For example, with the current year
            // 2025 showing, reduce returns without change. Add has no upper bound.
            if (year <= nowYear) {
                return;
            }
            year--;
        } else {
            year++;
        }
        yearTextView.setText(year + "");
        // When the year returns to the current one, a month already past moves to the current month.
        startYear = year + "";
        int nowMonth = gregorianCalendar.get(GregorianCalendar.MONTH);
        // Example: it is June (nowMonth 5) and March (startMonth "2") was picked for 2026.
        // Reducing to 2025 moves the selection to June, because March of the current year has
        // already passed. An unparsable startMonth counts as 0.
        if (year == nowYear && NumberUtils.parseInt(startMonth, 0) < nowMonth) {
            setSelectMonth(nowMonth);
            startMonth = nowMonth + "";
        }
    }

    /**
     * 改变月份
     */
    private void changeMonth(int viewId) {
        // Stays 0 if the id matches no case, so January is assumed.
        int month = 0;
        GregorianCalendar gregorianCalendar = new GregorianCalendar();
        int nowYear = gregorianCalendar.get(GregorianCalendar.YEAR);
        int nowMonth = gregorianCalendar.get(GregorianCalendar.MONTH);
        switch (viewId) {
            case R.id.tv_sccs_month_first:
                month = 0;
                break;
            case R.id.tv_sccs_month_second:
                month = 1;
                break;
            case R.id.tv_sccs_month_third:
                month = 2;
                break;
            case R.id.tv_sccs_month_fourth:
                month = 3;
                break;
            case R.id.tv_sccs_month_fifth:
                month = 4;
                break;
            case R.id.tv_sccs_month_sixth:
                month = 5;
                break;
            case R.id.tv_sccs_month_seventh:
                month = 6;
                break;
            case R.id.tv_sccs_month_eighth:
                month = 7;
                break;
            case R.id.tv_sccs_month_ninth:
                month = 8;
                break;
            case R.id.tv_sccs_month_tenth:
                month = 9;
                break;
            case R.id.tv_sccs_month_eleventh:
                month = 10;
                break;
            case R.id.tv_sccs_month_twelfth:
                month = 11;
                break;
        }
        // Same 2018 fallback as in changeYear.
        int yearValue = NumberUtils.parseInt(yearTextView.getText().toString().trim(), 2018);
        // For a future year any month is accepted. Otherwise the year is the current one, because
        // changeYear never lets it go lower, and earlier months are ignored. For example, in May
        // (4) a tap on March (2) does nothing and the previous selection stays.
        if (nowYear < yearValue) {
            setSelectMonth(month);
            startMonth = month + "";
            return;
        } else {
            //当年已经过去的月份不能选择
            if (month < nowMonth) {
                return;
            }
            setSelectMonth(month);
            startMonth = month + "";
        }
    }


    /**
     * 选择公农历的样式
     */
    private void changeStyle(int viewId) {
        // The two images are always set as a pair, so exactly one of them shows the selected
        // drawable after any tap.
        if (viewId == R.id.img_sccs_style_gregorian) {
            gregorianImageView.setImageResource(R.drawable.ccs_style_left_select);
            lunarImageView.setImageResource(R.drawable.ccs_style_right);
            isHaveLunar = "0";
        } else {
            gregorianImageView.setImageResource(R.drawable.ccs_style_left);
            lunarImageView.setImageResource(R.drawable.ccs_style_right_select);
            isHaveLunar = "1";
        }
    }

    /**
     * 设置选中月份的样式
     */
    private void setSelectMonth(int month) {
        // Colours are resolved on each call. The selected month gets text_brown plus the
        // creative_ccs_shape_1 bottom drawable; all others get gray_text plus
        // creative_ccs_shape_2.
        int normalColor = ContextCompat.getColor(getPageContext(), R.color.gray_text);
        int selectColor = ContextCompat.getColor(getPageContext(), R.color.text_brown);
        // The list is filled in calendar order, so index i is the zero-based month i.
        List<TextView> list = new ArrayList<>();
        list.add(firstMonthTextView);
        list.add(secondMonthTextView);
        list.add(thirdMonthTextView);
        list.add(fourthMonthTextView);
        list.add(fifthMonthTextView);
        list.add(sixthMonthTextView);
        list.add(seventhMonthTextView);
        list.add(eighthMonthTextView);
        list.add(ninthMonthTextView);
        list.add(tenthMonthTextView);
        list.add(eleventhMonthTextView);
        list.add(twelfthMonthTextView);
        for (int i = 0; i < list.size(); i++) {
            // A month outside 0 to 11 matches no index, so every month would show as unselected.
            if (i == month) {
                list.get(i).setTextColor(selectColor);
                list.get(i).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.creative_ccs_shape_1);
            } else {
                list.get(i).setTextColor(normalColor);
                list.get(i).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.creative_ccs_shape_2);
            }
        }
    }

    /**
     * 选择完成了
     */
    private void sureMake() {
        // The values are sent as strings: is_have_lunar "0" or "1", start_month zero-based.
        model.setIs_have_lunar(isHaveLunar);
        model.setStart_month(startMonth);
        model.setStart_year(startYear);

        Intent intent = new Intent(getPageContext(), CommonChooseImgThirdActivity.class);
        // Forwarded under the same "model" key this screen reads in initValues.
        intent.putExtra("model", model);
        startActivity(intent);
    }


    @Override
    public void processHandlerMsg(Message msg) {
        // Every handler message is handled the same way: the shared progress dialog is dismissed
        // and the message content is ignored.
        ToastDialogUtils.getInstance().dismissProgressDialog();
    }

}
