/*
 * Collects picker options through chained setters, each storing a value and returning this, and
 * then opens the system picker in forResult. forResult hands chooseMode, maxSelectNum, compress,
 * compressSavePath and minimumCompressSize to PictureSelector, which reads them back when the
 * result is turned into files. It then builds the ACTION_GET_CONTENT intent from chooseMode and
 * maxSelectNum.
 */
package com.zenvirix.hhsoftlibrarykit.picture;

import android.content.Intent;

import com.zenvirix.hhsoftlibrarykit.picture.config.PictureMimeType;

/**
 * 图片选择参数，链式设置后调用forResult打开系统选择器；系统选择器无法实现的参数只做保存
 */
public class PictureSelectionModel {
    /**
     * Supplies the Activity that starts the picker, so the result returns to that Activity's
     * onActivityResult.
     */
    private final PictureSelector selector;
    /**
     * Compared with PictureMimeType.ofVideo(): that value asks for videos, and any other value
     * asks for images.
     */
    private final int chooseMode;
    private int themeStyleId;
    /**
     * Above 1, this allows multiple selection in the picker; PictureSelector also caps the number
     * of results it keeps to this value, and 0 means no cap.
     */
    private int maxSelectNum;
    private int minSelectNum;
    private int imageSpanCount;
    private int selectionMode;
    private boolean previewImage;
    private boolean previewVideo;
    private boolean enablePreviewAudio;
    private boolean isCamera;
    private boolean zoomAnim;
    private String outputCameraPath;
    private boolean enableCrop;
    /**
     * When true, PictureSelector compresses only images that are not GIFs and are larger than
     * minimumCompressSize.
     */
    private boolean compress;
    private boolean original;
    private boolean synOrAsy;
    /**
     * Folder for compressed JPEGs; null or empty means a picture folder in the app cache.
     */
    private String compressSavePath;
    /**
     * In kilobytes; PictureSelector multiplies it by 1024 before comparing it with the file
     * length.
     */
    private int minimumCompressSize;
    private int overrideWidth;
    private int overrideHeight;
    private int aspectRatioX;
    private int aspectRatioY;
    private boolean hideBottomControls;
    private boolean isGif;
    private boolean freeStyleCropEnabled;
    private boolean circleDimmedLayer;
    private boolean openClickSound;
    private int videoMaxSecond;
    private int videoMinSecond;

    /**
     * Package-private: models come from PictureSelector.openGallery, which passes itself and the
     * mime type.
     */
    PictureSelectionModel(PictureSelector selector, int chooseMode) {
        this.selector = selector;
        this.chooseMode = chooseMode;
    }

    /** 主题样式 */
    public PictureSelectionModel theme(int themeStyleId) {
        this.themeStyleId = themeStyleId;
        return this;
    }

    /** 最大选择数量 */
    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    /** 最小选择数量 */
    public PictureSelectionModel minSelectNum(int minSelectNum) {
        this.minSelectNum = minSelectNum;
        return this;
    }

    /** 每行显示个数 */
    public PictureSelectionModel imageSpanCount(int imageSpanCount) {
        this.imageSpanCount = imageSpanCount;
        return this;
    }

    /** 选择模式，2为多选 */
    public PictureSelectionModel selectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    /** 是否可预览图片 */
    public PictureSelectionModel previewImage(boolean previewImage) {
        this.previewImage = previewImage;
        return this;
    }

    /** 是否可预览视频 */
    public PictureSelectionModel previewVideo(boolean previewVideo) {
        this.previewVideo = previewVideo;
        return this;
    }

    /** 是否可播放音频 */
    public PictureSelectionModel enablePreviewAudio(boolean enablePreviewAudio) {
        this.enablePreviewAudio = enablePreviewAudio;
        return this;
    }

    /** 是否显示拍照按钮 */
    public PictureSelectionModel isCamera(boolean isCamera) {
        this.isCamera = isCamera;
        return this;
    }

