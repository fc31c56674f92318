/*
 * Shows a Baidu splash ad as soon as it is created and moves to MainActivity when the ad ends. A
 * failed ad jumps straight away, while a dismissed ad goes through jumpWhenCanClick, whose
 * canJumpImmediately flag is cleared in onPause and set in onResume so the jump waits until the
 * activity is back in front.
 */
package com.lorbelix.kuaijiqianxian.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashLpCloseListener;
import com.lorbelix.kuaijiqianxian.R;

public class RSplashActivityBackup extends Activity {

    /**
     * False until the first onResume.
     */
    private boolean canJumpImmediately = false;

    /**
     * Read from the "exit_after_lp" extra, false when the extra is absent.
     */
    private boolean mExitAfterLp = false;

    private TextView mSplashHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        Intent intent = getIntent();
        if (intent != null) {
            intent.getBooleanExtra("need_app_logo", true);
            mExitAfterLp = intent.getBooleanExtra("exit_after_lp", false);
        }

        mSplashHolder = findViewById(R.id.splash_holder);
        fetchSplashAD();
    }

    /**
     * 拉取开屏广告
     */
    private void fetchSplashAD() {
        // 拉取应用开屏
        RelativeLayout container = (RelativeLayout) this.findViewById(R.id.adsRl);
        SplashLpCloseListener listener = new SplashLpCloseListener() {
            @Override
            public void onADLoaded() {
            }

            //  落地页关闭时，按需关闭开屏Activity
            @Override
            public void onLpClosed() {
                Toast.makeText(RSplashActivityBackup.this, "lp页面关闭", Toast.LENGTH_SHORT).show();
                // Closing the landing page leaves the splash only when the caller asked for it
                // with exit_after_lp.
                if (mExitAfterLp) {
                    jumpWhenCanClick();
                }
            }

            @Override
            public void onAdDismissed() {
                Log.i("RSplashActivity", "onAdDismissed");
                jumpWhenCanClick();
            }

            @Override
            public void onAdFailed(String s) {
                Log.i("RSplashActivity", s);
                jump();
            }

            @Override
            public void onAdPresent() {
                Log.i("RSplashActivity", "onAdPresent");
                mSplashHolder.setVisibility(View.GONE);
            }

            @Override
            public void onAdClick() {
                Log.i("RSplashActivity", "onAdClick");
            }
        };
        // 参数初始化
        SplashAd splashAd = new SplashAd(this, container, listener, "YOUR_BAIDU_BACKUP_SPLASH_AD_PLACE_ID", true);

    }


    /**
     * canJumpImmediately在onPause中设置为false，在onResume中设置为true，
     * 可以跳转时直接进入主界面，否则只标记为可跳转
     */
    private void jumpWhenCanClick() {
        Log.d("RSplashActivity", "this.hasWindowFocus():" + this.hasWindowFocus());
        // Example: the ad is dismissed while its landing page has paused this activity; the flag
        // is false, so it is only set true, and the next onResume sees true and calls this again,
        // which then jumps.
        if (canJumpImmediately) {
            this.startActivity(new Intent(this, MainActivity.class));
            this.finish();
        } else {
            canJumpImmediately = true;
        }
    }

    /**
     * 直接跳转到主界面
     */
    private void jump() {
        this.startActivity(new Intent(this, MainActivity.class));
        this.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        canJumpImmediately = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (canJumpImmediately) {
            jumpWhenCanClick();
        }
        // Set after the check, so a plain first resume only marks the activity as ready to jump.
        canJumpImmediately = true;
    }


}
