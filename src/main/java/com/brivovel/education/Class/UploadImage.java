package com.brivovel.education.Class;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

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

    public static final int PICK_IMAGE = 100;

    public static void pick(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, PICK_IMAGE);
    }

    /**
     * Returns the bytes behind the picked uri, or null when they cannot be read.
     */
    public static byte[] read(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Request<JSONObject> request(Context context, byte[] image) {
        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(context, Config.API.upload_URL), RequestMethod.POST);
        boolean png = image.length > 3 && image[0] == (byte) 0x89 && image[1] == 'P' && image[2] == 'N' && image[3] == 'G';
        request.add("file", Base64.encodeToString(image, Base64.NO_WRAP));
        request.add("fileName", System.currentTimeMillis() + (png ? ".png" : ".jpg"));
        return request;
    }
}
