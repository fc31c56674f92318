/*
 * Lays out adapter-made image views in a vertical LinearLayout. One image gets a size from the
 * picture's own dimensions, four form a 2×2 grid, other counts up to nine fill rows of three, and
 * ten or more fill rows of four. setAdapter is the entry point: initMatrix derives cell and
 * single-image bounds from the adapter's totalWidth and the screen height, then addChildrenData
 * clears and rebuilds every row. Each child view is created by the adapter at the width and height
 * it is given, and the grid only groups those views into horizontal rows.
 */
package com.lorbelix.kuaijiqianxian.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftFileUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;
import com.lorbelix.kuaijiqianxian.model.GalleryInfo;
import com.lorbelix.kuaijiqianxian.utils.ImageUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能:九宫格自定义控件
 */
public class NineGridView extends LinearLayout {
    private final int MAX_PER_ROW_COUNT = 3;// 每行显示最大数
    private final int MAX_PER_ROW_COUNT_4 = 4;//9张以上时每行显示最大数
    private int mSingleWidth;//单张时宽
    private int mSingleHeight;//单张时高
    private int mSpace;// 图片间的间距
    private int mMultiSize;// 多张图片时的大小
    private NineGridAdapter mAdapter;
    private LinearLayout.LayoutParams mRowParams;// 行的布局参数

