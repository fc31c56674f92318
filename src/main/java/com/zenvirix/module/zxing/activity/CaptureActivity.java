/*
 * Lets the user pick one picture from the gallery, finds a QR code in it on a worker thread and,
 * back on the main thread, opens a user or group profile from the code's text. onCreate wires the
 * choose button to the picker, and onActivityResult receives the picked file's path. decode turns
 * that path into text or null, and dealResult parses the app's own URL form, starts the matching
 * screen and finishes; any other outcome ends in a toast and the page stays open.
 */
package com.zenvirix.module.zxing.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zenvirix.hhsoftlibrarykit.picture.PictureSelector;
import com.zenvirix.hhsoftlibrarykit.picture.config.PictureMimeType;
import com.zenvirix.hhsoftlibrarykit.picture.entity.LocalMedia;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftEncodeUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.module.zxing.utils.QRUtils;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.activity.contacts.UserFriendInfoActivity;
import com.lorbelix.kuaijiqianxian.activity.group.GroupInfoActivity;
import com.lorbelix.kuaijiqianxian.utils.ImageUtils;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 扫一扫：没有摄像头可用，从相册选一张二维码图片识别。识别出本应用的二维码
 * （QRUtils.createQrCodeUrl，q={"type":"Base64类型","values":"Base64编号"}）后打开对应页面并关闭：
 * user → 用户资料，group → 群资料
 */
public class CaptureActivity extends HHSoftUIBaseActivity {
    /**
     * 图片选择的请求码，与ImageUtils.pictureChoose一致
     */
    private static final int REQUEST_CODE_PICTURE = 188;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.capture_title);
        View view = View.inflate(getPageContext(), R.layout.activity_capture, null);
        // The picker is limited to images and a count of one; its answer arrives in
        // onActivityResult below.
        getViewByID(view, R.id.tv_capture_choose).setOnClickListener(v ->
                ImageUtils.pictureChoose(getPageContext(), PictureMimeType.ofImage(), 1, false));
        containerView().addView(view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes fall through with nothing done.
        if (RESULT_OK == resultCode && REQUEST_CODE_PICTURE == requestCode) {
            List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
            // An empty result list does nothing; only the first picked item is used.
            if (result.size() > 0) {
                String path = result.get(0).getPath();
                // 识别在子线程，结果回到主线程处理
                new Thread(() -> {
                    // Reading the file and searching for the code run off the main thread; only
                    // dealResult, which shows toasts and starts activities, is posted back to it.
                    String content = decode(path);
                    runOnUiThread(() -> dealResult(content));
                }).start();
            }
        }
    }

    /**
     * 识别图片中的二维码
     *
     * @return 二维码内容，没有识别到时为null
     */
    private static String decode(String path) {
        // decodeFile gives null for a missing or unreadable file, which is then reported the same
        // way as an image without a code.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One ARGB int per pixel, row by row with a stride equal to the width; a 1000×800 image
        // needs 800,000 ints.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER spends more time searching for a code; CHARACTER_SET reads byte-mode content
        // as UTF-8, the same set QRCodeMatrix encodes with.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            // HybridBinarizer thresholds the luminance before QRCodeReader looks for the code;
            // every decoding exception, including no code found, becomes null.
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            return new QRCodeReader().decode(binaryBitmap, hints).getText();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 按二维码的类型打开用户资料或群资料
     */
    private void dealResult(String content) {
        if (content == null) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.capture_failed);
            return;
        }
        // Both stay empty unless parsing succeeds, so content from another source or a failed
        // parse reaches the unknown branch below.
        String type = "";
        String values = "";
        if (content.startsWith(QRUtils.QR_CODE_URL)) {
            try {
                // The q query parameter is parsed as a JSON object whose type and values fields
                // are each Base64; optString yields empty text for a missing field, and an absent
                // or non-JSON q throws and is caught below.
                JSONObject object = new JSONObject(Uri.parse(content).getQueryParameter("q"));
                type = HHSoftEncodeUtils.decodeBase64(object.optString("type"));
                values = HHSoftEncodeUtils.decodeBase64(object.optString("values"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Intent intent;
        // Only the types user and group open a screen; values is passed on as that screen's id
        // extra.
        if ("user".equals(type)) {
            intent = new Intent(getPageContext(), UserFriendInfoActivity.class);
            intent.putExtra("puserID", values);
        } else if ("group".equals(type)) {
            intent = new Intent(getPageContext(), GroupInfoActivity.class);
            intent.putExtra("groupID", values);
        } else {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.capture_unknown);
            return;
        }
        startActivity(intent);
        // The page finishes only after a screen was started, so a failed scan leaves it open for
        // another pick.
        finish();
    }
}
