/*
 * Binds one row of the friend list used when picking group members: the avatar, an optional
 * certification badge, the display name and an index-letter header. Rows are recycled through a
 * ViewHolder kept in the view's tag. A tap on the check image is only forwarded to the
 * IAdapterViewClickListener with the row position and the tapped view; the row does not change its
 * own checked look.
 */
package com.lorbelix.kuaijiqianxian.activity.group;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.module.listview.BaseIndexAdapter;
import com.zenvirix.module.listview.Indexables;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.imp.IAdapterViewClickListener;
import com.lorbelix.kuaijiqianxian.model.FriendInfo;

import java.util.List;

class GroupCreateMemberAdapter extends BaseIndexAdapter {
    /**
     * The listener may be null, in which case taps are ignored.
     */
    private IAdapterViewClickListener listener;
    public GroupCreateMemberAdapter(Context context, List<Indexables> list,IAdapterViewClickListener listener) {
        super(context, list);
        this.listener=listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // Child views are inflated and looked up once per new row; later calls reuse the holder
        // stored in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            View view = View.inflate(getContext(), R.layout.group_item_member_list, null);
            holder.initialLetterTextView = getViewByID(view, R.id.tv_index_letter);
            holder.checkImageView = getViewByID(view, R.id.iv_group_member_check);
            holder.headImageView = getViewByID(view, R.id.iv_group_member_head);
            holder.authImageView = getViewByID(view, R.id.iv_group_member_auth);
            holder.nameTextView = getViewByID(view, R.id.tv_group_member_name);
            holder.roleTextView = getViewByID(view, R.id.tv_group_member_role);
            view.setTag(holder);
            convertView = view;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final FriendInfo info = (FriendInfo) getList().get(position);
        // The letter header is shown only at positions where isShowNextType returns true, and its
        // text is the item's spell.
        boolean showNextType = isShowNextType(position);
        holder.initialLetterTextView.setVisibility(showNextType ? View.VISIBLE : View.GONE);
        holder.initialLetterTextView.setText(info.getSpell());
        HHSoftImageUtils.loadRoundImage(getContext(), R.drawable.default_img_1_1, info.getHeadImg(), holder.headImageView);
        // An authRole of "1" shows one badge and "2" shows another. Any other value hides the
        // badge, so a recycled row does not keep an old one.
        if ("1".equals(info.getAuthRole())) {
            holder.authImageView.setVisibility(View.VISIBLE);
            holder.authImageView.setImageResource(R.drawable.auth_company);
        } else if ("2".equals(info.getAuthRole())) {
            holder.authImageView.setVisibility(View.VISIBLE);
            holder.authImageView.setImageResource(R.drawable.auth_not_company);
        } else {
            holder.authImageView.setVisibility(View.GONE);
        }
        // A non-empty remark is shown in place of the nickname.
        holder.nameTextView.setText(TextUtils.isEmpty(info.getRemarks()) ? info.getNickName() : info.getRemarks());
        holder.roleTextView.setVisibility(View.GONE);
         // The listener is set again on every bind, so a recycled row reports its current position
         // rather than the one it was created for.
         holder.checkImageView.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  if(listener!=null){
                      listener.adapterViewClickListener(position,v);
                  }

              }
          });
        return convertView;
    }

    private class ViewHolder {
        TextView initialLetterTextView, nameTextView, roleTextView;
        ImageView checkImageView, headImageView, authImageView;
    }
}
