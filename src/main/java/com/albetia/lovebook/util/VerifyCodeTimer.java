/*
 * A shared instance that counts down on a TextView. On each tick it disables the view and shows
 * the remaining seconds, and at the end it restores the send-code text and clickability. Each call
 * starts a new CountDownTimer that is not kept in any field.
 */
package com.albetia.lovebook.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.albetia.lovebook.R;

public class VerifyCodeTimer {
    private static VerifyCodeTimer instance;
    public static VerifyCodeTimer getInstance() {
        if (instance == null) {
            instance = new VerifyCodeTimer();
        }
        return instance;
    }


    public void startCountdown(final TextView button, int seconds,final Context context) {
        // The total is seconds*1000 ms with one tick per second; for example, 60 shows roughly 60
        // down to 1.
        new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Disabled on each tick; the first tick comes right after start, so the view is
                // locked immediately.
                button.setClickable(false);
                String format = context.getString(R.string.get_code_latter);
                button.setText(String.format(format, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                button.setText(R.string.user_send_code);
                button.setClickable(true);
            }
        }.start();
    }
}
