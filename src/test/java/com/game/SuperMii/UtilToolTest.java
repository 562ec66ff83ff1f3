/*
 * Robolectric tests of UtilTool's static helpers, each building its input, making one call and
 * checking the result: stream reading, the density multiplier, transaction strings and
 * bitmap-to-PNG conversion. The activity passed to getDPIMult is inherited from GameTestBase.
 */
package com.game.SuperMii;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystem;

public class UtilToolTest extends GameTestBase {
    @Test
    public void inputToByteReadsPastItsBuffer() throws Exception {
        // 250 bytes ending in a different value, so a short or truncated read shows up in the
        // array comparison.
        byte[] data = new byte[250];
        Arrays.fill(data, (byte) 7);
        data[249] = 1;
        assertArrayEquals(data, UtilTool.inputToByte(new ByteArrayInputStream(data)));
    }

    @Test
    public void dpiMultiplierFollowsTheScreenDensity() {
        String[] densities = {"ldpi", "mdpi", "hdpi", "xhdpi", "xxhdpi", "xxxhdpi"};
        double[] multipliers = {0.75, 1.0, 1.5, 2.0, 3.0, 4.0};
        for (int i = 0; i < densities.length; i++) {
            // Each qualifier changes the configuration before the call; the expected values are
            // Android's density scales, with mdpi as 1.0.
            RuntimeEnvironment.setQualifiers(densities[i]);
            assertEquals(densities[i], multipliers[i], UtilTool.getDPIMult(activity), 0.0);
        }
    }

    @Test
    public void transactionIsTypeThenMillis() {
        // Robolectric's clock stands in for the system's in the app's code.
        long before = ShadowSystem.currentTimeMillis();
        String typed = UtilTool.buildTransaction("img");
        // With a null type the result must be bare milliseconds that parse as a long and fall
        // between the two clock readings.
        long millis = Long.parseLong(UtilTool.buildTransaction(null));
        assertTrue(typed.startsWith("img"));
        assertTrue(Long.parseLong(typed.substring(3)) >= before);
        assertTrue(millis >= before && millis <= ShadowSystem.currentTimeMillis());
    }

    @Test
    public void bitmapBecomesPngAndIsRecycledOnlyWhenAsked() {
        Bitmap kept = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
        byte[] png = UtilTool.bmpToByteArray(kept, false);
        // A PNG file starts with 0x89 then "PNG"; only these four bytes are checked.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
        assertFalse(kept.isRecycled());

        Bitmap recycled = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
        UtilTool.bmpToByteArray(recycled, true);
        assertTrue(recycled.isRecycled());
    }
}
