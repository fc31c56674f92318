/*
 * Shows the comments on a moment: avatar, nickname, time and a content line. For a reply, the
 * content line begins with the reply label and the replied user's name, followed by a colon.
 * CommentNameClickableSpan serves both as a span inside the text and as a plain click listener.
 * Type 0 asks for a user's info by ID, and type 1 acts on a whole comment by position. Acting on
 * one's own comment opens a copy-or-delete dialog, while acting on another user's comment asks to
 * reply. Every outcome goes through the IMomentsDynamicCommentViewListener, and nothing happens
 * when it is null.
 */
package com.lorbelix.kuaijiqianxian.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.model.Moments.MomentsCommentInfo;
import com.lorbelix.kuaijiqianxian.utils.DialogUtils;
import com.lorbelix.kuaijiqianxian.utils.LinkMovementClickMethod;
import com.lorbelix.kuaijiqianxian.utils.SystemUtils;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;
import com.lorbelix.kuaijiqianxian.view.MomentsDynamicCommentView;
import com.lorbelix.kuaijiqianxian.view.emotion.EmoticonUtils;

import java.util.List;

/**
 * 动态详情的留言列表
 */
public class MomentsDynamicDetailsCommentListAdapter extends HHSoftBaseAdapter<MomentsCommentInfo> {

