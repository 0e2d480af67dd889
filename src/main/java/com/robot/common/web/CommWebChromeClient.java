/*
 * Connects a WebView to its hosting Activity: page console output goes to Logger, pop-up windows
 * become new CommWebActivity screens, JavaScript alerts become native dialogs, and file inputs are
 * served by the camera or a file picker. A file request first stores the page's callback in
 * uploadMessageAboveL or uploadMessage. It then either starts the camera directly or shows a
 * camera-or-file dialog. Both are launched with startActivityForResult using the request codes
 * below, so their results arrive at the Activity, which can reach the pending callback and
 * cameraImageFile through the getters. A cancelled dialog, a refused camera permission or a
 * missing camera app ends in cancelUpload, which answers the callback with null and clears both
 * fields.
 */
package com.robot.common.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.orhanobut.logger.Logger;

import com.robot.common.frame.AppConstants;
import com.robot.common.utils.FileProviderUtils;

import java.io.File;

public class CommWebChromeClient extends WebChromeClient {
    /**
     * Request codes for startActivityForResult, so the camera and picker results come back to the
     * Activity's onActivityResult as 1 and 2.
     */
    public final static int REQUEST_CAPTURE_IMAGE = 1;
    public final static int REQUEST_FILE_CHOOSER = 2;
    /**
     * Passed to requestPermissions, so the camera grant arrives in the Activity's
     * onRequestPermissionsResult under this code.
     */
    public final static int REQUEST_CAMERA_PERMISSION = 20;
    private ValueCallback<Uri> uploadMessage;// 5.0以下用这个
    private ValueCallback<Uri[]> uploadMessageAboveL;// 5.0以上用这个
    private Activity activity;
    /**
     * Destination of the most recent camera capture, replaced on every openCamera call and exposed
     * through getCameraImageFile.
     */
    private File cameraImageFile;

