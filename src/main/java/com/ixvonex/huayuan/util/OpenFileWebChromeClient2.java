/*
 * Bridges a page's file input to a system chooser that offers gallery images plus a camera
 * capture, then hands the chosen URI back to the page. The hosting activity must forward its
 * onActivityResult here and use request code 1 for nothing else, because the pending callback is
 * answered only there or when a newer chooser request replaces it.
 */
package com.ixvonex.huayuan.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.io.File;

/**
 * 类描述      ： 网页中 input type=file 的选择：相册或相机，结果由 onActivityResult 交回网页
 */
public class OpenFileWebChromeClient2 extends WebChromeClient {
    public static final int REQUEST_FILE_PICKER = 1;
    private final Activity activity;
    private ValueCallback<Uri[]> filePathCallback;
    private Uri cameraUri;

    public OpenFileWebChromeClient2(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        // Answers any earlier unanswered callback with null before replacing it, so that page is
        // not left waiting.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = callback;
        // The camera writes to this file, and its URI is kept because the result is taken to be
        // this photo whenever the returned intent carries no data URI.
        File photo = new File(Environment.getExternalStorageDirectory(), "web_" + System.currentTimeMillis() + ".jpg");
        cameraUri = Uri.fromFile(photo);
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
        gallery.addCategory(Intent.CATEGORY_OPENABLE);
        gallery.setType("image/*");
        Intent chooser = Intent.createChooser(gallery, "选择图片");
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        activity.startActivityForResult(chooser, REQUEST_FILE_PICKER);
        // Returning true tells WebView that this client will answer the callback.
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FILE_PICKER || filePathCallback == null) {
            return;
        }
        Uri[] result = null;
        if (resultCode == Activity.RESULT_OK) {
            // With no data URI the camera photo is returned; a cancelled pick sends null.
            result = new Uri[]{data != null && data.getData() != null ? data.getData() : cameraUri};
        }
        filePathCallback.onReceiveValue(result);
        filePathCallback = null;
    }
}
