/*
 * A lazily created singleton with no per-call state that runs a countdown on a TextView. While the
 * countdown runs, the view is not clickable and shows the remaining seconds; at the end it
 * restores the send-code text and clickability, and the countdown is cancelled if the view
 * detaches first.
 */
package com.albetia.lovebook.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.albetia.lovebook.R;

public class ShowTimerUtils {

    private static ShowTimerUtils timerUtils;

    public static ShowTimerUtils getInstence() {
        if (timerUtils == null) {
            timerUtils = new ShowTimerUtils();
        }
        return timerUtils;
    }


    public void showTimer(final TextView view, int latterTime, final Context context) {
        // latterTime is in seconds; for example, 60 gives a 60000 ms timer ticking every 1000 ms,
        // and each tick shows whole seconds left, computed by integer division.
        final CountDownTimer timer = new CountDownTimer(latterTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                view.setClickable(false);
                String show = String.format(context.getString(R.string.get_code_latter), millisUntilFinished / 1000);
                view.setText(show);
            }

            @Override
            public void onFinish() {
                view.setText(R.string.user_send_code);
                view.setClickable(true);
            }
        };
        // Detaching cancels the timer so it stops writing to the view, and the listener
        // unregisters itself so repeated calls do not pile up listeners.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                timer.cancel();
                v.removeOnAttachStateChangeListener(this);
            }
        });
        timer.start();
    }
}
