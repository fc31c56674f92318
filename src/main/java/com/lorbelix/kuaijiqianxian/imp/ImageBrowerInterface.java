/*
 * Serializable description of one image or video: original and thumbnail addresses, type, video
 * path, GIF flag, cover and dimension map.
 */
package com.lorbelix.kuaijiqianxian.imp;

import java.io.Serializable;
import java.util.Map;

public interface ImageBrowerInterface extends Serializable {
    //获取原图
    String bigImage();

    //获取略缩图
    String thumbImage();

    //图片类型
    String imageType();

    //视频地址
    String videoPath();

    //是否是gif
    boolean isGif();

    //获取封面
    String sourceImage();

    //获取资源图片中宽和高
    Map<String, Integer> widthAndHeight();

}
