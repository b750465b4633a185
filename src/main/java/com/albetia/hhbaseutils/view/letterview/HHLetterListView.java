/*
 * A vertical A-Z index strip. onDraw splits the height into 26 equal slots, draws each letter
 * centered in its slot and highlights slot mChoose. onTouchEvent maps the finger's y to the same
 * slots and calls the listener only when the slot changes. When the gesture ends or is cancelled,
 * it clears the highlight and the touch background.
 */
package com.albetia.hhbaseutils.view.letterview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.albetia.hhbaseutils.R;

/**
 * 竖排A-Z的字母索引条：手指按下或滑过某个字母时回调这个字母
 */
public class HHLetterListView extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private OnTouchingLetterChangedListener mListener;
    private Paint mPaint = new Paint();
    /**
     * -1 means no letter is highlighted; it also stops repeat callbacks while the finger stays
     * inside one slot.
     */
    private int mChoose = -1;

    public HHLetterListView(Context context) {
        this(context, null);
    }

    public HHLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setAntiAlias(true);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float singleHeight = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(ContextCompat.getColor(getContext(), i == mChoose
                    ? R.color.hh_view_letter_selected : R.color.hh_view_letter_normal));
            // Subtracting the midpoint of ascent and descent centers the glyphs on the slot
            // center. With height 520 each slot is 20px, so C (i = 2) centers at 50.
            float y = singleHeight * i + singleHeight / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
            canvas.drawText(LETTERS[i], getWidth() / 2f, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // With height 520, y = 50 gives 50 / 520 * 26 = 2.5, truncated to 2, which is C. The range
        // check below drops any index outside 0..25.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mChoose = -1;
            setBackgroundColor(0);
            invalidate();
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.hh_view_letter_touch_bg));
        }
        if (index != mChoose && index >= 0 && index < LETTERS.length) {
            mChoose = index;
            if (mListener != null) {
                mListener.onTouchingLetterChanged(LETTERS[index]);
            }
            invalidate();
        }
        return true;
    }
}
