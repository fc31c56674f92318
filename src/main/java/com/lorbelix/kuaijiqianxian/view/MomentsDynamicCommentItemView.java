/*
 * Renders one comment of a moments post as a single clickable line: the commenter's name, then
 * optionally the reply word and the replied-to user's name, then a full-width colon and the
 * comment text. `init` stores the post position, comment index, model and listener, builds the
 * styled text and adds one `TextView` child. Name spans report user taps through
 * `onUserInfoListener`. Tapping the text either starts a reply or, on the user's own comment,
 * opens the same operation menu a long press shows. That menu copies the text or requests deletion
 * through the shared listener.
 */
package com.lorbelix.kuaijiqianxian.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.model.Moments.MomentsCommentInfo;
import com.lorbelix.kuaijiqianxian.utils.DialogUtils;
import com.lorbelix.kuaijiqianxian.utils.LinkMovementClickMethod;
import com.lorbelix.kuaijiqianxian.utils.SystemUtils;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;
import com.lorbelix.kuaijiqianxian.view.emotion.EmoticonUtils;

/**
 * 朋友圈动态好友列表评论回复项
 */
public class MomentsDynamicCommentItemView extends LinearLayout {

	/**
	 * Post position in the outer feed and this comment's index in that post's list; both are
	 * copied into every reply and delete bundle so the listener can locate the comment.
	 */
	private int mPosition;
	private int mIndex;
	private MomentsCommentInfo mModel;
	private MomentsDynamicCommentView.IMomentsDynamicCommentViewListener mListener;

	public MomentsDynamicCommentItemView(Context context) {
		super(context);
	}

	public MomentsDynamicCommentItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * All fields must be set before the spans and long-press handler below run, because they read
	 * `mModel`, `mListener`, `mPosition` and `mIndex` rather than the arguments.
	 */
	public void init(MomentsCommentInfo model, int position, int index, MomentsDynamicCommentView.IMomentsDynamicCommentViewListener listener) {
		mPosition = position;
		mIndex = index;
		mModel = model;
		mListener = listener;
		setGravity(Gravity.CENTER_VERTICAL);
		TextView childView = new TextView(getContext());
		int defaultPadding = HHSoftDensityUtils.dip2px(getContext(), 5);
		int padding = HHSoftDensityUtils.dip2px(getContext(), 6);
		// The horizontal padding is twice 5dp, which is 10dp per side; the vertical padding is 6dp
		// top and bottom.
		childView.setPadding(defaultPadding * 2, padding, defaultPadding * 2, padding);

		SpannableStringBuilder builder = new SpannableStringBuilder();
		ForegroundColorSpan nameSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.comment_user_name));
		ForegroundColorSpan contentSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.text_black));

		String nickName = model.getCommentUserNickName();
		SpannableString nickSpan = new SpannableString(nickName);
		// `SPAN_EXCLUSIVE_EXCLUSIVE` keeps the colour and click spans on the name only, so text
		// appended after it in the builder is not absorbed into them.
		nickSpan.setSpan(nameSpan, 0, nickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Type 0 marks a name span, whose tap passes this user ID to `onUserInfoListener`.
		nickSpan.setSpan(new CommentNameClickableSpan(model.getCommentUserID(), 0), 0, nickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.append(nickSpan);
		String pidNickName = model.getCommentPidUserNickName();
		// With a replied-to name, commenter A replying to B renders as A, the response string, B,
		// "：", then the content; without one it is just A, "：", then the content.
		if (!TextUtils.isEmpty(pidNickName)) {
			builder.append(getResources().getString(R.string.response));
			SpannableString pidNickSpan = new SpannableString(pidNickName);
			pidNickSpan.setSpan(nameSpan, 0, pidNickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			pidNickSpan.setSpan(new CommentNameClickableSpan(model.getCommentPidUserID(), 0), 0, pidNickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.append(pidNickSpan);
		}
		builder.append("：");
		String content=model.getCommentContent();
		SpannableString contentSpanString = new SpannableString(content);
		contentSpanString.setSpan(contentSpan, 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Type 1 marks the comment body; its click handler reads the outer `mModel` rather than
		// the model passed here.
		contentSpanString.setSpan(new CommentNameClickableSpan(model,1), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.append(contentSpanString);

		// Called only after every segment has been appended, so it receives the complete line.
		EmoticonUtils.replaceEmotion(childView, builder, true);

		childView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_black));
		childView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		// Without a movement method on the `TextView`, the `ClickableSpan`s above would never get
		// tap events.
		childView.setMovementMethod(LinkMovementClickMethod.getInstance());
		childView.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				// Returns true only when a listener exists, consuming the long press; otherwise
				// the event is left unhandled.
				if (null != mListener) {
					showOperDialog();
					return true;
				}
				return false;
			}
		});
		childView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(childView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * One span class serves both roles through `type`: 0 draws in the main base colour and opens
	 * user info, and 1 draws black and handles reply or menu. Both draw without underline.
	 */
	private class CommentNameClickableSpan extends ClickableSpan implements View.OnClickListener {
		private String user_id;
		private MomentsCommentInfo model;
		private int type=0;
		public CommentNameClickableSpan() {
			super();
		}

		public CommentNameClickableSpan(MomentsCommentInfo model,int type) {
			super();
			this.model=model;
			this.type=type;
		}
		public CommentNameClickableSpan(String user_id,int type) {
			super();
			this.user_id = user_id;
			this.type=type;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
			if(type==0)
				ds.setColor(getResources().getColor(R.color.main_base_color));
			else
				ds.setColor(getResources().getColor(R.color.text_black));
		}

		@Override
		public void onClick(View view) {
			if(type==0)
			{
				if (null != mListener) {
					mListener.onUserInfoListener(user_id);
				}
			}else if(1==type)
			{
				if (null != mListener) {
					String userId = UserInfoUtils.getUserID(getContext());
					if(mModel.getCommentUserID().equals(userId))
					{
						showOperDialog();
					}else
					{
						Bundle bundle = new Bundle();
						bundle.putString("pid", mModel.getCommentID());
						bundle.putInt("position", mPosition);
						bundle.putInt("index", mIndex);
						bundle.putString("puserName", mModel.getCommentUserNickName());
						mListener.onCommentReplyListener(bundle);
					}

				}
			}
			
		}
	}

	/**
	 * The menu resource depends on whether the current user wrote the comment; others' comments
	 * get the copy-only array.
	 */
	private void showOperDialog() {
		String userId = UserInfoUtils.getUserID(getContext());
		int operRes = mModel.getCommentUserID().equals(userId) ? R.array.chat_oper_text : R.array.fc_only_copy;
		DialogUtils.showOperDialog(getContext(), operRes, text -> {
			// The callback delivers the chosen item's index as an `Integer`: 0 copies the comment
			// text, and 1 sends a delete bundle with `commentID`, `position` and `index`.
			int who = (Integer) text;
			switch (who) {
			case 0:
				SystemUtils.copyToClipboard(getContext(), mModel.getCommentContent());
				break;
			case 1:
				if (mListener != null) {
					Bundle bundle = new Bundle();
					bundle.putString("commentID", mModel.getCommentID());
					bundle.putInt("position", mPosition);
					bundle.putInt("index", mIndex);
					mListener.onCommentDeleteListener(bundle);
				}
				break;
			default:
				break;
			}
		});
	}
}
