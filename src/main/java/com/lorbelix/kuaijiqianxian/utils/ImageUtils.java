/*
 * Wraps media helpers: it builds file paths under ConstantParam.IMAGE_SAVE_CACHE, opens the
 * picture browser, video player and picture selector activities, saves a frame of a video as a
 * JPEG thumbnail, and reads image dimensions. All methods are static and hold no state. The
 * methods that write files create the cache directory first. videoThumbImage gets its target file
 * from getOutputMediaFile. The two dimension lookups return a map keyed "width" and "height", or
 * null when no size can be found.
 */
package com.lorbelix.kuaijiqianxian.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Log;

import com.zenvirix.hhsoftlibrarykit.picture.HHSoftPictureVideoPlayActivity;
import com.zenvirix.hhsoftlibrarykit.picture.PictureSelector;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftFileUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftLogUtils;
import com.lorbelix.kuaijiqianxian.imp.ImageBrowerInterface;
import com.zenvirix.module.picture.activity.PictureBrowserActivity;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.constant.ConstantParam;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：处理图片相关工具类</br>
 */
public class ImageUtils {

    /**
     * 创建默认压缩图片路径
     *
     * @return 路径
     */
    public static String createDefaultCompressPath() {
        // Creates the cache directory before building the path, so the caller can write straight
        // to it; the file name is the current millisecond count plus ".jpg".
        HHSoftFileUtils.createDirectory(ConstantParam.IMAGE_SAVE_CACHE);
        return ConstantParam.IMAGE_SAVE_CACHE + System.currentTimeMillis() + ".jpg";
    }

    /**
     * 图片查看器</br>
     * 1.position 图片位于第几个</br>
     * 2.list 图片列表</br>
     *
     * @param position 图片位置
     * @param list     图片列表
     */
    public static void pictureBrowser(Context context, int position, List<? extends ImageBrowerInterface> list) {
        // The list is cast to Serializable so it can travel as an extra, so its runtime class must
        // implement Serializable or a ClassCastException is thrown. The new-task flag lets a
        // non-Activity context start the browser.
        Intent intent = new Intent(context, PictureBrowserActivity.class);
        intent.putExtra("flag_image_position", position);
        intent.putExtra("flag_image_list", (Serializable) list);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 视频播放
     *
     * @param context
     * @param videoPath
     */
    public static void pictureVideoPlay(Context context, String videoPath) {
        // No new-task flag is added here, so context should be an Activity.
        Intent intent = new Intent(context, HHSoftPictureVideoPlayActivity.class);
        intent.putExtra("video_path", videoPath);
        context.startActivity(intent);
    }

    /**
     * 图片选择ActivityForResult
     *
     * @param context
     * @param chooseMode           选择类型
     * @param maxSelectNum         最大图片选择数量
     * @param openCompressImageTag true为压缩 false为不压缩
     */
    public static void pictureChoose(Context context, int chooseMode, int maxSelectNum, boolean openCompressImageTag) {
        // The cast below requires context to be an Activity, and the selector returns the picks to
        // that Activity's onActivityResult with request code 188. The cache directory is made
        // first because it is also where compressed output is saved.
        HHSoftFileUtils.createDirectory(ConstantParam.IMAGE_SAVE_CACHE);
        PictureSelector.create((Activity) context).openGallery(chooseMode)
                .theme(R.style.app_picture_style)// 主题样式设置 具体参考 values/styles
                .maxSelectNum(maxSelectNum)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(2)// 多选
                .previewImage(false)// 是否可预览图片 true or false
                .previewVideo(false)// 是否可预览视频 true or false
                .enablePreviewAudio(true) // 是否可播放音频 true or false
                .isCamera(true)// 是否显示拍照按钮 true or false
                .isZoomAnim(false)// 图片列表点击 缩放效果
                .setOutputCameraPath("/KuaiJiQianXian/saveImage/")// 自定义拍照保存路径
                .enableCrop(false)// 是否裁剪 true or false
                .compress(openCompressImageTag)// 是否压缩 true or false
                .original(false)// 是否原图 true or false
                .synOrAsy(false)//同步true或异步false 压缩
                .compressSavePath(ConstantParam.IMAGE_SAVE_CACHE)//压缩图片保存地址
                .minimumCompressSize(200)// 小于200kb的图片不压缩
                .glideOverride(160, 160)// 设置高宽
                .withAspectRatio(1, 1)// 裁剪比例 1:1
                .hideBottomControls(true)// 是否隐藏uCrop工具栏 true or false
                .isGif(true)// 是否显示gif图片 true or false
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                .openClickSound(false)// 是否开启点击声音 true or false
                .videoMaxSecond(15)
                .videoMinSecond(1)
                .forResult(188);//结果回调onActivityResult code
    }

    /**
     * 获得视频缩略图
     *
     * @param videoUrl
     * @return 缩略图路径，失败时为空字符串
     */
    public static String videoThumbImage(String videoUrl) {
        // The empty string is the failure value. It stays empty for an empty URL, a null frame, a
        // compress that returns false, or an exception while writing, including the
        // NullPointerException that new FileOutputStream throws when getOutputMediaFile returns
        // null.
        String videoThumbImagePath = "";
        boolean result = false;
        if (!TextUtils.isEmpty(videoUrl)) {
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            try {
                media.setDataSource(videoUrl);
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                // 1 表示图片类型
                File imageFile = getOutputMediaFile(timeStamp, 1);
                Bitmap bitmap = media.getFrameAtTime();
                if (bitmap != null) {
                    // try-with-resources closes the stream even if compress throws; flush runs
                    // only after compress reports success.
                    try (FileOutputStream out = new FileOutputStream(imageFile)) {
                        result = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        if (result) {
                            out.flush();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        HHSoftLogUtils.i("xiao", "getThumbImage==error==" + Log.getStackTraceString(e));
                    }
                }
                // The path is returned only when compress reported success, otherwise the caller
                // gets "".
                if (result) {
                    videoThumbImagePath = imageFile.getPath();
                }
            } finally {
                try {
                    // release sits in finally so the retriever is released on every path out of
                    // the try, including when setDataSource or getFrameAtTime throws.
                    media.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return videoThumbImagePath;
    }

    /**
     * 获取输出文件路径
     *
     * @param timeStamp 时间 作为图片名/视频名
     * @param type      类型 1为图片 2为视频
     * @return 返回输出文件路径
     */
    public static File getOutputMediaFile(String timeStamp, int type) {
        // Returns null when the directory is missing and cannot be created, or when type is
        // neither 1 nor 2, so callers must handle null.
        File mediaStorageDir = new File(ConstantParam.IMAGE_SAVE_CACHE);
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            HHSoftLogUtils.i("xiao", "failed to create directory");
            return null;
        }
        File mediaFile;
        // For a timeStamp T, type 1 gives IMAGE_SAVE_CACHE/T.jpg and type 2 gives
        // IMAGE_SAVE_CACHE/T.mp4.
        if (type == 1) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + timeStamp + ".jpg");
        } else if (type == 2) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + timeStamp + ".mp4");
        } else {
            return null;
        }
        return mediaFile;
    }

