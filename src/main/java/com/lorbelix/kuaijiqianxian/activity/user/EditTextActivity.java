/*
 * Edits a single piece of text. The "title" extra becomes the page title and "text" pre-fills the
 * field. The top-right confirm returns the trimmed input as "content" with RESULT_OK, while
 * leaving with Back sends no "content" extra.
 */
package com.lorbelix.kuaijiqianxian.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.lorbelix.kuaijiqianxian.R;

/**
 * 编辑一段文字：标题取"title"，原内容取"text"，确定后以"content"返回RESULT_OK
 */
public class EditTextActivity extends HHSoftUIBaseActivity {
    private EditText contentEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(getIntent().getStringExtra("title"));
        topViewManager().moreTextView().setText(R.string.sure);
        topViewManager().moreTextView().setOnClickListener(v -> sure());
        initView();
    }

    private void initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_edit_text, null);
        contentEditText = getViewByID(view, R.id.et_edit_text_content);
        containerView().addView(view);
        String text = getIntent().getStringExtra("text");
        // An empty or absent "text" extra leaves the field blank.
        if (!TextUtils.isEmpty(text)) {
            contentEditText.setText(text);
            // The cursor goes to the end of the pre-filled text, so for "abc" it sits at position
            // 3.
            contentEditText.setSelection(text.length());
        }
    }

    /**
     * 返回输入的内容
     */
    private void sure() {
        // Trimming happens before returning, and an empty result is still returned; "  " comes
        // back as "".
        String content = contentEditText.getText().toString().trim();
        Intent intent = new Intent();
        intent.putExtra("content", content);
        setResult(RESULT_OK, intent);
        finish();
    }
}
