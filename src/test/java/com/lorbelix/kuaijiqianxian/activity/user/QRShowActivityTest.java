/*
 * Signs a user up, sets their nickname on the server through the data manager, then opens the QR
 * screen and checks the name and ID labels. It reads the drawn code back into pixels, decodes it
 * with ZXing and compares the text with a deep link built from Base64 fields wrapped in URL
 * encoding. Last, it taps save and takes the written file's path from the toast, which must end in
 * the nickname, the user ID and "_qrcode.jpg" and point to a non-empty file.
 */
package com.lorbelix.kuaijiqianxian.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.datamanager.UserDataManager;
import com.lorbelix.kuaijiqianxian.model.UserInfo;
import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftEncodeUtils;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * My QR business card — it shows my name and ID and a code that names me; save writes it to the album folder.
 */
public class QRShowActivityTest extends SettingsScreenTest {

    @Test
    public void showsMyCardWithACodeThatNamesMeAndSavesIt() throws Exception {
        UserInfo me = logIn("13700000201", "pwd");
        AtomicReference<HHSoftBaseResponse<String>> named = new AtomicReference<>();
        // The nickname is set before the screen is built, so the screen's own profile load already
        // returns "王会计" and the labels and file name can be checked against it.
        UserDataManager.editUserData(me.getUserID(), "3", "王会计", "", "", (call, r) -> named.set(r), FAIL);
        assertEquals(100, await(named).code);

        QRShowActivity activity = Robolectric.buildActivity(QRShowActivity.class).setup().get();
        ImageView code = activity.findViewById(R.id.iv_show_qr_code);
        // The code image is set after the screen is built, so reading the drawable straight away
        // could give null and fail the cast below.
        until(() -> code.getDrawable() != null);
        assertEquals("王会计", ((TextView) activity.findViewById(R.id.tv_show_qr_code_name)).getText().toString());
        assertEquals(activity.getString(R.string.user_ID, me.getAccountIDNum()),
                ((TextView) activity.findViewById(R.id.tv_show_qr_code_ID)).getText().toString());

        Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
        // RGBLuminanceSource takes packed ARGB ints row after row, so the buffer holds width ×
        // height values and the stride passed to getPixels equals the width.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        // For example, type is Base64 of "user" and values is Base64 of the user ID; the whole
        // JSON is then URL-encoded into the q parameter.
        String payload = "{\"type\":\"" + HHSoftEncodeUtils.encodeBase64("user") + "\",\"values\":\""
                + HHSoftEncodeUtils.encodeBase64(me.getUserID()) + "\"}";
        assertEquals("kuaijiqianxian://qrcode/user?q=" + HHSoftEncodeUtils.encodeURL(payload), text);

        activity.findViewById(R.id.tv_show_qr_code_save).performClick();
        String toast = String.valueOf(ShadowToast.getTextOfLatestToast());
        // The path starts at the first '/' in the toast, so the have_save text before the path
        // must hold no slash or the cut lands too early.
        String path = toast.substring(toast.indexOf('/'));
        assertEquals(activity.getString(R.string.have_save, path), toast);
        assertTrue(path.endsWith("王会计_" + me.getUserID() + "_qrcode.jpg") && new File(path).length() > 0);
    }
}