    /**
     * 获取本地图片大小
     *
     * @param imagePath 本地图片路径
     */
    public static Map<String, Integer> setLocalImageSize(String imagePath) {
        File file = new File(imagePath);
        if (file.exists()) {
            Map<String, Integer> map = new HashMap<>();
            // inJustDecodeBounds makes decodeFile read only the size into outWidth/outHeight
            // without allocating pixels. If the file cannot be decoded they are -1, and those
            // values go into the map unchanged.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            map.put("width", options.outWidth);
            map.put("height", options.outHeight);
            return map;
        }
        return null;
    }

    /**
     * 根据文件名获取网络图片大小，文件名以 xxx_669x551.png 形式确定大小
     *
     * @param imagePath 图片路径
     * @return 返回图片大小
     */
    public static Map<String, Integer> setNetImageSize(String imagePath) {
        // Trace for "a_669x551.png": the last "_" part is "669x551.png", splitting on "." gives
        // ["669x551", "png"], and splitting on "x" gives width 669 and height 551. Names with more
        // than one dot after the last "_" return null.
        String[] split = imagePath.split("_");
        if (split.length > 0) {
            String[] split1 = split[split.length - 1].split("\\.");
            if (split1.length == 2) {
                String[] split2 = split1[0].split("x");
                if (split2.length == 2) {
                    Map<String, Integer> map = new HashMap<>();
                    // "x551" splits into ["", "551"], so the map holds only "height". "669x"
                    // splits into just ["669"] because trailing empty strings are dropped, so null
                    // is returned.
                    if (!TextUtils.isEmpty(split2[0])) {
                        // Non-digit text such as "axb" makes Integer.valueOf throw
                        // NumberFormatException to the caller.
                        int width = Integer.valueOf(split2[0]);
                        map.put("width", width);
                    }
                    if (!TextUtils.isEmpty(split2[1])) {
                        Integer height = Integer.valueOf(split2[1]);
                        map.put("height", height);
                    }
                    return map;
                }
            }
        }
        return null;
    }
}
