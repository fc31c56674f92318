/*
 * Fills the flow layout from a TagAdapter and forwards tag clicks. setAdapter registers this
 * layout as the adapter's data listener and builds the tags. Each notifyDataChanged then discards
 * all views and builds them again from the adapter.
 */
package com.lorbelix.kuaijiqianxian.view.FlowLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 标签流式布局，标签由TagAdapter提供
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {
    private TagAdapter tagAdapter;
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The adapter must be non-null; setting a new adapter does not unregister this layout from the
     * old one.
     */
    public void setAdapter(TagAdapter adapter) {
        this.tagAdapter = adapter;
        tagAdapter.setOnDataChangedListener(this);
        changeAdapter();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    @Override
    public void onChanged() {
        changeAdapter();
    }

    /**
     * 重新添加全部标签。每个标签放在一个容器中，标签自己没有点击事件时由容器回调onTagClick
     */
    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        // Every rebuild removes all views and asks the adapter for new ones, so no tag view is
        // reused across changes.
        removeAllViews();
        for (int i = 0; i < tagAdapter.getCount(); i++) {
            View tagView = tagAdapter.getView(this, i, tagAdapter.getItem(i));
            FrameLayout tagContainer = new FrameLayout(getContext());
            ViewGroup.LayoutParams tagParams = tagView.getLayoutParams();
            if (tagParams instanceof MarginLayoutParams) {
                // 标签的外边距交给容器
                tagContainer.setLayoutParams(new MarginLayoutParams((MarginLayoutParams) tagParams));
            } else {
                // A tag without margin params gets a container with zero margins.
                tagContainer.setLayoutParams(new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            // The tag's own params are replaced by wrap content inside the container, so its
            // original margins are no longer applied on the tag itself.
            tagView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            tagContainer.addView(tagView);
            final int position = i;
            // A tag view with its own click handling consumes the touch, so this container
            // callback fires only for tags without it.
            tagContainer.setOnClickListener(v -> {
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(tagView, position, TagFlowLayout.this);
                }
            });
            addView(tagContainer);
        }
    }

    /**
     * 标签点击
     */
    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }
}
