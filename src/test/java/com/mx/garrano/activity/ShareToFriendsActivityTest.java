/*
 * Tests that ShareToFriendsActivity shows a QR code of a link built from HTTP_HOST_BS and the
 * saved ORGID. The activity caches the code as a JPEG under a fixed name and reuses that file when
 * it already exists. decode reads the file back with the ZXing reader, so the tests check the
 * encoded text and not only that an image is shown. Robolectric resets preferences for each test,
 * so setUp stores ORGID "42" every time.
 */
package com.mx.garrano.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mx.garrano.R;
import com.mx.garrano.StudyApplication;
import com.mx.garrano.utils.PreferencesUtils;
import com.mx.garrano.utils.QRCodeUtils;
import com.mx.garrano.view.Loading;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareToFriendsActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Read when the test instance is made, so it uses HTTP_HOST_BS as it is at that moment. orgid
     * 42 matches the ORGID stored in setUp.
     */
    private final String link = StudyApplication.HTTP_HOST_BS + "/web/app.action?orgid=42";
    private File qrFile;

    @Before
    public void setUp() {
        PreferencesUtils.putSharePre(context, "ORGID", "42");
        // The activity is expected to read and write exactly this file in its private study_qrcode
        // directory.
        qrFile = new File(context.getDir("study_qrcode", Context.MODE_PRIVATE), "AV1.042qrcode_4appdownload.jpg");
    }

    private static String decode(File file) throws Exception {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // The pixels are read as ARGB ints, which is the form RGBLuminanceSource takes. decode
        // throws when no code is found, and that fails the test.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    @Test
    public void showsQrCodeOfLinkAndShares() throws Exception {
        Activity activity = Robolectric.buildActivity(ShareToFriendsActivity.class).setup().get();
        ImageView qrView = (ImageView) activity.findViewById(R.id.iv_qr_icon);
        // Polls up to 100 times at 50 ms, idling the looper so that an image set from a background
        // thread is applied.
        for (int i = 0; i < 100 && qrView.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(link, decode(qrFile));
        assertNotNull(qrView.getDrawable());
        // A Loading dialog was shown while the code was generated and must be dismissed once the
        // image is set.
        assertTrue(ShadowDialog.getLatestDialog() instanceof Loading);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        activity.findViewById(R.id.rl_share_right).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // createChooser wraps the send intent under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Only the end is checked, since message text comes before the link.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(link));
        activity.findViewById(R.id.left_back_layout).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cachedQrCodeIsShownWithoutGenerating() throws Exception {
        // Writes a code for "cached" before the activity starts, so the file already exists.
        assertTrue(QRCodeUtils.createQRImage("cached", 160, 160, null, qrFile.getPath()));
        Activity activity = Robolectric.buildActivity(ShareToFriendsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // No dialog was ever created, which shows that nothing was generated.
        assertNull(ShadowDialog.getLatestDialog());
        assertNotNull(((ImageView) activity.findViewById(R.id.iv_qr_icon)).getDrawable());
        // The file still holds "cached", so it was not overwritten with the link.
        assertEquals("cached", decode(qrFile));
    }
}
