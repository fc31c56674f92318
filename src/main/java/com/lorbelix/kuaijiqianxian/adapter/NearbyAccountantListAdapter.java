/*
 * Shows the nearby-accountant rows by building each one with FriendListAdapter, then making its
 * distance text visible and filling it from the row's UserFriendInfo. It also sends every click on
 * the follow button to the listener given at construction, together with the row position.
 */
package com.lorbelix.kuaijiqianxian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.imp.IAdapterViewClickListener;
import com.lorbelix.kuaijiqianxian.model.UserFriendInfo;

import java.util.List;

/**
 * 附近会计师列表适配器：新朋友的行加上距离，关注按钮可关注也可取消关注
 */
public class NearbyAccountantListAdapter extends FriendListAdapter {
    /**
     * The listener is passed to the superclass and also kept here, because getView attaches the
     * follow button's click to it directly.
     */
    private IAdapterViewClickListener listener;

    public NearbyAccountantListAdapter(Context context, List<UserFriendInfo> list, IAdapterViewClickListener listener) {
        super(context, list, listener);
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView distanceTextView = getViewByID(view, R.id.tv_contacts_new_friend_add_distance);
        // Set visible on every call, after super.getView, so the distance shows whatever
        // visibility the superclass layout left on the view.
        distanceTextView.setVisibility(View.VISIBLE);
        // The distance string is shown as decoded by ContactsDataManager.nearbyAccountantList,
        // with no formatting added here.
        distanceTextView.setText(getList().get(position).getDistance());
        // 已关注的行也回调，列表用它取消关注
        getViewByID(view, R.id.tv_contacts_new_friend_add_follow).setOnClickListener(v -> listener.adapterViewClickListener(position, v));
        return view;
    }
}
