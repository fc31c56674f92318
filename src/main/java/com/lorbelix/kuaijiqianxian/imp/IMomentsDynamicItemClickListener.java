/*
 * Callback contract through which one moments feed item hands user actions to its host: praise and
 * comment buttons, comment deletes and replies, user taps, item operations, forwarded goods and
 * articles, SDK shares, locations and shortcut words, each passing a position and view, a Bundle,
 * an ID or the item's data.
 */
package com.lorbelix.kuaijiqianxian.imp;

import android.os.Bundle;
import android.view.View;

import com.lorbelix.kuaijiqianxian.model.Moments.DynamicInfo;
import com.lorbelix.kuaijiqianxian.model.Moments.MomentsSDKObject;

public interface IMomentsDynamicItemClickListener {

    //生活圈点赞和评论按钮
    void onPraiseOrCommentClick(int position, View view);

    //删除评论
    void onCommentDeleteClick(Bundle bundle);

    //添加评论
    void onCommentReplyClick(Bundle bundle);

    //点击用户名或头像
    void onUserInfoClick(String puserID);

    //点击删除
    void onOperClick(int position, View view);

    //转发生活圈中商品
    void onGoodsInfoClick(String goodsID);

    //转发文章
    void onArticleInfoClick(DynamicInfo info);

    //sdk分享
    void onSDKClick(MomentsSDKObject object);

    //位置跳转
    void onAddressClick(DynamicInfo info);

    void onShortcutWordsClick(DynamicInfo info);
}
