/*
 * Lets the user enter a search keyword or pick one from past searches, then returns it to the
 * caller. Each of the three ways to submit (Enter key, search icon, tapping a history tag) saves
 * the text in search history under the intent's type extra, sets it as the key_words result with
 * RESULT_OK and finishes. History is loaded, cleared and deleted on new threads, which post
 * message codes back; processHandlerMsg then updates the list and redraws the tags through setTag.
 * The list field is written by the loader thread and read and changed on the UI side.
 */
package com.albetia.lovebook.second.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.lovebook.R;
import com.albetia.lovebook.database.LocalDataManager;
import com.albetia.lovebook.util.DialogHelper;
import com.albetia.lovebook.util.WorkPageUtils;
import com.albetia.lovebook.ui.listener.DialogClickListener;

import java.util.List;

public class BaseKeyWorldActivity extends BaseActivity {
    private EditText keyEditText;
    private FlexboxLayout layout;
    private ImageView searchImageView;
    private TextView cleanTextView;
    /**
     * Null until the loader thread assigns it; tag views index into it, so it and the views must
     * be changed together.
     */
    private List<String> list;

    /**
     * Message codes that worker threads send back and processHandlerMsg switches on.
     */
    private static final int GET_SEARCH_LIST = 0;
    private static final int DELTE_SEARCH_HISTORY = 2;
    private static final int DELTE_SINGLE_SEARCH_HISTORY = 3;


    @Override
    public View initView() {
        View v = View.inflate(getPageContext(), R.layout.activity_key, null);
        keyEditText = (EditText) ViewUtils.findView(v, R.id.et_key_word);
        searchImageView = (ImageView) ViewUtils.findView(v, R.id.img_key_search);
        layout = (FlexboxLayout) ViewUtils.findView(v, R.id.flex_key);
        cleanTextView = (TextView) ViewUtils.findView(v, R.id.tv_base_key_clean);
        return v;
    }