    public CommWebChromeClient(@NonNull Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.DEBUG) {
            Logger.d(String.format("%s -- From line %s of %s",
                    consoleMessage.message(), consoleMessage.lineNumber(), consoleMessage.sourceId()));
        } else if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.LOG
                || consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.TIP) {
            Logger.i(String.format("%s -- From line %s of %s",
                    consoleMessage.message(), consoleMessage.lineNumber(), consoleMessage.sourceId()));
        } else if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.WARNING) {
            Logger.w(String.format("%s -- From line %s of %s",
                    consoleMessage.message(), consoleMessage.lineNumber(), consoleMessage.sourceId()));
        } else if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
            Logger.e(String.format("%s -- From line %s of %s",
                    consoleMessage.message(), consoleMessage.lineNumber(), consoleMessage.sourceId()));
        }
        return true;
    }

    /**
     * The child CommonWebView gets its own chrome client, and its WebViewClient never loads
     * anything. Each URL it is asked to open is reopened in a new CommWebActivity, and returning
     * true blocks the load in the child. The child must be put in the transport before
     * sendToTarget hands it back to the opening page. Returning true tells WebView that a window
     * was supplied.
     */
    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        WebView newView = new CommonWebView(activity);
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        newView.setWebChromeClient(new CommWebChromeClient(activity));
        newView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Open links from the new window in a separate web page
                if (activity != null) {
                    Intent intent = new Intent(activity, CommWebActivity.class);
                    intent.putExtra(AppConstants.EXTRA_URL, url);
                    activity.startActivity(intent);
                }
                return true;
            }
        });
        transport.setWebView(newView);
        resultMsg.sendToTarget();
        return true;
    }

    /**
     * The page's script stays paused until result.confirm or result.cancel is called, so both the
     * button and a back press resolve it. Returning false when there is no Activity leaves the
     * alert to WebView's default handling.
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        if (activity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(message).setPositiveButton("", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            }).setOnCancelListener(dialog -> result.cancel()).setCancelable(true).create().show();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }

    //Android 5.0+
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // Returning true below commits this client to answering filePathCallback. A callback that
        // is never answered stops the page's file input from opening again. Capture mode goes
        // straight to the camera only when external storage is mounted; otherwise the user gets
        // the camera-or-file dialog.
        super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        uploadMessageAboveL = filePathCallback;
        if (fileChooserParams.isCaptureEnabled() && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            openCamera();
        } else {
            String[] types = fileChooserParams.getAcceptTypes();
            String type = null;
            if (types != null && types.length > 0) {
                type = types[0];
            }
            openChooserDialog(type);
        }
        return true;
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback) {
        openChooser(valueCallback, null);
    }


    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
        openChooser(valueCallback, acceptType);
    }

    /**
     * The callback is stored before the dialog opens, so either dialog outcome can answer it.
     */
    private void openChooser(ValueCallback<Uri> valueCallback, String acceptType) {
        uploadMessage = valueCallback;
        openChooserDialog(acceptType);
    }

    /**
     * Picking an item dismisses the dialog without firing onCancel, so cancelUpload runs only when
     * the dialog is cancelled, for example by back. Item 0 opens the camera; any other index opens
     * the file picker with acceptType.
     */
    private void openChooserDialog(final String acceptType) {
        try {
            String[] choices = new String[]{"", ""};
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            Dialog dialog = builder.setItems(choices, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // First item takes a photo, the other picks a file
                    if (which == 0) {
                        openCamera();
                    } else {
                        startFileIntent(acceptType);
                    }
                }
            }).create();
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    cancelUpload();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Without camera permission, this attempt is abandoned after the request. With permission, it
     * creates the capture file under AppConstants.TEMP_DIR, named from the current time in
     * milliseconds plus .jpg. It then asks a camera app, through EXTRA_OUTPUT, to write the photo
     * to that file's Uri.
     */
    private void openCamera() {
        try {
            if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{android.Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
                // 未授权时本次不拍照，页面的选择按取消作答，授权后可再选
                cancelUpload();
                return;
            }
            String fileName = System.currentTimeMillis() + "" + ".jpg";
            File file = new File(AppConstants.TEMP_DIR);
            // mkdirs also creates any missing parent directories.
            if (!file.exists()) {
                file.mkdirs();
            }
            cameraImageFile = new File(file, fileName);
            Uri imageUri = FileProviderUtils.fileToUri(cameraImageFile);
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            captureIntent.putExtra("return-data", false);
            captureIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            captureIntent.putExtra("noFaceDetection", true);
            // With no app able to handle the capture, startActivityForResult would throw, so the
            // page is answered with null instead.
            if (captureIntent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivityForResult(captureIntent, REQUEST_CAPTURE_IMAGE);
            } else {
                cancelUpload();
            }
        } catch (Exception e) {
            e.printStackTrace();
            cancelUpload();
        }
    }

    /**
     * Answers whichever callbacks are pending with null, meaning nothing was chosen. Both fields
     * are then cleared so no callback is answered twice.
     */
    private void cancelUpload() {
        if (uploadMessageAboveL != null) {
            uploadMessageAboveL.onReceiveValue(null);
        }
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(null);
        }
        uploadMessage = null;
        uploadMessageAboveL = null;
    }

    /**
     * ACTION_GET_CONTENT with CATEGORY_OPENABLE limits results to content that can be opened as a
     * stream. createChooser always shows an app picker, and the result returns under
     * REQUEST_FILE_CHOOSER.
     */
    private void startFileIntent(String acceptType) {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            if (TextUtils.isEmpty(acceptType)) {
                acceptType = "*/*";
            }
            intent.setType(acceptType);
            activity.startActivityForResult(
                    Intent.createChooser(intent, "File Chooser"), REQUEST_FILE_CHOOSER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The pending callback, or null when no chooser is open or cancelUpload has already answered
     * it.
     */
    public ValueCallback<Uri[]> getUploadMessageAboveL() {
        return uploadMessageAboveL;
    }

    public void setUploadMessageAboveL(ValueCallback<Uri[]> uploadMessageAboveL) {
        this.uploadMessageAboveL = uploadMessageAboveL;
    }

    public ValueCallback<Uri> getUploadMessage() {
        return uploadMessage;
    }

    public void setUploadMessage(ValueCallback<Uri> uploadMessage) {
        this.uploadMessage = uploadMessage;
    }

    public File getCameraImageFile() {
        return cameraImageFile;
    }

    public void setCameraImageFile(File cameraImageFile) {
        this.cameraImageFile = cameraImageFile;
    }
}
