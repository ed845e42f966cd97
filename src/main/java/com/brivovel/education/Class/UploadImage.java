/*
 * An activity calls pick, gets the result in onActivityResult and passes it to picked. picked
 * checks the request code, reads and decodes the image, and returns its bytes. Those bytes go to
 * request when the user publishes. Nothing is kept between calls.
 */
package com.brivovel.education.Class;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brivovel.education.config.Config;
import com.brivovel.education.dataService.FastJsonRequest;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Picks an image from the device and builds the request that sends it to Config.API.upload_URL.
 * The server answers with the stored image's URL in "data".
 */
public class UploadImage {

    /**
     * The request code that picked checks, so results meant for other requests are ignored.
     */
    public static final int PICK_IMAGE = 100;

    public static void pick(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, PICK_IMAGE);
    }

    /**
     * Shows the image picked for PICK_IMAGE in view and returns its bytes, or null when nothing was
     * picked or it cannot be read.
     */
    public static byte[] picked(Activity activity, int requestCode, int resultCode, Intent data, ImageView view) {
        if (requestCode != PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return null;
        }
        byte[] bytes = null;
        try (InputStream in = activity.getContentResolver().openInputStream(data.getData())) {
            if (in != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                // Copies the stream in 8 KB chunks until the end of the stream, so the length need
                // not be known in advance.
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                bytes = out.toByteArray();
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
        // Decoding checks that the bytes really are an image. Only bytes that decode are returned,
        // but it is the raw bytes, not the bitmap, that get uploaded.
        Bitmap bitmap = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            Toast.makeText(activity, "图片读取失败", Toast.LENGTH_SHORT).show();
            return null;
        }
        view.setImageBitmap(bitmap);
        return bytes;
    }

    public static Request<JSONObject> request(Context context, byte[] image) {
        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(context, Config.API.upload_URL), RequestMethod.POST);
        // The extension follows the content. Bytes starting with the PNG signature give
        // "<millis>.png"; anything else, JPEG or not, gives "<millis>.jpg".
        boolean png = image.length > 3 && image[0] == (byte) 0x89 && image[1] == 'P' && image[2] == 'N' && image[3] == 'G';
        // NO_WRAP keeps the Base64 text on a single line.
        request.add("file", Base64.encodeToString(image, Base64.NO_WRAP));
        request.add("fileName", System.currentTimeMillis() + (png ? ".png" : ".jpg"));
        return request;
    }
}
