/*
 * Binds GroupInfo records to rows of a group list: round group avatar, name, an introduction with
 * a localized label in front, and an add-group badge. The badge reads isAdd, where "0" shows the
 * add style and any other value, including null, shows the applied style. Only the avatar is
 * clickable, and its taps reach the listener from the constructor along with the row position.
 * Rows are reused through a ViewHolder.
 */
package com.lorbelix.kuaijiqianxian.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.imp.IAdapterViewClickListener;
import com.lorbelix.kuaijiqianxian.model.GroupInfo;

import java.util.List;

/**
 * 类描述：:同城财务列表的数据适配器
 */
public class GroupListAdapter extends HHSoftBaseAdapter<GroupInfo> {
    /**
     * May be null; it is checked when a click arrives.
     */
    private IAdapterViewClickListener listener;

    /**
     * The raw List goes straight to the base adapter, and getView reads its items back as
     * GroupInfo, so it must hold only GroupInfo objects.
     */
    public GroupListAdapter(Context context, List list, IAdapterViewClickListener listener) {
        super(context, list);
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.item_accountant_samecity, null);
            holder.addGroupTextView = (TextView) getViewByID(convertView, R.id.tv_add_group);
            holder.introduceTextView = (TextView) getViewByID(convertView, R.id.tv_group_remark);
            holder.nameTextView = (TextView) getViewByID(convertView, R.id.tv_group_name);
            holder.headImageView = (ImageView) getViewByID(convertView,R.id.iv_group_head);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GroupInfo info = getList().get(position);
        HHSoftImageUtils.loadRoundImage(getContext(), R.drawable.default_user_head, info.getGroupHead(),holder.headImageView);
        holder.addGroupTextView.setText(info.getIsAdd());
        // The localized label and the group detail are joined with a full-width colon.
        holder.introduceTextView.setText(getContext().getString(R.string.group_introduction)+"："+info.getGroupDetail());
        holder.nameTextView.setText(info.getGroupName());

        // Both branches set icon, text, color and background, so a reused row never mixes the two
        // styles.
        if ("0".equals(info.getIsAdd())) {
            holder.addGroupTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.follow_plus, 0, 0, 0);
            holder.addGroupTextView.setText(R.string.add_group);
            holder.addGroupTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.get_verify_code_text));
            holder.addGroupTextView.setBackgroundResource(R.drawable.shape_bg_white_orange_90);
        } else {
            holder.addGroupTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.addGroupTextView.setText(R.string.have_applied);
            holder.addGroupTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_gray));
            holder.addGroupTextView.setBackgroundResource(R.drawable.shape_bg_white_gray_90);
        }

        // Created on every bind, so the position it reports follows the row now shown.
        OnSingleItemClickListener listener = new OnSingleItemClickListener(position);
        holder.headImageView.setOnClickListener(listener);
        return convertView;
    }

    public class ViewHolder {
        TextView nameTextView, introduceTextView,addGroupTextView;
        ImageView headImageView;
    }

    /**
     * Holds the position of the row it was bound to and forwards it with the tapped view.
     */
    public class OnSingleItemClickListener implements View.OnClickListener {

        private int position;

        public OnSingleItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.adapterViewClickListener(position, v);
            }
        }
    }
}