    @Override
    public void initListeners() {
        keyEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Accepts only the release of a first Enter press, so one press submits once even
                // though the key sends down and up events and may repeat.
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_UP
                        && event.getRepeatCount() == 0) {
                    // Trims and then removes every space, so " red  shoes " becomes "redshoes".
                    String text = keyEditText.getText().toString().trim().replace(" ", "");
                    if (TextUtils.isEmpty(text)) {
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.hint_key);
                        // Returning false leaves the key event unconsumed after the toast.
                        return false;
                    }
                    // The type extra is the same key used to load and delete history, so entries
                    // stay grouped per caller type.
                    LocalDataManager.getInstance(getPageContext()).saveSearchHistory(text, getIntent().getStringExtra("type"));
                    Intent intent = new Intent();
                    intent.putExtra("key_words", text);
                    setResult(RESULT_OK, intent);
                    finish();

                }
                return false;
            }

        });
    }

    @Override
    public void initValues() {
        setPageTitle(R.string.search);
        WorkPageUtils.focusEditText(getPageContext(), keyEditText);
        String hint = getIntent().getStringExtra("hint");
        String keyWord = getIntent().getStringExtra("key_words");
        // Loading starts on its own thread before the text and hint are set; the tags appear later
        // when GET_SEARCH_LIST arrives.
        getSearchKeyWordsByType();
        if (!TextUtils.isEmpty(keyWord)) {
            keyEditText.setText(keyWord);
            // Moves the cursor to the end of the prefilled keyword.
            keyEditText.setSelection(keyWord.length());
        }
        if (!TextUtils.isEmpty(hint)) {
            keyEditText.setHint(hint);
        }
        searchImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = keyEditText.getText().toString().trim().replace(" ", "");
                if (TextUtils.isEmpty(text)) {
                    ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.hint_key);
                    return;
                }
                LocalDataManager.getInstance(getPageContext()).saveSearchHistory(text, getIntent().getStringExtra("type"));
                Intent intent = new Intent();
                intent.putExtra("key_words", text);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Clears and rebuilds one tag per history entry, and shows the clean button only when entries
     * exist; the clean listener is re-attached on each rebuild.
     */
    private void setTag() {
        layout.removeAllViews();
        int paddingTop = DensityUtils.dpToPx(getPageContext(), 8.0F);
        cleanTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DialogHelper.showCaptureTipDialog(getPageContext(), getString(R.string.clean_history), new DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        dialog.dismiss();
                        clean();
                    }
                }, new DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        dialog.dismiss();
                    }
                }, true);
            }
        });
        if (list != null && list.size() > 0) {
            layout.setVisibility(View.VISIBLE);
            cleanTextView.setVisibility(View.VISIBLE);
            // -2 is WRAP_CONTENT for width and height; with 8 dp converted to px, each tag gets 8
            // dp side and bottom margins, no top margin, and half that as vertical padding.
            FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(-2, -2);
            layoutParams.setMargins(paddingTop,
                    0,
                    paddingTop, paddingTop);
            for (int i = 0; i < list.size(); i++) {
                // A new listener per tag, serving both click and long click.
                OnSingleClickListener singleClickListener = new OnSingleClickListener();
                TextView textView = new TextView(getPageContext());
                textView.setTextSize(14);
                textView.setTextColor(ContextCompat.getColor(getPageContext(), R.color.black_text));
                textView.setPadding(paddingTop, paddingTop / 2, paddingTop, paddingTop / 2);
                textView.setBackgroundResource(R.drawable.shape_whit_gray_3);
                textView.setGravity(Gravity.CENTER);
                textView.setOnClickListener(singleClickListener);
                textView.setOnLongClickListener(singleClickListener);
                // The shown text is trimmed, but a click submits the untrimmed list entry.
                textView.setText(list.get(i).trim());
                // The tag is the entry's index in list; it stays correct only because the tags are
                // rebuilt after every single delete.
                textView.setTag(i);
                layout.addView(textView, layoutParams);
            }
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    private class OnSingleClickListener implements View.OnClickListener, View.OnLongClickListener {

        public OnSingleClickListener() {

        }

        @Override
        public void onClick(View v) {
            final int position = (int) v.getTag();
            String text = list.get(position);
            // An empty stored entry is refused with the same toast as empty input.
            if (TextUtils.isEmpty(text)) {
                ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.hint_key);
                return;
            }
            LocalDataManager.getInstance(getPageContext()).saveSearchHistory(text, getIntent().getStringExtra("type"));
            Intent intent = new Intent();
            intent.putExtra("key_words", text);
            setResult(RESULT_OK, intent);
            finish();
        }

        @Override
        public boolean onLongClick(View v) {
            final int position = (int) v.getTag();
            DialogHelper.showCaptureTipDialog(getPageContext(), getString(R.string.sure_del), new DialogClickListener() {
                @Override
                public void onClick(Dialog dialog, View view) {
                    deleteSingleSearchHistory(position);
                    dialog.dismiss();
                }
            }, new DialogClickListener() {
                @Override
                public void onClick(Dialog dialog, View view) {
                    dialog.dismiss();
                }
            }, true);
            // Returning true consumes the long press so the click handler does not also submit the
            // entry.
            return true;
        }
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // Dismisses any dialog shown by ToastDialogUtils on every message, whatever its code.
        ToastDialogUtils.getInstance().dismissDialog();
        switch (msg.what) {
            case DELTE_SEARCH_HISTORY:
                list.clear();
                layout.removeAllViews();
                cleanTextView.setVisibility(View.GONE);
                layout.setVisibility(View.GONE);
                break;
            case DELTE_SINGLE_SEARCH_HISTORY:
                // arg1 is an int, so remove drops the entry at that position, the index the tag
                // carried.
                list.remove(msg.arg1);
                if (list.size() == 0) {
                    layout.removeAllViews();
                    cleanTextView.setVisibility(View.GONE);
                    layout.setVisibility(View.GONE);
                    // Returns when the last entry is gone so the empty list is not redrawn.
                    return;
                }
                // 仍有记录时继续刷新标签
            case GET_SEARCH_LIST:
                // Reached on first load and, by falling through, after a single delete that leaves
                // entries, so every tag gets a fresh index.
                setTag();
                break;
            default:
                break;
        }
    }

    private void closeSoftKeyWorld() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.
                INPUT_METHOD_SERVICE);
        // Hides the soft keyboard using the edit field's window token.
        imm.hideSoftInputFromWindow(keyEditText.getWindowToken(), 0);
    }

    private void clean() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Deletes all history for this type off the UI thread; the UI is cleared only when
                // DELTE_SEARCH_HISTORY comes back.
                LocalDataManager.getInstance(getPageContext()).deleteSearchHistoryByType(getIntent().getStringExtra("type"));
                Message message = getNewHandlerMessage();
                message.what = DELTE_SEARCH_HISTORY;
                sendHandlerMessage(message);
            }
        }).start();
    }

    private void deleteSingleSearchHistory(final int position) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reads the entry at position on the worker thread, then sends the same position
                // so the UI removes that entry from list.
                LocalDataManager.getInstance(getPageContext()).deleteSearchHistory(list.get(position),
                        getIntent().getStringExtra("type"));
                Message message = getNewHandlerMessage();
                message.what = DELTE_SINGLE_SEARCH_HISTORY;
                message.arg1 = position;
                sendHandlerMessage(message);
            }
        }).start();
    }

    private void getSearchKeyWordsByType() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String type = getIntent().getStringExtra("type");
                list = LocalDataManager.getInstance(getPageContext()).getSearchHistory(type);
                // Sent only after list is assigned, so processHandlerMsg finds it set.
                sendHandlerMessage(GET_SEARCH_LIST);
                Log.i("search", "list.size ==" + list.size());
            }
        }).start();
    }
}
