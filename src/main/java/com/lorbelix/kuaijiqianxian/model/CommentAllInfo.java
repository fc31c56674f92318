/*
 * Groups the comments of one item together with that item's ID and title, as plain mutable fields
 * with no derived values.
 */
package com.lorbelix.kuaijiqianxian.model;

import java.util.List;

/**
 * 功能描述：全部评论（资讯或招聘）
 */
public class CommentAllInfo {
    private String infoID;//资讯或招聘ID
    private String infoTitle;//标题
    /**
     * The setter keeps the given list by reference, so later changes to that list show through
     * getCommentInfos.
     */
    private List<CommentInfo> commentInfos;//评论列表

    public void setInfoID(String infoID) {
        this.infoID = infoID;
    }

    public String getInfoTitle() {
        return infoTitle;
    }

    public void setInfoTitle(String infoTitle) {
        this.infoTitle = infoTitle;
    }

    public List<CommentInfo> getCommentInfos() {
        return commentInfos;
    }

    public void setCommentInfos(List<CommentInfo> commentInfos) {
        this.commentInfos = commentInfos;
    }
}
