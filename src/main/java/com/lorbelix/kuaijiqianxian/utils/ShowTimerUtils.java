/*
 * Runs a countdown on a verification-code TextView. On each tick it makes the view unclickable and
 * shows the seconds left through get_code_latter. When the countdown ends it restores the
 * get_verification_code text and makes the view clickable again.
 */
package com.lorbelix.kuaijiqianxian.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.lorbelix.kuaijiqianxian.R;

/**
 * 正在获取验证码计时器
 */
public class ShowTimerUtils {

    /**
     * 把ShowTimerUtils作为单例模式使用.
     */
    private static ShowTimerUtils timerUtils;

    public static ShowTimerUtils getInstence() {

        if (timerUtils == null) {
            timerUtils = new ShowTimerUtils();
        }

        return timerUtils;
    }

    public void showTimer(final TextView view, int showTime, final Context context) {
        // Each call starts a new, independent timer. showTime is in seconds, so 60 gives a 60000
        // ms run with ticks every 1000 ms.
        new CountDownTimer(showTime * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                view.setClickable(false);
                String string = String.format(context.getString(R.string.get_code_latter), millisUntilFinished / 1000);
                view.setText(string);
            }

            @Override
            public void onFinish() {
                view.setText(R.string.get_verification_code);
                view.setClickable(true);
            }
        }.start();
    }

}