	/**
	 * Receives user-info, reply and delete requests; it may be null.
	 */
	private MomentsDynamicCommentView.IMomentsDynamicCommentViewListener mListener;
	public MomentsDynamicDetailsCommentListAdapter(Context context, List<MomentsCommentInfo> list,
												   MomentsDynamicCommentView.IMomentsDynamicCommentViewListener mListener) {
		super(context, list);
		this.mListener=mListener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// newView attaches the ViewHolder as the view's tag, and bindView depends on finding
			// it there.
			convertView = newView();
		}
		bindView(convertView,position);
		return convertView;
	}


	/**
	 * 绑定试图
	 * @param view 试图
	 * @param position 位置
	 */
	private void bindView(final View view,final int position){
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		MomentsCommentInfo item = getList().get(position);
		HHSoftImageUtils.loadRoundImage(getContext(),R.drawable.default_user_head,item.getHeadImg(),viewHolder.headImageView);
		viewHolder.nameTextView.setText(item.getCommentUserNickName());
		viewHolder.timeTextView.setText(item.getCommentPublishTime());
		SpannableStringBuilder builder = new SpannableStringBuilder();
		ForegroundColorSpan nameSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(),
						          R.color.comment_user_name));
		ForegroundColorSpan commentSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(),R.color.text_black));
		// A non-empty parent nickname marks this comment as a reply to another user.
		String pName = item.getCommentPidUserNickName();
		if(!TextUtils.isEmpty(pName)){
			builder.append(getContext().getString(R.string.reply));
			SpannableString str = new SpannableString(pName);
			// The offsets are relative to the name alone, because the spans are set before the
			// name is appended to the builder.
			str.setSpan(nameSpan, 0, pName.length(),
			Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			// Type 0 with the replied user's ID, so tapping the name asks for that user's info.
			str.setSpan(new CommentNameClickableSpan(item.getCommentPidUserID(),0), 0, pName.length(),
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			builder.append(str);
			builder.append(":");
		}
		// The final text is the reply label, then the parent name, then ":", then the content. For
		// a three-letter name, the spans cover offsets 0 to 3 of the name's own string.
		builder.append(item.getCommentContent());
		EmoticonUtils.replaceEmotion(viewHolder.contentTextView, builder, true);
		viewHolder.contentTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_black));
		// Set so that the clickable name span inside the text can receive taps.
		viewHolder.contentTextView.setMovementMethod(LinkMovementClickMethod.getInstance());
		// A tap on the avatar asks for the commenter's info, while a tap on the text or on the row
		// acts on the comment at this position.
		viewHolder.headImageView.setOnClickListener(new CommentNameClickableSpan(item.getCommentUserID(),0));
		viewHolder.contentTextView.setOnClickListener(new CommentNameClickableSpan(position,1));
		viewHolder.linearLayout.setOnClickListener(new CommentNameClickableSpan(position,1));
	}

	/**
	 * Inflates a row and stores its views in a ViewHolder tag; it is called only when no view is
	 * being reused.
	 */
	private View newView(){
		View view;
		ViewHolder viewHolder = new ViewHolder();
		view = View.inflate(getContext(),R.layout.moments_item_dynamic_details_comment,null);
		viewHolder.linearLayout= (LinearLayout) view.findViewById(R.id.ll_moments_comment_list);
		viewHolder.headImageView = (ImageView) view.findViewById(R.id.iv_moments_comment_head);
		viewHolder.nameTextView = (TextView) view.findViewById(R.id.tv_moments_comment_name);
		viewHolder.timeTextView = (TextView) view.findViewById(R.id.tv_moments_comment_time);
		viewHolder.contentTextView = (TextView) view.findViewById(R.id.tv_moments_comment_content);
		view.setTag(viewHolder);
		return view;
	}



	/**
	 * 弹出留言对话框
	 */
	private void showOperDialog(MomentsCommentInfo item,final int index) {
		// Defaults to the copy-only menu, and the user's own comments get the chat operation menu
		// instead. Choice 0 copies the content and choice 1 sends a delete request.
		int array = R.array.fc_only_copy;
		String uid = UserInfoUtils.getUserID(getContext());
		if (item.getCommentUserID().equals(uid)) {
			array = R.array.chat_oper_text;
		}
		DialogUtils.showOperDialog(getContext(), array, arg0 -> {
			// The callback argument is the index of the chosen menu item.
			int value = (int) arg0;
			switch (value) {
				case 0:
					SystemUtils.copyToClipboard(getContext(), item.getCommentContent());
					break;
				case 1:
					if (null != mListener) {
						Bundle bundle = new Bundle();
						// The delete bundle carries the comment ID, a position of -1 and the row
						// index.
						bundle.putString("commentID", item.getCommentID());
						bundle.putInt("position", -1);
						bundle.putInt("index", index);
						mListener.onCommentDeleteListener(bundle);
					}
					break;
				default:
					break;
			}

		});
	}

	/**
	 * 名称可点击处理
	 */
	private class CommentNameClickableSpan extends ClickableSpan implements View.OnClickListener {
		private String user_id;
		private int posi;
		/**
		 * Set only by the position constructor and used only by type 1 clicks.
		 */
		private MomentsCommentInfo model;
		private int type = 0;//0用户信息，1留言回复

		public CommentNameClickableSpan() {

		}

		public CommentNameClickableSpan(int posi,int type) {
			this.posi = posi;
			// The comment is read at construction time, so the listener keeps the item that sat at
			// posi when the row was bound.
			model = getList().get(posi);
			this.type = type;
		}
		public CommentNameClickableSpan(String user_id,int type) {
			this.user_id = user_id;
			this.type = type;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setUnderlineText(false);//去除下划线
			if (type == 0) {
				ds.setColor(ContextCompat.getColor(getContext(), R.color.comment_user_name));
			} else {
				ds.setColor(ContextCompat.getColor(getContext(), R.color.text_black));
			}

		}

		@Override
		public void onClick(View v) {
			// With no listener, clicks of either type do nothing.
			if (null == mListener)
				return;
			if (type == 0) {//用户信息自处理
				mListener.onUserInfoListener(user_id);
			} else if (1 == type) {//留言回复自处理
				// Compares the commenter's ID with the current user's ID to choose between the
				// operation dialog and a reply request.
				String uid = UserInfoUtils.getUserID(getContext());
				if (model.getCommentUserID().equals(uid)) {
					showOperDialog(model, posi);
				} else {
					// The reply bundle carries the comment ID as pid, a position of -1, the row
					// index and the commenter's nickname for addressing the reply.
					Bundle bundle = new Bundle();
					bundle.putString("pid", model.getCommentID());
					bundle.putInt("position", -1);
					bundle.putInt("index", posi);
					bundle.putString("puserName", model.getCommentUserNickName());
					mListener.onCommentReplyListener(bundle);
				}
			}
		}
	}

	private class ViewHolder{
		LinearLayout linearLayout;
		TextView nameTextView;
		TextView timeTextView;
		TextView contentTextView;
		ImageView headImageView;
	}
}
