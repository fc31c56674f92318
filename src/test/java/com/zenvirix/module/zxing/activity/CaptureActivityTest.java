/*
 * Tests the CaptureActivity path that reads a code from a picked picture, under Robolectric.
 * pick() opens the screen, taps the choose button and answers the started chooser with a file Uri,
 * as a gallery would. One test draws a real QR code with ZXing for a user's card and expects that
 * user's profile to open. The other gives a plain picture and expects the failure toast. Native
 * graphics mode makes the written pixels really decode.
 */
package com.zenvirix.module.zxing.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.SocialTest;
import com.lorbelix.kuaijiqianxian.activity.contacts.UserFriendInfoActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftEncodeUtils;
import com.zenvirix.module.zxing.utils.QRUtils;

import java.awt.image.BufferedImage;
import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * Scanning reads a QR code from a picked picture: the app's user code opens the profile, a picture
 * without a code is refused.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureActivityTest extends SocialTest {

    private static CaptureActivity pick(File picture) {
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        activity.findViewById(R.id.tv_capture_choose).performClick();
        // The chooser intent is kept so the result can be routed back to it.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        return activity;
    }

    /**
     * The code carries user ID 42, which must arrive as puserID of the profile screen.
     */
    @Test
    public void userCodeOpensTheProfile() throws WriterException {
        // The content QRShowActivity puts on a user's card.
        String json = "{\"type\":\"" + HHSoftEncodeUtils.encodeBase64("user") + "\",\"values\":\"" + HHSoftEncodeUtils.encodeBase64("42") + "\"}";
        String content = QRUtils.createQrCodeUrl("user", "q=" + HHSoftEncodeUtils.encodeURL(json));
        // Encodes the URL into a 300 by 300 module matrix.
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage code = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 300 * 300; i++) {
            // Pixel i maps to x = i % 300 and y = i / 300, e.g. i = 301 gives (1, 1); set modules
            // are black and the rest white.
            code.setRGB(i % 300, i / 300, matrix.get(i % 300, i / 300) ? 0 : 0xffffff);
        }
        CaptureActivity activity = pick(write(code, "code.png"));
        until(activity::isFinishing);
        assertEquals("42", started(activity, UserFriendInfoActivity.class).getStringExtra("puserID"));
    }

    @Test
    public void pictureWithoutCodeIsRefused() {
        // A plain one-colour picture holds no code.
        pick(image("plain.png", 64, 0x44aa44));
        // The refusal shows as a toast, so the test waits for that text.
        until(() -> string(R.string.capture_failed).equals(toast()));
    }
}
