/*
 * Shows a moment's comments fully expanded by wrapping the given list and listener in a
 * MomentsDynamicDetailsCommentListAdapter and setting it on this HHAtMostListView.
 */
package com.lorbelix.kuaijiqianxian.view;

import android.content.Context;

import com.lorbelix.kuaijiqianxian.adapter.MomentsDynamicDetailsCommentListAdapter;
import com.lorbelix.kuaijiqianxian.model.Moments.MomentsCommentInfo;

import java.util.List;

/**
 * 动态详情的评论列表，全部展开显示
 */
public class MomentsDynamicInfoCommentListView extends HHAtMostListView {

    public MomentsDynamicInfoCommentListView(Context context) {
        super(context);
    }

    /**
     * 设置评论数据
     */
    public void init(List<MomentsCommentInfo> commentList, MomentsDynamicCommentView.IMomentsDynamicCommentViewListener listener) {
        // A new adapter is built on each call, so calling init again replaces what is shown; the
        // list is handed over as given.
        setAdapter(new MomentsDynamicDetailsCommentListAdapter(getContext(), commentList, listener));
    }
}