    /** 列表点击缩放效果 */
    public PictureSelectionModel isZoomAnim(boolean zoomAnim) {
        this.zoomAnim = zoomAnim;
        return this;
    }

    /** 拍照保存路径 */
    public PictureSelectionModel setOutputCameraPath(String outputCameraPath) {
        this.outputCameraPath = outputCameraPath;
        return this;
    }

    /** 是否裁剪 */
    public PictureSelectionModel enableCrop(boolean enableCrop) {
        this.enableCrop = enableCrop;
        return this;
    }

    /** 是否压缩 */
    public PictureSelectionModel compress(boolean compress) {
        this.compress = compress;
        return this;
    }

    /** 是否原图 */
    public PictureSelectionModel original(boolean original) {
        this.original = original;
        return this;
    }

    /** 同步true或异步false压缩 */
    public PictureSelectionModel synOrAsy(boolean synOrAsy) {
        this.synOrAsy = synOrAsy;
        return this;
    }

    /** 压缩图片保存地址 */
    public PictureSelectionModel compressSavePath(String compressSavePath) {
        this.compressSavePath = compressSavePath;
        return this;
    }

    /** 小于该大小(kb)的图片不压缩 */
    public PictureSelectionModel minimumCompressSize(int minimumCompressSize) {
        this.minimumCompressSize = minimumCompressSize;
        return this;
    }

    /** 列表图片加载宽高 */
    public PictureSelectionModel glideOverride(int width, int height) {
        this.overrideWidth = width;
        this.overrideHeight = height;
        return this;
    }

    /** 裁剪比例 */
    public PictureSelectionModel withAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        return this;
    }

    /** 是否隐藏裁剪工具栏 */
    public PictureSelectionModel hideBottomControls(boolean hideBottomControls) {
        this.hideBottomControls = hideBottomControls;
        return this;
    }

    /** 是否显示gif图片 */
    public PictureSelectionModel isGif(boolean isGif) {
        this.isGif = isGif;
        return this;
    }

    /** 裁剪框是否可拖拽 */
    public PictureSelectionModel freeStyleCropEnabled(boolean freeStyleCropEnabled) {
        this.freeStyleCropEnabled = freeStyleCropEnabled;
        return this;
    }

    /** 是否圆形裁剪 */
    public PictureSelectionModel circleDimmedLayer(boolean circleDimmedLayer) {
        this.circleDimmedLayer = circleDimmedLayer;
        return this;
    }

    /** 是否开启点击声音 */
    public PictureSelectionModel openClickSound(boolean openClickSound) {
        this.openClickSound = openClickSound;
        return this;
    }

    /** 视频最长秒数 */
    public PictureSelectionModel videoMaxSecond(int videoMaxSecond) {
        this.videoMaxSecond = videoMaxSecond;
        return this;
    }

    /** 视频最短秒数 */
    public PictureSelectionModel videoMinSecond(int videoMinSecond) {
        this.videoMinSecond = videoMinSecond;
        return this;
    }

    /**
     * 打开系统选择器，结果在onActivityResult中通过PictureSelector.obtainMultipleResult读取
     *
     * @param requestCode 请求码
     */
    public void forResult(int requestCode) {
        // The result comes back through the Activity, so what the result needs is kept in the
        // selector's static state, and saved for a process that is started again.
        PictureSelector.saveResultOptions(chooseMode, maxSelectNum, compress, compressSavePath, minimumCompressSize);
        // ACTION_GET_CONTENT with CATEGORY_OPENABLE asks for content that can be opened as a
        // stream, which PictureSelector then copies.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(chooseMode == PictureMimeType.ofVideo() ? "video/*" : "image/*");
        // A maximum of 1 or less, including the default 0, leaves the picker in single selection.
        if (maxSelectNum > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        // requestCode comes back unchanged in onActivityResult, where it tells this result apart.
        selector.getActivity().startActivityForResult(intent, requestCode);
    }
}
