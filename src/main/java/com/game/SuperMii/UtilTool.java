/*
 * Stateless static helpers. They read a stream fully into bytes, map the screen density to a scale
 * factor, build time-stamped transaction ids, and encode a bitmap as PNG bytes.
 */
package com.game.SuperMii;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UtilTool {

    /**
     * 使用字节缓冲区把资源一块一块的读取
     */
    public static final  byte[] inputToByte(InputStream in) throws IOException{
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[100];
        while(true){
            // The loop reads in 100-byte chunks and ends when read returns -1 at end of stream, or
            // any count of zero or less. The stream is left open for the caller.
            int readLen = in.read(buffer, 0, 100);
            if(readLen<=0){
                break;
            }
            out.write(buffer, 0, readLen);
        }
        return out.toByteArray();
    }

    //获取当前dpi倍率
    public static double getDPIMult(Activity context){
        double DENSITY_MEDIUM = 1.0f;
        double DENSITY_LOW=0.75f;
        double DENSITY_HIGH=1.5f;
        double DENSITY_XHIGH=2f;
        double DENSITY_XXHIGH=3f;
        double DENSITY_XXXHIGH=4f;

        DisplayMetrics dm  = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        double DPIMultiple = DENSITY_MEDIUM;

        // densityDpi is bucketed upward: up to 120 gives 0.75, up to 160 gives 1.0, up to 240
        // gives 1.5, up to 320 gives 2, up to 480 gives 3, and anything above gives 4. For
        // example, 420 dpi gives 3.0 and 560 dpi gives 4.0.
        if (dm.densityDpi <= DisplayMetrics.DENSITY_LOW) {
            DPIMultiple = DENSITY_LOW;

        } else if (dm.densityDpi <= DisplayMetrics.DENSITY_MEDIUM) {
            DPIMultiple = DENSITY_MEDIUM;

        } else if (dm.densityDpi <= DisplayMetrics.DENSITY_HIGH) {
            DPIMultiple = DENSITY_HIGH;

        } else if (dm.densityDpi <= DisplayMetrics.DENSITY_XHIGH) {
            DPIMultiple = DENSITY_XHIGH;

        }else if(dm.densityDpi <= DisplayMetrics.DENSITY_XXHIGH){
            DPIMultiple=DENSITY_XXHIGH;
        }else{
            DPIMultiple=DENSITY_XXXHIGH;
        }

        return DPIMultiple;
    }

    public static String buildTransaction(final String type) {
        // A null type gives just the millisecond digits. "img" gives "img" followed by those
        // digits.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) :
                type + System.currentTimeMillis();
    }

    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 is ignored.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // The bitmap is recycled only after compress has written its bytes, so a caller passing
        // true must not use bmp afterwards.
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect, and any exception here is only
            // printed.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

}
