/*
 * Static helpers over Android system services: media-scanner broadcast, status-bar icon colour,
 * clipboard, soft keyboard, process importance, and an in-process image crop. cropImage decodes,
 * crops, scales and saves on the calling thread. It then reports its outcome by invoking the
 * activity's own onActivityResult on the main thread with request code 1002, so callers handle it
 * like a result from another activity.
 */
package com.lorbelix.kuaijiqianxian.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftStatusBarUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 系统相关工具
 */
public class SystemUtils {
    /**
     * 裁剪结果的请求码，调用页面在onActivityResult中处理
     */
    private static final int REQUEST_CODE_CROP = 1002;

    /**
     * 通知相册有新图片
     */
    public static void updateImageForAlbum(Context context, String filePath) {
        // The broadcast carries a file URI built from the path as given, which asks the media
        // scanner to add that file to the gallery.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(filePath))));
    }

    /**
     * 沉浸式状态栏
     *
     * @param colorRes       状态栏颜色资源
     * @param darkBackground 页面在状态栏下方自行绘制深色背景（图片），为true时状态栏图标为白色，否则为深色
     * @return 是否已全屏，全屏时页面需自行显示状态栏占位
     */
    public static boolean fullScreenWithStatusBarColor(Activity activity, int colorRes, boolean darkBackground) {
        boolean isFullScreen = HHSoftStatusBarUtils.fullScreenWithStatusBarColor(activity,
                ContextCompat.getColor(activity, colorRes));
        // Icon colour changes only when the library reports full screen and on API 23 or higher,
        // where SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists; the current visibility flags are read
        // first so the others are kept.
        if (isFullScreen && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            int flags = decorView.getSystemUiVisibility();
            if (darkBackground) {
                // Clearing the light flag gives white icons over a dark background; setting it
                // gives dark icons.
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }
        return isFullScreen;
    }

    /**
     * 复制文本到剪贴板
     */
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label "text" only describes the clip to the system; the copied content is the given
        // text.
        clipboardManager.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * 裁剪图片：按aspectX:aspectY取图片中间部分，宽缩放为outSize，以JPEG保存到savePath。
     * 完成后在主线程回调activity的onActivityResult，请求码1002，结果RESULT_OK（裁剪失败时为RESULT_CANCELED）
     */
    public static void cropImage(Activity activity, String srcPath, String savePath, int aspectX, int aspectY, int outSize) {
        int resultCode = Activity.RESULT_CANCELED;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int outWidth = outSize;
        // outSize is the width and the height follows the ratio with integer division, e.g.
        // outSize 300 at 4:3 gives 300 by 225; aspectX and aspectY must be non-zero.
        int outHeight = outSize * aspectY / aspectX;
        // Zero bounds mean the bounds-only decode could not read the file, so the result stays
        // RESULT_CANCELED.
        if (options.outWidth > 0 && options.outHeight > 0) {
            // 按比例取中间区域
            int cropWidth = options.outWidth;
            int cropHeight = cropWidth * aspectY / aspectX;
            // For a 4000x3000 image at 1:1, full width would need 4000 rows, so the height is
            // capped at 3000 and the width becomes 3000.
            if (cropHeight > options.outHeight) {
                cropHeight = options.outHeight;
                cropWidth = cropHeight * aspectX / aspectY;
            }
            // 采样解码，避免大图占用过多内存
            int sampleSize = 1;
            // Doubles the sample size while half the current sampled crop still covers the output
            // in both directions; a 3000x3000 crop for 300x300 output stops at 8, since 3000/16 =
            // 187 is below 300.
            while (cropWidth / (sampleSize * 2) >= outWidth && cropHeight / (sampleSize * 2) >= outHeight) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            Bitmap source = BitmapFactory.decodeFile(srcPath, options);
            if (source != null) {
                // The crop is clamped to the decoded bitmap in case the decoder rounds its size;
                // in the example it becomes 375x375 taken from the centre of a 500x375 bitmap.
                int width = Math.min(cropWidth / sampleSize, source.getWidth());
                int height = Math.min(cropHeight / sampleSize, source.getHeight());
                Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                        (source.getHeight() - height) / 2, width, height);
                // Scaling also enlarges a crop smaller than the target, so the saved file is
                // always outWidth by outHeight.
                Bitmap scaled = Bitmap.createScaledBitmap(cropped, outWidth, outHeight, true);
                FileOutputStream outputStream = null;
                try {
                    outputStream = new FileOutputStream(savePath);
                    // RESULT_OK is set only when compress reports success; an exception while
                    // opening or writing leaves the result cancelled.
                    if (scaled.compress(Bitmap.CompressFormat.JPEG, 90, outputStream)) {
                        resultCode = Activity.RESULT_OK;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        final int finalResultCode = resultCode;
        // 当前onActivityResult返回后再回调裁剪结果
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                // getDeclaredMethod on Activity finds the protected base method and setAccessible
                // lets it be called from here; invoke still dispatches to the activity subclass's
                // override, with an empty Intent as data.
                Method method = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                method.setAccessible(true);
                method.invoke(activity, REQUEST_CODE_CROP, finalResultCode, new Intent());
            } catch (Exception e) {
                // A reflection failure is only printed, so the caller then receives no result at
                // all.
                e.printStackTrace();
            }
        });
    }

    /**
     * 隐藏软键盘
     */
    public static void hideSystemKeyBoard(Context context, EditText editText) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden for the window holding the given field; flag 0 adds no extra
        // conditions.
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 显示软键盘
     */
    public static void showSystemKeyBoard(Context context, EditText editText) {
        // The field is focused first because the input method shows for the focused view.
        editText.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 应用是否在后台
     */
    public static boolean isInBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
        // A null process list is treated as background.
        if (processInfos == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
            // Only the process named exactly as the package is checked; any importance other than
            // IMPORTANCE_FOREGROUND counts as background, and so does finding no such process.
            if (processInfo.processName.equals(context.getPackageName())) {
                return processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return true;
    }
}
