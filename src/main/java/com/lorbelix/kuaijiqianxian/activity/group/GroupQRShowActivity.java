/*
 * Fills in a group's avatar, name and account from the GroupInfo passed as "model", then builds
 * the group's QR code on a background thread. The worker stores the bitmap in groupBitmap and
 * posts back to the UI thread. There the image is shown and the page marked SUCCESS, or the page
 * is marked FAILED with a hint when generation threw. onCreate must set groupInfo before
 * onPageLoad runs, because the worker reads the group ID from it.
 */
package com.lorbelix.kuaijiqianxian.activity.group;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftEncodeUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.module.zxing.utils.QRCodeMatrix;
import com.zenvirix.module.zxing.utils.QRUtils;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.model.GroupInfo;

/**
 * 群二维码：群头像、名称、群号和二维码，扫码后打开群资料。群信息由群设置页经"model"传入
 */
public class GroupQRShowActivity extends HHSoftUIBaseLoadActivity {
    private GroupInfo groupInfo;
    private ImageView qrImageView;
    /**
     * 在子线程生成，为null表示生成失败
     */
    private Bitmap groupBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.group_qr_code);
        groupInfo = (GroupInfo) getIntent().getSerializableExtra("model");
        View view = View.inflate(getPageContext(), R.layout.group_activity_qr_show, null);
        ImageView headImageView = getViewByID(view, R.id.iv_group_qr_head);
        TextView nameTextView = getViewByID(view, R.id.tv_group_qr_name);
        TextView accountTextView = getViewByID(view, R.id.tv_group_qr_account);
        qrImageView = getViewByID(view, R.id.iv_group_qr_code);
        containerView().addView(view);
        HHSoftImageUtils.loadRoundImage(getPageContext(), R.drawable.default_img_round, groupInfo.getGroupHead(), headImageView);
        nameTextView.setText(groupInfo.getGroupName());
        // The group account is the format argument of the user_ID string, so groups and users show
        // their IDs the same way.
        accountTextView.setText(getString(R.string.user_ID, groupInfo.getGroupAccount()));
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    @Override
    protected void onPageLoad() {
        // 内容与个人二维码同一格式：{"type":"<Base64 group>","values":"<Base64 群ID>"}
        new Thread(() -> {
            // Both values are Base64-encoded before being wrapped in quotes, and the Base64
            // alphabet has no quote characters, so the ID cannot break the JSON built by
            // concatenation.
            String typeStr = "\"type\":\"" + HHSoftEncodeUtils.encodeBase64("group") + "\",";
            String valueStr = "\"values\":\"" + HHSoftEncodeUtils.encodeBase64(groupInfo.getGroupID()) + "\"";
            // The whole JSON object is URL-encoded before it goes after "q=", so braces, quotes
            // and Base64 padding survive inside the link.
            String groupQrUrl = QRUtils.createQrCodeUrl("group", "q=" + HHSoftEncodeUtils.encodeURL("{" + typeStr + valueStr + "}"));
            try {
                // The side length is 200 dp converted to pixels for this screen, so on a density-3
                // display the code is 600 px square.
                groupBitmap = QRCodeMatrix.createQRCode(groupQrUrl, HHSoftDensityUtils.dip2px(getPageContext(), 200));
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, not only an encoding one, leaves groupBitmap null, and the
                // UI-thread check below treats null as failure.
                groupBitmap = null;
            }
            // Views and load state must only be touched on the UI thread, so the result is handed
            // over with runOnUiThread.
            runOnUiThread(() -> {
                if (groupBitmap == null) {
                    loadViewManager().changeLoadStateWithHint(HHSoftLoadStatus.FAILED, getString(R.string.create_code_failed));
                } else {
                    qrImageView.setImageBitmap(groupBitmap);
                    loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
                }
            });
        }).start();
    }
}
