/*
 * Shows a full-screen splash image and, after a delay, calls a subclass hook once. onCreate drops
 * the title and status bar before calling super.onCreate, then clears the top bar, inflates the
 * layout and runs initValues. initValues creates the cache directories, picks the image and starts
 * a Timer. Subclasses supply the default image resource, the finish callback and the server image
 * load, and they may override the delay and whether a locally saved image path is used.
 */
package com.lorbelix.kuaijiqianxian.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftFileUtils;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.constant.ConstantParam;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 基类启动界面~
 *
 */
public abstract class BaseSplashActivity extends HHSoftUIBaseActivity {
    private Timer timer;
    private ImageView mSplashImageView;
    private RelativeLayout mSplashLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 隐藏手机电量状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The window feature and fullscreen flags are set before this call because
        // requestWindowFeature has to run before any content is set.
        super.onCreate(savedInstanceState);
        // Empties the top bar the base activity provides, so no title content shows above the
        // splash.
        topViewManager().topView().removeAllViews();
        setContentView(initView());
        initValues();
    }

    public View initView() {
        View inflate = View.inflate(getPageContext(), R.layout.hh_activity_splash, null);
        mSplashImageView = getViewByID(inflate, R.id.hh_img_splash);
        mSplashLayout = getViewByID(inflate, R.id.hh_rl_splash);
        return inflate;
    }

    public void initValues() {
        // 创建应用需要的资源和数据的文件夹
        HHSoftFileUtils.createDirectory(ConstantParam.BASE_CACHR_DIR);
        HHSoftFileUtils.createDirectory(ConstantParam.IMAGE_SAVE_CACHE);
        HHSoftFileUtils.createDirectory(ConstantParam.LOG_SAVE_CACHE);
        // 初始化启动图片
        setSplashImage();
        timer = new Timer();
        // The task first runs after getSplashLastTime() milliseconds (3000 by default) on the
        // Timer's background thread, not the UI thread. It cancels the timer itself, so the 1000
        // ms period never produces a second call to onSplashImageFinish.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                onSplashImageFinish();
                timer.cancel();
                timer = null;
            }
        }, getSplashLastTime(), 1000);
    }

    private void setSplashImage() {
        // 判断是否加载本地图片
        if (isUseLocalFile()) {
            // A null or empty stored path falls back to the built-in resource. In both cases
            // loadImageFromServer is called after the local image is set.
            String localPath = UserInfoUtils.getUserInfo(getPageContext(), "preference_splash_drawable_local_path");
            if (TextUtils.isEmpty(localPath)) {
                // 设置初始图
                mSplashImageView.setImageResource(getSplashImageID());
            } else {
                try {
                    Glide.with(this).load(localPath).into(mSplashImageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // 从服务器端加载图片
            loadImageFromServer();
        } else {
            // 设置初始图
            mSplashImageView.setImageResource(getSplashImageID());
        }
    }

    @Override
    protected void onStop() {
        // The timer is cancelled only when the activity is finishing. If the activity stops for
        // another reason, the task still fires and onSplashImageFinish is still called.
        if (isFinishing()) {
            if (timer != null) {
                timer.cancel();
            }
        }
        super.onStop();
    }

    /**
     * 获取启动图显示的时间
     *
     * @return
     */
    protected int getSplashLastTime() {
        return 3 * 1000;
    }

    /**
     * 获取初始图片资源的ID
     *
     * @return
     */
    protected abstract int getSplashImageID();

    /**
     * 启动转屏结束后回调函数
     */
    protected abstract void onSplashImageFinish();

    /**
     * 是否使用本地图片，true是，false，否<br/>
     * 默认不用本地图
     *
     * @return
     */
    protected boolean isUseLocalFile() {
        return false;
    }

    /**
     * 从服务器获取数据，加载图片
     */
    protected abstract void loadImageFromServer();

    /**
     * 获取启动图片layout，主要是为了替换图片使用
     *
     * @return
     */
    protected final RelativeLayout getSplashLayout() {
        // Null until initView has run from onCreate.
        return mSplashLayout;
    }
}
