/*
 * Builds a comment input bar inside this LinearLayout from an edit box and a send text. Typing
 * recolors the send text gray while empty and in the main color otherwise, and touching the box
 * raises the keyboard. Clicking send hides the keyboard and hands the current text, possibly
 * empty, to the listener set through setMomentsCommentViewListener. setContentHint and
 * clearContent fall back to the default album-upload hint.
 */
package com.lorbelix.kuaijiqianxian.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.utils.SystemUtils;

/**
 * 评论view
 */
public class CommentView extends LinearLayout implements View.OnClickListener {

    public interface IMomentsCommentViewListener {
        void onSendClickListener(String str);
    }

    private EditText contentEditText;
    private TextView sendTextView;

    public CommentView(Context context) {
        super(context);
        initView();
        initListener();
    }

    public CommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        initListener();
    }

    private void initView() {
        // Passing attachToRoot true puts the layout's views under this LinearLayout, so the
        // findViewById calls below search those inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.view_comment, this, true);
        contentEditText = (EditText) findViewById(R.id.et_comment_bottem_content);
        sendTextView = (TextView) findViewById(R.id.tv_comment_bottem_send);
    }

    /**
     * This stays null until setMomentsCommentViewListener is called, and a send click then only
     * hides the keyboard.
     */
    private IMomentsCommentViewListener mListener;

    private void initListener() {
        sendTextView.setOnClickListener(this);
        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The background is white in both branches, so only the text color signals whether
                // there is something to send.
                if (TextUtils.isEmpty(s)) {
                    sendTextView.setTextColor(getResources().getColor(R.color.text_gray_hint));
                    sendTextView.setBackgroundResource(R.color.white);
                } else {
                    sendTextView.setTextColor(getResources().getColor(R.color.main_base_color));
                    sendTextView.setBackgroundResource(R.color.white);
                }
            }
        });
        contentEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    SystemUtils.showSystemKeyBoard(getContext(), contentEditText);
                }
                // Returning false leaves the touch to the EditText itself, so focus and cursor
                // placement still work after the keyboard is requested.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (R.id.tv_comment_bottem_send == v.getId()) {
            SystemUtils.hideSystemKeyBoard(getContext(), contentEditText);
            if (mListener != null) {
                // The text is passed unchecked, so empty-input handling is the listener's job, as
                // CommentDialogFragment's listener does it.
                mListener.onSendClickListener(contentEditText.getText().toString());
            }
        }
    }

    public void setContentHint(String contentHint) {
        if (TextUtils.isEmpty(contentHint)) {
            contentEditText.setHint(R.string.hint_album_upload);
        } else {
            contentEditText.setHint(contentHint);
        }
    }

    public void clearContent() {
        // Setting empty text fires afterTextChanged, which turns the send text back to the gray
        // hint color.
        contentEditText.setText("");
        contentEditText.setHint(R.string.hint_album_upload);
    }

    public EditText getContentEditView() {
        return contentEditText;
    }

    public void setMomentsCommentViewListener(IMomentsCommentViewListener listener) {
        mListener = listener;
    }
}
