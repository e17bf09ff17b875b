/*
 * Builds a camera preview frame by hand, with a QR code painted where the screen's scan box sits.
 * The frame goes to ScanQrcodeAct through the shadow camera's preview callback. The test checks
 * that the scan opens the scale search with the model number carried in the code. Reading the
 * private mCamera field by reflection gives the camera to feed and its preview size.
 */
package com.milaRio.activity.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.milaRio.R;
import com.milaRio.activity.weight.TestUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScanQrcodeTest {

    /** The camera sees the QR code on the scale's box: the model is looked up and the scale search opens. */
    @Test
    public void scansModelFromQrCode() throws Exception {
        TestUser.signIn("13800000051", 170f, 1, "19910909");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // A back-facing camera at index 0 gives the activity a camera to open during setup.
        ShadowCamera.addCameraInfo(0, info);
        ScanQrcodeAct scan = Robolectric.buildActivity(ScanQrcodeAct.class, new Intent(app, ScanQrcodeAct.class)).setup().get();
        // mCamera is private, so reflection is the only way to reach the camera the activity
        // opened.
        Field f = ScanQrcodeAct.class.getDeclaredField("mCamera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(scan);
        Camera.Size size = camera.getParameters().getPreviewSize();

        // the portrait picture (landscape height x width) with the code in the middle of the scan box
        int pw = size.height, ph = size.width;
        View crop = scan.findViewById(R.id.capture_crop_view), container = scan.findViewById(R.id.capture_container2);
        int[] at = new int[2];
        crop.getLocationInWindow(at);
        // View coordinates scale to picture pixels by pw over the container width, multiplying
        // before dividing to keep integer precision; a box centre at x 540 in a 1080-wide
        // container with pw 480 gives cx 540*480/1080 = 240.
        int cx = (at[0] + crop.getWidth() / 2) * pw / container.getWidth();
        int cy = (at[1] + crop.getHeight() / 2) * ph / container.getHeight();
        // Three quarters of the box's smaller side keeps the whole code inside the scan box with a
        // margin.
        int side = Math.min(crop.getWidth() * pw / container.getWidth(), crop.getHeight() * ph / container.getHeight()) * 3 / 4;
        BitMatrix qr = new QRCodeWriter().encode("https://qr.health-app.example/scale?model=505&nation=1&lan=1", BarcodeFormat.QR_CODE, side, side);
        // Sized for the NV21 preview layout: width*height luminance bytes, then half as many
        // chroma bytes; filling with 255 makes the luminance plane white.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        // Portrait pixel (col, row) sits at landscape x = row, y = pw-1-col; with a 640x480
        // preview, pw is 480, so portrait (0, 0) maps to index 0 + 479*640.
        for (int row = 0; row < ph; row++) {
            for (int col = 0; col < pw; col++) {
                int qx = col - (cx - side / 2), qy = row - (cy - side / 2);
                if (qx >= 0 && qy >= 0 && qx < side && qy < side && qr.get(qx, qy)) {
                    // the camera delivers landscape frames, which the screen turns 90 degrees clockwise
                    frame[row + (pw - 1 - col) * size.width] = 0;
                }
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        TestUser.waitFor("the scale search", () -> shadowOf(scan).peekNextStartedActivity() != null);
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(HandDiscernDeviceAct.class.getName(), next.getComponent().getClassName());
        // 505 is the model parameter in the encoded text, passed on as deviceId.
        assertEquals(505, next.getIntExtra("deviceId", 0));
    }
}
