/*
 * Runs the splash screen: it shows a bundled or stored splash image, and on the first window focus
 * either asks for privacy consent or goes straight to the storage permission check. Consent is
 * stored as "1" in preferences and mirrored in isAgreePricacyProtect, which onResume, the
 * permission callbacks and allPermissionsOkjustPage all test before moving on. Once consent and
 * permissions are both in place, it creates the cache folders and fetches one splash ad from the
 * Tencent or Baidu SDK chosen by ConfigManager. A dismissed ad opens MainActivity at once, while a
 * missing or failed ad opens it after the countdown timer.
 */
package com.lorbelix.kuaijiqianxian.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PersistableBundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashLpCloseListener;
import com.bumptech.glide.Glide;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftFileUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;
import com.zenvirix.module.utils.SharedPreferencesUtils;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.constant.ConstantParam;
import com.lorbelix.kuaijiqianxian.constant.PermissionsConstant;
import com.lorbelix.kuaijiqianxian.manager.ConfigManager;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RSplashActivity extends HHSoftUIBaseActivity {
    private static final String TAG = "RSplash";

    private ImageView mSplashImageView;
    private CountDownTimer timer;
    /**
     * Guards onWindowFocusChanged so the consent and permission flow starts only on the first
     * focus gain, not each time a dialog or a returning screen gives focus back; it is saved and
     * restored with the instance state.
     */
    private boolean isDo = false;
    /**
     * Lets onResume skip its first call, which comes before the first focus and so before
     * onWindowFocusChanged has started the flow; later resumes, such as returning from the
     * settings screen, recheck permissions.
     */
    private boolean isFirst = true;
    /**
     * Storage permissions used by checkPermissions; the other checks read
     * PermissionsConstant.PERMISSIONS_STORAGE directly.
     */
    private String[] permissionArray = PermissionsConstant.PERMISSIONS_STORAGE;
    private String permissionTip;
    private String isAgreePricacyProtect;
    /**
     * Both dialogs are built on first use and kept, so later calls only show the same instance
     * again.
     */
    private Dialog permissionDialog;
    private Dialog protectDialog;

    //倒计时时间
    private long countDownTime = 2000;
    //隐私清单里文字的颜色
    private String spanColor = "#2547AC";
    //是否可以直接跳转，
    private boolean canJumpImmediately = true;

    private View initView() {
        View contentView = View.inflate(getPageContext(), R.layout.hh_activity_splash, null);
        mSplashImageView = (ImageView) contentView.findViewById(R.id.hh_img_splash);
        return contentView;
    }

    /**
     * Reads the splash image path and the consent flag in one getInfo call: the map is filled with
     * defaults first (an empty path, and "0" for not agreed) and read back afterwards.
     */
    private void initValues() {
        permissionTip = getString(R.string.please_open_read);
        Map<String, String> userInfo = new HashMap<>();
        userInfo.put("preference_splash_drawable_local_path", "");
        userInfo.put("preference_is_agree_privacy_protect", "0");
        SharedPreferencesUtils.getInfo(getPageContext(), userInfo);
        isAgreePricacyProtect = userInfo.get("preference_is_agree_privacy_protect");
        // The bundled image is set before any stored path is tried, so something is shown even
        // when no path is saved.
        mSplashImageView.setImageResource(getSplashImageID());
        String filePath = userInfo.get("preference_splash_drawable_local_path");
        if (!TextUtils.isEmpty(filePath)) {
            //加载图片
            try {
                // Placeholder and error both use the bundled image, so it stays visible while the
                // stored file loads or if it cannot be loaded.
                Glide.with(this).load(filePath).placeholder(getSplashImageID()).error(getSplashImageID()).into(mSplashImageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 服务协议
     */
    private void jumpToUserAgreement() {
        Intent intent = new Intent(getPageContext(), WebViewHelperActivity.class);
        intent.putExtra("title", getString(R.string.privacy_appointment));
        intent.putExtra("explainId", "19");
        // Started on top of the splash without finishing it, so going back returns to the privacy
        // dialog, which is not cancelable and stays up.
        startActivity(intent);
    }

    /**
     * 隐私政策
     */
    private void jumpToUserPrivacy() {
        Intent intent = new Intent(getPageContext(), WebViewHelperActivity.class);
        intent.putExtra("title", getString(R.string.privacy_policy));
        intent.putExtra("explainId", "18");
        startActivity(intent);
    }

    /**
     * 跳到下一个界面
     */
    private void jumpToNextActivity() {
        // Finishing removes the splash from the back stack, so Back from MainActivity does not
        // return here.
        startActivity(new Intent(getPageContext(), MainActivity.class));
        finish();
    }

    /**
     * 获取本地图片id
     */
    private int getSplashImageID() {
        // Picks the taller artwork only when the real screen height exceeds 1920: a height of 2340
        // gets splash_2340_new, while exactly 1920 or less gets splash_1920_new.
        int realHeight = HHSoftScreenUtils.realScreenHeight(getPageContext());
        if (realHeight > 1920) {
            return R.drawable.splash_2340_new;
        }
        return R.drawable.splash_1920_new;

    }

    /**
     * Cleared by fetchSplashAD so later calls to allPermissionsOkjustPage, which also run from
     * onResume and permissionsGranted, do not fetch a second ad.
     */
    private boolean isFirstLoadAd = true;

    /**
     * 拉取开屏广告
     */
    private void fetchSplashAD() {
        // Cleared before any SDK call, so even a request that fails is never repeated.
        isFirstLoadAd = false;
        // Both SDKs render into the adsRl container from the splash layout.
        RelativeLayout container =  findViewById(R.id.adsRl);
        if (ConfigManager.getInstance().getDefaultAdvertType() == ConfigManager.AdvertType.TENCENT) {
            SplashAD splashAD = new SplashAD(getPageContext(), "YOUR_TENCENT_SPLASH_POS_ID", new SplashADListener() {
                @Override
                public void onADDismissed() {
                    Log.e(TAG, "onADDismissed==");
                    // Dismissal opens MainActivity immediately; only the no-ad path waits for the
                    // countdown.
                    jumpWhenCanClick();
                }

                @Override
                public void onNoAD(AdError adError) {
                    Log.e(TAG, "onNoAD==" + adError.toString());
                    // With no ad, jump() waits countDownTime so the splash image is still seen
                    // before MainActivity opens.
                    jump();
                }

                @Override
                public void onADPresent() {
                    Log.e(TAG, "onADPresent==");
                }

                @Override
                public void onADClicked() {
                    Log.e(TAG, "onADClicked==");

                }

                @Override
                public void onADTick(long l) {
                    Log.e(TAG, "onADTick==");

                }

                @Override
                public void onADExposure() {
                    Log.e(TAG, "onADExposure==");

                }

                @Override
                public void onADLoaded(long loadTime) {
                    Log.e(TAG, "onADLoaded==" + loadTime);
                }
            });
            splashAD.fetchAndShowIn(container);
        }else{
            SplashLpCloseListener listener = new SplashLpCloseListener() {
                @Override
                public void onADLoaded() {
                    Log.i(TAG, "onADLoaded");
                }

                @Override
                public void onLpClosed() {
                    Toast.makeText(RSplashActivity.this, "lp页面关闭", Toast.LENGTH_SHORT).show();
                    // Closing the ad's landing page also leaves the splash for MainActivity.
                    jumpWhenCanClick();
                }

                @Override
                public void onAdDismissed() {
                    Log.i(TAG, "onAdDismissed");
                    jumpWhenCanClick();
                }

                @Override
                public void onAdFailed(String s) {
                    Log.i(TAG, "onAdFailed==" + s);
                    jump();
                }

                @Override
                public void onAdPresent() {
                    Log.i(TAG, "onAdPresent");
                    // Hides the splash image once the ad is shown so it does not cover the ad.
                    mSplashImageView.setVisibility(View.GONE);
                }

                @Override
                public void onAdClick() {
                    Log.i(TAG, "onAdClick");
                }
            };
            // Only the container, the listener and the ad place id come from this class; the
            // listener above drives every later step.
            SplashAd splashAd = new SplashAd(this, container, listener, "YOUR_BAIDU_SPLASH_AD_PLACE_ID",true,null,4200,true,true);
        }
    }

    /**
     * Same effect as jumpToNextActivity: starts MainActivity and finishes the splash with no
     * delay.
     */
    private void jumpWhenCanClick() {
        startActivity(new Intent(getPageContext(), MainActivity.class));
        finish();
    }

    private void jump() {
        // Fires once after countDownTime (2000 ms); the 1000 ms tick does nothing, so the only
        // effect is the delayed jumpToNextActivity. The timer is kept in a field so onDestroy can
        // cancel it.
        timer = new CountDownTimer(countDownTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                jumpToNextActivity();
            }
        };
        timer.start();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and fullscreen flag are set before super.onCreate, since
        // requestWindowFeature must run before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // If the key is missing, isDo defaults to false, which means the flow starts again
            // once the window has focus.
            isDo = savedInstanceState.getBoolean("isDo", false);
        }
        // Replaces the base class's top view contents and puts the splash layout in its container;
        // initValues must follow, because it uses mSplashImageView found by initView.
        topViewManager().topView().removeAllViews();
        containerView().addView(initView());
        initValues();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the guard again after onCreate, so the saved value wins over the field default.
        isDo = savedInstanceState.getBoolean("isDo", false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putBoolean("isDo", isDo);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume==");
        if (isFirst) {
            isFirst = false;
        } else {
            //这里可以判断权限
            if ("1".equals(isAgreePricacyProtect)) {
                // With consent given, granted permissions (for example after the settings screen)
                // lead on to the ad, otherwise the settings dialog is shown again; without consent
                // nothing happens and the privacy dialog stays as it is.
                if (checkPermission(PermissionsConstant.PERMISSIONS_STORAGE)) {
                    allPermissionsOkjustPage();
                } else {
                    showPermissionDialog();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending jump whenever the activity is destroyed, so the timer cannot
        // start MainActivity after the splash is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flow waits until the window first has focus, so its dialogs appear over a visible
        // window; isDo is set first so focus returning from a dialog does not start it again.
        if (hasFocus && !isDo) {
            isDo = true;
            if ("1".equals(isAgreePricacyProtect)) {
                checkPermissions();
            } else {
                showPrivacyProtectDialog();
            }
        }
    }

    @Override
    protected void permissionsGranted() {
        // Proceeds only when every storage permission is held, not just the ones reported in this
        // callback.
        if (checkPermission(PermissionsConstant.PERMISSIONS_STORAGE)) {
            //说明通过过了
            allPermissionsOkjustPage();
        }
    }

    @Override
    protected void permissionsDenied(List<String> perms) {
        // A denial shows the settings dialog only after consent has been given.
        if ("1".equals(isAgreePricacyProtect)) {
            showPermissionDialog();
        }
    }

    /**
     * 检查权限
     */
    private void checkPermissions() {
        //服务器的开屏页
        loadImageFromServer();
        if (checkPermission(permissionArray)) {
            allPermissionsOkjustPage();
        } else {
            // The result comes back through permissionsGranted or permissionsDenied.
            requestPermission(permissionTip, permissionArray);
        }
    }

    private void allPermissionsOkjustPage() {
        // Checks consent again, so a call without consent falls back to the privacy dialog instead
        // of creating folders or loading ads.
        if ("1".equals(isAgreePricacyProtect)) {
            //创建文件夹
            HHSoftFileUtils.createDirectory(ConstantParam.BASE_CACHR_DIR);
            HHSoftFileUtils.createDirectory(ConstantParam.IMAGE_SAVE_CACHE);
            HHSoftFileUtils.createDirectory(ConstantParam.LOG_SAVE_CACHE);
            // Ensures one ad fetch even though this method can run several times.
            if (isFirstLoadAd) {
                fetchSplashAD();
            }
        } else {
            showPrivacyProtectDialog();
        }

    }


    private void showPermissionDialog() {
        if (permissionDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.please_open_read));
            builder.setPositiveButton(getString(R.string.hand_give), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent();
                    // Opens this app's system details page; NO_HISTORY keeps it out of the back
                    // stack, and onResume rechecks permissions when the user returns.
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.addCategory("android.intent.category.DEFAULT");
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    startActivity(intent);
                }
            }).setCancelable(false).setNegativeButton(getString(R.string.zenvirix_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Cancelling closes the splash, so the app goes no further.
                    finish();
                }
            });
            permissionDialog = builder.create();
        }
        // Shown only when not already visible, so calls from onResume and permissionsDenied never
        // stack it.
        if (!permissionDialog.isShowing()) {
            permissionDialog.show();
        }
    }


    /**
     * 隐私清单的dialog
     */
    private void showPrivacyProtectDialog() {
        if (protectDialog == null) {
            protectDialog = new Dialog(getPageContext(), R.style.ZenviRix_Dialog_Base);
            View view = View.inflate(getPageContext(), R.layout.dialog_privacy_protect, null);
            protectDialog.setContentView(view);
            //设置dialog宽高
            WindowManager.LayoutParams params = protectDialog.getWindow().getAttributes();
            int width = HHSoftScreenUtils.screenWidth(getPageContext());
            // Integer arithmetic: a 1080 px wide screen gives a dialog 864 px wide.
            params.width = width * 4 / 5;
            protectDialog.getWindow().setAttributes(params);
            // Not cancelable, so Back cannot skip the choice.
            protectDialog.setCancelable(false);

            TextView tvAgreement = (TextView) view.findViewById(R.id.tv_dpp_service_agreement);
            TextView tvDisagree = (TextView) view.findViewById(R.id.tv_dpp_disagree);
            TextView tvAgree = (TextView) view.findViewById(R.id.tv_dpp_agree);
            String hint = getString(R.string.privacy_protect_hint);
            SpannableString spannableString = new SpannableString(hint);
            // The first 《…》 pair in the hint links to the privacy policy and the last pair to the
            // user agreement; the +1 includes the closing 》. The hint must contain both brackets,
            // and if it holds only one pair both links cover the same text.
            spannableString.setSpan(new UnderLineClickSpan() {
                @Override
                public void onClick(View widget) {
                    jumpToUserPrivacy();
                }
            }, hint.indexOf("《"), hint.indexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Each clickable range is paired with a ForegroundColorSpan in spanColor over the same
            // indices.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(spanColor)), hint.indexOf("《"), hint.indexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new UnderLineClickSpan() {
                @Override
                public void onClick(View widget) {
                    jumpToUserAgreement();
                }
            }, hint.lastIndexOf("《"), hint.lastIndexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(spanColor)), hint.lastIndexOf("《"), hint.lastIndexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvAgreement.setText(spannableString);
            //清除背景颜色
            tvAgreement.setHighlightColor(Color.TRANSPARENT);
            //让链接可以点击，必须要加
            tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
            tvDisagree.setOnClickListener(view1 -> {
                protectDialog.dismiss();
                // Disagreeing closes the splash without saving anything, so the dialog appears
                // again on the next launch.
                finish();
            });
            tvAgree.setOnClickListener(view12 -> {
                protectDialog.dismiss();
                // Consent is saved as "1" and also written to the field, because the rest of the
                // flow reads the field rather than preferences; the permission check then starts.
                SharedPreferencesUtils.saveInfo(getPageContext(), "preference_is_agree_privacy_protect", "1");
                isAgreePricacyProtect = "1";
                checkPermissions();
            });
        }
        if (!protectDialog.isShowing()) {
            protectDialog.show();
        }
    }

    private void loadImageFromServer() {
    }

    /**
     * Clickable span drawn in the paint's link colour with no underline or shadow; each use
     * supplies only onClick.
     */
    private abstract class UnderLineClickSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
            ds.clearShadowLayer();
        }
    }


}
