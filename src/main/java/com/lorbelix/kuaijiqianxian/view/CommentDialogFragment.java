/*
 * Shows a comment-input dialog kept as one process-wide instance. newInstance lazily creates it,
 * setArgument stores a Bundle whose "hint" string becomes the input hint, and show commits it
 * through a fresh transaction. On view creation the window turns transparent and resizes for the
 * soft keyboard, and the embedded CommentView's edit box takes focus. Tapping the background area
 * hides the keyboard and closes the dialog. Empty text produces a toast, and other text goes to
 * the listener under the key "content". onDestroyView drops the views and listener, so a listener
 * must be set again before a later show.
 */
package com.lorbelix.kuaijiqianxian.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.utils.SystemUtils;

public class CommentDialogFragment extends DialogFragment {

    /**
     * 通过以下方式显示
     * CommentDialogFragment dialogFragment = CommentDialogFragment.newInstance();
     * Bundle arguments = new Bundle();
     * arguments.putString("hint", hint);
     * dialogFragment.setArgument(arguments).show(getSupportFragmentManager(), CommentDialogFragment.class.getSimpleName());
     */
    private static CommentDialogFragment fragment;

    /**
     * Every caller gets the same shared instance. Its arguments carry over from one show to the
     * next; its views and listener are dropped when it closes.
     */
    public static CommentDialogFragment newInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from creating two instances.
        if (fragment == null) {
            synchronized (CommentDialogFragment.class) {
                if (fragment == null) {
                    fragment = new CommentDialogFragment();
                }
            }
        }
        return fragment;
    }

    private View bgView;

    private CommentView commentView;

    private ICommentDialogListener commentDialogListener;

    public interface ICommentDialogListener {
        /**
         * 发送事件和数据
         *
         * @param bundle
         */
        void onSendComment(Bundle bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is built, so it belongs in onCreate for the theme to
        // take effect.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_fragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window features must be requested before content is placed in the dialog, so this comes
        // ahead of building the view.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置软键盘弹出时调整布局
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //设置透明背景
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = View.inflate(getActivity(), R.layout.view_comment_dialog, null);
        bgView = view.findViewById(R.id.view_comment_bottom_top);
        commentView = (CommentView) view.findViewById(R.id.mcv_comment_dialog);
        initValue();
        initListener();
        return view;
    }

    private void initValue() {
        // getArguments() is null unless setArgument supplied a Bundle, and then this line throws.
        // A missing or empty "hint" falls back to CommentView's default hint.
        setContentHint(getArguments().getString("hint"));
        commentView.getContentEditView().setFocusable(true);
        commentView.getContentEditView().setFocusableInTouchMode(true);
        commentView.getContentEditView().requestFocus();
    }

    private void initListener() {
        bgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SystemUtils.hideSystemKeyBoard(getContext(), commentView.getContentEditView());
                CommentDialogFragment.this.dismiss();
            }
        });
        commentView.setMomentsCommentViewListener(new CommentView.IMomentsCommentViewListener() {
            @Override
            public void onSendClickListener(String content) {
                // TextUtils.isEmpty rejects only null or zero-length text, so a whitespace-only
                // comment passes through and is sent.
                if (TextUtils.isEmpty(content)) {
                    HHSoftTipUtils.getInstance().showToast(getContext(), R.string.comment_empty);
                    return;
                }
                // After onDestroyView the listener is null, so valid text is then dropped without
                // a message and the dialog stays open.
                if (commentDialogListener != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("content", content);
                    commentDialogListener.onSendComment(bundle);
                }
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The shared instance outlives the activity, so it lets go of what holds that activity.
        bgView = null;
        commentView = null;
        commentDialogListener = null;
    }

    @Override
    public void dismiss() {
        // commentView is null once the view has been destroyed, so a late dismiss skips hiding the
        // keyboard and clearing the text.
        if (commentView != null) {
            SystemUtils.hideSystemKeyBoard(getContext(), commentView.getContentEditView());
            commentView.clearContent();
        }
        if (fragment != null) {
            super.dismiss();
        }
    }

    public CommentDialogFragment setArgument(Bundle bundle) {
        // The Bundle goes onto the shared static instance rather than this. The two are the same
        // object when the fragment came from newInstance.
        if (fragment != null) {
            fragment.setArguments(bundle);
        }
        return this;
    }

    public CommentDialogFragment setOnCommentDialogListener(ICommentDialogListener commentDialogListener) {
        this.commentDialogListener = commentDialogListener;
        return this;
    }

    private void setContentHint(String hint) {
        if (commentView != null) {
            commentView.setContentHint(hint);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // This hands a new transaction to DialogFragment.show(FragmentTransaction, String), which
        // adds the dialog and commits it.
        FragmentTransaction ft = manager.beginTransaction();
        show(ft, tag);
    }
}