    public NineGridView(Context context) {
        super(context, null);
        initValue();
    }

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initValue();
    }

    /**
     * 初始化相关值
     */

    private void initValue() {
        // 每张图片间的间距
        mSpace = HHSoftDensityUtils.dip2px(getContext(), 3);
        mRowParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mRowParams.setMargins(0, 0, 0, 0);
    }

    /**
     * 设置适配器
     *
     * @param adapter
     */
    public void setAdapter(NineGridAdapter adapter) {
        // A null or empty adapter clears the grid and returns before any sizes are computed.
        if (null == adapter || adapter.getCount() <= 0) {// adapter为空处理
            this.removeAllViews();
            return;
        }
        this.mAdapter = adapter;
        initMatrix(adapter);// 根据图片的总数确定显示形式以及单个图片的大小
        addChildrenData(adapter);
    }

    /**
     * 初始化界面，确定单个图片的大小
     *
     * @param adapter
     */
    private void initMatrix(NineGridAdapter adapter) {
        // Bounds for a single image are two thirds of the adapter width and a third of the screen
        // height. Example: totalWidth 900 gives 900/3*2 = 600.
        mSingleWidth = adapter.totalWidth() / 3 * 2;
        mSingleHeight = HHSoftScreenUtils.screenHeight(getContext()) / 3;
        if (adapter.getCount() < 10) {//9张以内
            // Example: totalWidth 900 and mSpace 9 px give (900-18)/3 = 294 per cell for up to
            // nine images, and (900-27)/4 = 218 for ten or more.
            mMultiSize = (adapter.totalWidth() - 2 * mSpace) / MAX_PER_ROW_COUNT;
        } else {//9张以上
            mMultiSize = (adapter.totalWidth() - 3 * mSpace) / MAX_PER_ROW_COUNT_4;
        }
    }

    /**
     * 添加图片
     *
     * @param adapter
     */
    private void addChildrenData(NineGridAdapter adapter) {
        this.setOrientation(LinearLayout.VERTICAL);
        this.removeAllViews();
        int max;
        LinearLayout rowLayout;
        int colount;
        int start = 0;
        int position;
        if (adapter.getCount() == 1) {// 只显示一张图片
            position = start;
            // With one image, the adapter item must be a GalleryInfo. If its size can't be worked
            // out, the initMatrix bounds are used instead.
            Map<String, Integer> sizeMap = initSingleWidthAndHeight((GalleryInfo) adapter.getItem(position));//初始化单张的宽高数值
            if (null != sizeMap) {
                View v = adapter.getView(position, sizeMap.get("width"), sizeMap.get("height"));
                this.addView(v);
            } else {
                View v = adapter.getView(position, mSingleWidth, mSingleHeight);
                this.addView(v);
            }
        } else if (adapter.getCount() == 4) {// 显示2*2个图片
            // colount is 2; the loop runs i from 0 to 3 and starts a row at i = 0 and i = 2,
            // filling positions 0,1 and 2,3.
            colount = MAX_PER_ROW_COUNT - 1;
            for (int i = start; i < start + 2 * MAX_PER_ROW_COUNT - 2; ++i) {
                if (i % colount == 0) {// 每一行
                    rowLayout = new LinearLayout(getContext());
                    rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                    rowLayout.setLayoutParams(this.mRowParams);
                    this.addView(rowLayout);
                    for (int j = 0; j < colount; ++j) {
                        position = i / colount * colount + j;// 每行第一个元素的位置
                        rowLayout.addView(adapter.getView(position,
                                this.mMultiSize, this.mMultiSize));
                    }
                }
            }
        } else if (adapter.getCount() < 10) {// < 10
            max = adapter.getCount();
            // 一共多少行
            int row = max / MAX_PER_ROW_COUNT
                    + (max % MAX_PER_ROW_COUNT > 0 ? 1 : 0);
            for (int i = start; i < row; ++i) { // 行
                rowLayout = new LinearLayout(getContext());// 每一行的线性布局
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                rowLayout.setLayoutParams(this.mRowParams);
                int itemCount;// 每行的个数
                if ((max % MAX_PER_ROW_COUNT == 0)
                        || (i != row - 1)) {// 总数是每行显示的最大个数的倍数，或者不是最后一行
                    itemCount = MAX_PER_ROW_COUNT;
                } else {
                    itemCount = (max % MAX_PER_ROW_COUNT);
                }
                this.addView(rowLayout);
                for (int j = 0; j < itemCount; ++j) {
                    position = i * MAX_PER_ROW_COUNT + j;
                    // 添加图片
                    rowLayout.addView(adapter.getView(position,
                            this.mMultiSize, this.mMultiSize));
                }
            }
        } else {// >= 10
            max = adapter.getCount();
            // 一共多少行
            int row = max / MAX_PER_ROW_COUNT_4
                    + (max % MAX_PER_ROW_COUNT_4 > 0 ? 1 : 0);
            for (int i = start; i < row; ++i) { // 行
                rowLayout = new LinearLayout(getContext());// 每一行的线性布局
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                rowLayout.setLayoutParams(this.mRowParams);
                int itemCount;// 每行的个数
                if ((max % MAX_PER_ROW_COUNT_4 == 0)
                        || (i != row - 1)) {// 总数是每行显示的最大个数的倍数，或者不是最后一行
                    itemCount = MAX_PER_ROW_COUNT_4;
                } else {
                    itemCount = (max % MAX_PER_ROW_COUNT_4);
                }
                this.addView(rowLayout);
                for (int j = 0; j < itemCount; ++j) {
                    position = i * MAX_PER_ROW_COUNT_4 + j;
                    // 添加图片
                    rowLayout.addView(adapter.getView(position,
                            this.mMultiSize, this.mMultiSize));
                }
            }
        }
    }

    /**
     * 初始化单张的宽高数值
     *
     * @param galleryInfo
     * @return
     */
    private Map<String, Integer> initSingleWidthAndHeight(GalleryInfo galleryInfo) {
        String imgPath;
        // Items of type "2" are sized from the thumbnail path; all others use the big image.
        if ("2".equals(galleryInfo.getImgType())) {
            imgPath = galleryInfo.getThumbImg();
        } else {
            imgPath = galleryInfo.getBigImg();
        }
        if (TextUtils.isEmpty(imgPath)) {
            return null;
        }
        Map<String, Integer> sizeMap = null;
        // A local path is measured only if the file exists, and an http URL is measured through
        // ImageUtils; a null map sends the caller back to the default bounds.
        if (!HHSoftFileUtils.isHttpUrl(imgPath)) {
            if (HHSoftFileUtils.isFileExist(imgPath)) {
                sizeMap = ImageUtils.setLocalImageSize(imgPath);
            }
        } else {
            sizeMap = ImageUtils.setNetImageSize(imgPath);
        }
        if (null == sizeMap) {
            return null;
        }
        int picWidth = sizeMap.get("width");
        int picHeight = sizeMap.get("height");
        int newWidth;
        int newHeight;
        // Oversized pictures are scaled by the larger ratio and kept no flatter or thinner than
        // 2:1. Example: bounds 600×800 and picture 1200×400 give width scale 2, so 600×200; that
        // ratio of 3 exceeds 2, so the height is raised to 300.
        if (picWidth <= mSingleWidth && picHeight <= mSingleHeight) {//宽高均不超过显示阈值时，根据原图宽高显示
            newWidth = picWidth;
            newHeight = picHeight;
        } else {//宽或高超过时，按比例缩小
            float widthScale = (1.0f * picWidth) / (mSingleWidth * 1.0f);
            float heightScale = (1.0f * picHeight) / (mSingleHeight * 1.0f);
            if (widthScale >= heightScale) {//宽的比例大或相同
                newHeight = (int) (picHeight / widthScale);
                newWidth = mSingleWidth;
                // 重新计算，防止高过度压缩
                if (newWidth * 1.0f / (newHeight * 1.0f) > 2) {//重新按宽高比计算高度
                    newHeight = (int) (newWidth / 2.0f);
                }
            } else {//高的比例大
                newWidth = (int) (picWidth / heightScale);
                newHeight = mSingleHeight;
                // 重新计算，防止宽过度压缩
                if (newHeight * 1.0f / (newWidth * 1.0f) > 2) {//重新按宽高比计算宽度
                    newWidth = (int) (newHeight / 2.0f);
                }
            }
        }
        // A zero side, for example when the measured map reports 0, falls back to the default
        // bounds.
        if (newWidth == 0 || newHeight == 0) {
            return null;
        }
        Map<String, Integer> map = new HashMap<>();
        // Square images under 200 px are shown at 200×200; other small images keep their own size.
        if (newWidth == newHeight && newWidth < 200) {//宽高相等且都小200，置为200
            map.put("width", 200);
            map.put("height", 200);
        } else {
            map.put("width", newWidth);
            map.put("height", newHeight);
        }
        return map;
    }

    /**
     * totalWidth is the pixel width the grid divides among cells, and getView must return a view
     * built at the given width and height.
     */
    public interface NineGridAdapter<T> {

        T getItem(int position);

        int getCount();

        int totalWidth();

        View getView(int position, int width, int height);

    }
}
