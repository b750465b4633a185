/*
 * Runs a chat-style customer service screen. Typed text (is_self "1") or a picked image path
 * (is_self "2") is appended to the shared list right away, and then getCoutomerMsg sends it to
 * UserApi.getCustomerService on a worker thread. The reply is parsed, marked is_self "0", and
 * appended in processHandlerMsg under GET_DATA. The bottom bar, holding the input, emoji pager and
 * picture panel, is inflated in initValues and replaces the base bottom layout. initListeners uses
 * views found there, so initValues must run first. The soft keyboard, emoji panel and picture
 * panel are kept mutually exclusive by the click, check and touch handlers.
 */
package com.albetia.lovebook.second.activity.user;

import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.LogUtil;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.hhbaseutils.view.HHSelectCircleView;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.UserApi;
import com.albetia.lovebook.ui.adapter.CustomerServiceAdapter;
import com.albetia.lovebook.ui.adapter.EmotionPagerAdapter;
import com.albetia.lovebook.util.EmojiUtils;
import com.albetia.lovebook.util.RegexUtils;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.ui.model.CustomerServiceModel;

import java.util.ArrayList;
import java.util.List;

public class UserCustomerServiceActivity extends BaseActivity implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

    private ListView listView;
    /**
     * Holds the last text or image path that was sent. getCoutomerMsg copies it before starting
     * its thread.
     */
    private String key_word = "";
    /**
     * The same list instance backs the adapter. Both outgoing messages and replies are added to it
     * on the UI thread before notifyDataSetChanged.
     */
    private List<CustomerServiceModel> list = new ArrayList<>();
    private CustomerServiceAdapter adapter;
    private CheckBox faceCheckBox;//表情控件
    private EditText inputEditText;//输入框
    private RelativeLayout faceLayou;//表情布局
    private ViewPager viewpager;
    private HHSelectCircleView point;//点

    private static final int GET_DATA = 0;
    private static final int SHOW_FACE = 1;
    private LinearLayout picLayout;//添加图片布局
    private ImageView addImageView;
    private TextView sendTextView;
    private TextView sendPicTextView;
    /**
     * The current emoji pager page, set in onPageSelected. onItemClick uses it to choose which
     * emoji string array to read.
     */
    private int indexPage = 0;

    @Override
    public View initView() {
        // Only the list comes from this layout. The input bar is inflated separately in
        // initValues.
        View view = View.inflate(getPageContext(), R.layout.activity_customer_list, null);
        listView = (ListView) getViewByID(view, R.id.lv_customer);
        return view;
    }

    @Override
    public boolean initOnCreate() {
        setPageTitle(R.string.title_service);
        // There is no initial fetch, and onPageLoad is empty, so the page is marked loaded at
        // once.
        changeLoadState(LoadState.SUCCESS);
        return true;
    }

    @Override
    public void onPageLoad() {
    }

    @Override
    public void initListeners() {
        // Each of these views is assigned in initValues. If this method ran before initValues,
        // every call here would throw a NullPointerException.
        sendPicTextView.setOnClickListener(this);
        inputEditText.setOnClickListener(this);
        faceCheckBox.setOnCheckedChangeListener(this);
        addImageView.setOnClickListener(this);
        sendTextView.setOnClickListener(this);
        inputEditText.addTextChangedListener(this);
        //表情view滚动监听--修改指示点的状态
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the indicator dot and indexPage in step with the visible emoji page.
                point.setSelectPosition(position);
                indexPage = position;
            }
        });

    }

    @Override
    public void initValues() {

        adapter = new CustomerServiceAdapter(getPageContext(), list);
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        View localView = View.inflate(getPageContext(), R.layout.include_customer_bottom, null);
        faceCheckBox = (CheckBox) getViewByID(localView, R.id.img_customer_bottom_face);
        addImageView = (ImageView) getViewByID(localView, R.id.img_customer_bottom_add);
        inputEditText = (EditText) getViewByID(localView, R.id.et_customer_bottom_input);
        sendTextView = (TextView) getViewByID(localView, R.id.tv_customer_bottom_send);
        faceLayou = (RelativeLayout) getViewByID(localView, R.id.ll_viewpager);
        viewpager = ((ViewPager) getViewByID(localView, R.id.viewpager));
        point = ((HHSelectCircleView) getViewByID(localView, R.id.scv_viewpager));
        picLayout = (LinearLayout) getViewByID(localView, R.id.ll_customer_pic);
        sendPicTextView = (TextView) getViewByID(localView, R.id.tv_customer_pic_send);

        // Send starts hidden and is shown only by afterTextChanged once the text is non-blank.
        sendTextView.setVisibility(View.GONE);
        viewpager.setAdapter(new EmotionPagerAdapter(this));
        point.setPointCount(5);
        // Clears whatever the base activity placed in its bottom area, then installs this chat
        // input bar.
        getBaseBottomLayout().removeAllViews();
        getBaseBottomLayout().addView(localView);
    }

    //获取客服信息
    private void getCoutomerMsg() {
        // Copies key_word into a local before the thread starts. A later send that changes
        // key_word cannot alter the request already in progress.
        final String word = key_word;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String user_id = UserPrefs.getUserId(getPageContext());
                // word is taken from key_word before the thread starts; it holds the text or image
                // path that was sent.
                String userInfo = UserApi.getCustomerService(word, user_id);
                int code = com.albetia.lovebook.api.JsonUtils.parseCode(userInfo);
                Message msg = getNewHandlerMessage();
                // Only a success code is parsed into a model. For any other code msg.obj stays
                // null, and arg1 carries the code so processHandlerMsg can choose a toast.
                if (code == 100) {
                    CustomerServiceModel customerServiceModel = JsonUtils.parseObject(CustomerServiceModel.class, userInfo);
                    customerServiceModel.setIs_self("0");
                    msg.obj = customerServiceModel;
                }
                msg.what = GET_DATA;
                msg.arg1 = code;
                try {
                    // Delivery is delayed by 500 ms. If the sleep is interrupted, the message is
                    // still sent, so each send produces exactly one GET_DATA message.
                    Thread.sleep(500);
                    sendHandlerMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    sendHandlerMessage(msg);
                }

            }
        }).start();


    }

    //界面点击时，软件盘隐藏
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN may close the keyboard and panels. Other actions go to the window and
        // then to onTouchEvent, as Activity's default dispatch does.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // When the touch counts as outside the focused input, the keyboard is hidden and both
            // the emoji and picture panels are closed.
            if (isShouldHideInput(v, ev)) {  //判断 是否输入框
                InputMethodManager imm = (InputMethodManager) getPageContext().getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                faceCheckBox.setChecked(false);
                faceLayou.setVisibility(View.GONE);
                picLayout.setVisibility(View.GONE);

            }
            return super.dispatchTouchEvent(ev);
        }


        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch is at or above its top
     * edge, or lands exactly on a border. For example, with an input at top 1000, bottom 1100,
     * left 0 and right 600, a touch at y 500 returns true. Touches at y 1200, or at y 1050 with x
     * 700, return false. Any other focused view returns false.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else if (event.getY() > bottom) {
                // 点击输入框下方及左右两侧时不隐藏
                return false;
            } else if (event.getY() > top && event.getY() < bottom && event.getX() < left) {
                return false;
            } else {
                return !(event.getY() > top) || !(event.getY() < bottom) || !(event.getX() > right);
            }
        }
        return false;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The text is trimmed, so whitespace alone keeps Send hidden. The cursor is moved to the
        // end after every change, including emoji insertions.
        if (s.toString().trim().length() > 0) {
            sendTextView.setVisibility(View.VISIBLE);
            inputEditText.setSelection(s.length());

        } else {
            sendTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (isChecked) {
            // Requests the keyboard to close. The SHOW_FACE message, sent 150 ms later, then opens
            // the emoji panel and hides the picture panel.
            InputMethodManager imm = (InputMethodManager) getPageContext().getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getWindow()
                    .getDecorView().getWindowToken(), 0);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(150);
                        sendHandlerMessage(SHOW_FACE);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        sendHandlerMessage(SHOW_FACE);
                    }
                }
            }).start();

        } else {
            // Calling setChecked(false) while already unchecked does not fire this listener again,
            // so this branch does not recurse.
            faceCheckBox.setChecked(false);
            faceLayou.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the input closes both panels so only the keyboard is in use.
            case R.id.et_customer_bottom_input://输入框
                picLayout.setVisibility(View.GONE);
                faceLayou.setVisibility(View.GONE);
                faceCheckBox.setChecked(false);

                break;
            case R.id.tv_customer_bottom_send://发送
                // key_word must be set before getCoutomerMsg runs, because that method reads it.
                // The own message is shown right away, before any reply arrives.
                key_word = inputEditText.getText().toString().trim();
                CustomerServiceModel model = new CustomerServiceModel();
                model.setAnswers_content(key_word);
                model.setIs_self("1");
                list.add(model);
                adapter.notifyDataSetChanged();
                inputEditText.setText("");
                getCoutomerMsg();
                break;
            case R.id.img_customer_bottom_add://点击添加图片按钮
                // Toggles the picture panel. Opening it also closes the keyboard and the emoji
                // panel.
                if (picLayout.getVisibility() == View.GONE) {
                    InputMethodManager imm = (InputMethodManager) getPageContext().getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(this.getWindow()
                            .getDecorView().getWindowToken(), 0);
                    faceLayou.setVisibility(View.GONE);
                    faceCheckBox.setChecked(false);
                    picLayout.setVisibility(View.VISIBLE);
                } else {
                    picLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_customer_pic_send://发送图片
                getImage(1);
                break;
        }
    }

    //发送图片
    @Override
    protected void onImageSelectFinish(ArrayList<String> filePathList) {
        // Only the first path is used. An empty list would throw here.
        String picPath = filePathList.get(0);
        CustomerServiceModel model = new CustomerServiceModel();
        model.setAnswers_content(picPath);
        model.setIs_self("2");
        list.add(model);
        adapter.notifyDataSetChanged();
        key_word = picPath;
        getCoutomerMsg();

    }

    //点击表情键盘
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String text_input = inputEditText.getText().toString().trim();
        // Position 20 acts as delete. If the text before the cursor from the last "[" onward
        // passes RegexUtils.isExpression, that whole token is removed. Otherwise one character
        // before the cursor is removed. Nothing happens when the trimmed text is empty or the
        // cursor is at 0.
        if (position == 20) {
            if (!TextUtils.isEmpty(text_input) && inputEditText.getSelectionStart() > 0) {
                int start = inputEditText.getSelectionStart();//光标所在值
                String subUpper = inputEditText.getText().toString().substring(0, start);
                int index = subUpper.lastIndexOf("[");//[  最后出现的位置
                if (index != -1) {
                    CharSequence checkStr = subUpper.subSequence(index, start);

                    if (RegexUtils.isExpression(checkStr)) {
                        inputEditText.getEditableText().delete(index, start);
                        return;
                    }

                }
                // subUpper has length start, so this removes exactly the single character at start
                // - 1.
                inputEditText.getEditableText().delete(subUpper.length() - 1, start);
            }
            return;
        }

        // The emoji text is taken from the string array for the current page, indexed by the
        // tapped position.
        String[] arrays = getResources().getStringArray(EmojiUtils.emojiArrays[indexPage]);//读取对应表情的文本内容
        String path = arrays[position];
        LogUtil.debug("mtj", "path== " + path);
        int index = inputEditText.getSelectionStart();//光标当前位置
        inputEditText.getText().insert(index, path);//将文本内容添加到光标位置
        // After inserting, the whole trimmed text is re-rendered through EmojiUtils.showEmoji. The
        // afterTextChanged listener then moves the cursor to the end.
        EmojiUtils.showEmoji(inputEditText, inputEditText.getText().toString().trim());

    }

    @Override
    public void processHandlerMsg(Message msg) {
        // For GET_DATA, arg1 holds the server code: 100 appends the reply model, -1 shows a
        // network error, and any other code shows a send-failure toast.
        switch (msg.what) {
            case GET_DATA://添加数据
                switch (msg.arg1) {
                    case 100:
                        list.add((CustomerServiceModel) msg.obj);
                        adapter.notifyDataSetChanged();
                        break;
                    case -1:
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.net_error);
                        break;
                    default:
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.send_fa);
                        break;
                }
                break;
            case SHOW_FACE://显示表情
                // The slide-in animation is applied before the panel becomes visible. The picture
                // panel is hidden so only one panel shows at a time.
                Animation animation = AnimationUtils.loadAnimation(getPageContext(), R.anim.window_select_in);
                faceLayou.setAnimation(animation);
                picLayout.setVisibility(View.GONE);
                faceLayou.setVisibility(View.VISIBLE);
                break;
        }
    }
}
