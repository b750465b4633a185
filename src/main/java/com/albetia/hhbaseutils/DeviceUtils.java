/*
 * Static helpers that read device build info, storage state and heap figures from Runtime, list
 * images from the external MediaStore table as ImageInfo objects, launch the camera and show or
 * hide the soft keyboard. Both image queries use the same projection and sort newest first by date
 * added. Both skip any path that ImageUtils rejects or that contains ".gif", then close the cursor
 * before returning. No state is kept between calls, and each memory getter reads the current
 * Runtime figures at the moment it is called.
 */
package com.albetia.hhbaseutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.albetia.hhbaseutils.model.ImageInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备信息工具类
 */
public class DeviceUtils {


    // 根据资源名称和资源类型获取资源的id
    public static int getResourceId(Context context, String resourceName, String resourceType) {
        // The resource is named by one fully qualified "package:type/name" string, with the type
        // and package arguments left null; for example, name "icon" and type "drawable" in package
        // a.b become "a.b:drawable/icon", and getIdentifier returns 0 when no such resource
        // exists.
        return context.getResources().getIdentifier(context.getPackageName() + ":" + resourceType + "/"
                + resourceName, null, null);
    }


    public static String getDeviceModel() {
        return Build.MODEL;
    }


    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * Only the exact MEDIA_MOUNTED state counts, so storage mounted read-only (a different state
     * value) is reported as not mounted.
     */
    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }


    /**
     * 查询指定文件夹中的图片（不含gif）
     */
    public static List<ImageInfo> queryImagesInBucket(Context context, String bucketName) {
        // The bucket name is bound through the ? placeholder, so it is matched as an exact value
        // rather than spliced into the SQL text.
        String selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?";
        String[] selectionArgs = new String[]{bucketName};

        // Rows come back newest first because of the DATE_ADDED desc order, and the result list
        // keeps that order since filtered rows are only skipped, never reordered.
        Cursor imsgesCursor = context.getContentResolver()
                .query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{
                                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,    // 即所属文件夹名标识
                                MediaStore.Images.Media.SIZE,                   // 文件大小
                                MediaStore.Images.Media.ORIENTATION,            // 方向
                                MediaStore.Images.Media.DISPLAY_NAME,           // 文件名
                                MediaStore.Images.Media.DATE_ADDED,             // 入库时间
                                MediaStore.Images.Media.DATA,                   // 文件绝对路径
                                MediaStore.Images.Media.WIDTH,                  // 宽度
                                MediaStore.Images.Media.HEIGHT},               // 高度
                        selection, selectionArgs,
                        MediaStore.Images.Media.DATE_ADDED + " desc");

        List<ImageInfo> imageList = new ArrayList<>();


        // With no rows the loop is skipped and an empty list is returned, not null.
        if (imsgesCursor.getCount() > 0) {

            while (imsgesCursor.moveToNext()) {

                String imagePath = imsgesCursor.getString(imsgesCursor.getColumnIndex(MediaStore.Images.Media.DATA));

                // The ".gif" test is case-sensitive and looks at the whole path, so a folder named
                // like "x.gif" also excludes its images, while ".GIF" files pass through.
                if (!ImageUtils.isValidImage(imagePath) || imagePath.contains(".gif"))
                {

                    continue;
                }

                ImageInfo imageInfo = new ImageInfo();
                imageInfo.setDateAdded(imsgesCursor.getLong(imsgesCursor.getColumnIndex(
                        MediaStore.Images.Media.DATE_ADDED)));
                imageInfo.setBucketName(imsgesCursor.getString(imsgesCursor.getColumnIndex(
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME)));
                imageInfo.setDisplayName(imsgesCursor.getString(imsgesCursor.getColumnIndex(
                        MediaStore.Images.Media.DISPLAY_NAME)));
                imageInfo.setPath(imagePath);
                imageInfo.setOrientation(imsgesCursor.getInt(imsgesCursor.getColumnIndex(
                        MediaStore.Images.Media.ORIENTATION)));
                imageInfo.setSize(imsgesCursor.getInt(imsgesCursor.getColumnIndex(
                        MediaStore.Images.Media.SIZE)));
                imageInfo.setWidth(imsgesCursor.getInt(imsgesCursor.getColumnIndex(
                        MediaStore.Images.Media.WIDTH)));
                imageInfo.setHeight(imsgesCursor.getInt(imsgesCursor.getColumnIndex(
                        MediaStore.Images.Media.HEIGHT)));
                imageList.add(imageInfo);


            }
        }
        // All row values have been copied into ImageInfo objects by this point, so the returned
        // list does not depend on the cursor after it is closed.
        imsgesCursor.close();


        return imageList;
    }


    /**
     * Same row mapping and filtering as queryImagesInBucket, but with no selection, so every image
     * in the external table is listed, newest first.
     */
    public static List<ImageInfo> queryAllImages(Context context) {

        Cursor imsgesCursor = context.getContentResolver()
                .query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{
                                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,    // 即所属文件夹名标识
                                MediaStore.Images.Media.SIZE,                   // 文件大小
                                MediaStore.Images.Media.ORIENTATION,            // 方向
                                MediaStore.Images.Media.DISPLAY_NAME,           // 文件名
                                MediaStore.Images.Media.DATE_ADDED,             // 入库时间
                                MediaStore.Images.Media.DATA,                   // 文件绝对路径
                                MediaStore.Images.Media.WIDTH,                  // 宽度
                                MediaStore.Images.Media.HEIGHT},               // 高度
                        null, null,
                        MediaStore.Images.Media.DATE_ADDED + " desc");

        List<ImageInfo> imageList = new ArrayList<>();


        if (imsgesCursor.getCount() > 0) {

            while (imsgesCursor.moveToNext()) {

                String imagePath = imsgesCursor.getString(imsgesCursor.getColumnIndex(MediaStore.Images.Media.DATA));

                if (!ImageUtils.isValidImage(imagePath) || imagePath.contains(".gif"))
                {

                    continue;
                }

                ImageInfo imageInfo = new ImageInfo();
                imageInfo.setDateAdded(imsgesCursor.getLong(imsgesCursor.getColumnIndex(
                        MediaStore.Images.Media.DATE_ADDED)));
                imageInfo.setBucketName(imsgesCursor.getString(imsgesCursor.getColumnIndex(
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME)));
                imageInfo.setDisplayName(imsgesCursor.getString(imsgesCursor.getColumnIndex(
                        MediaStore.Images.Media.DISPLAY_NAME)));
                imageInfo.setPath(imagePath);
                imageInfo.setOrientation(imsgesCursor.getInt(imsgesCursor.getColumnIndex(
                        MediaStore.Images.Media.ORIENTATION)));
                imageInfo.setSize(imsgesCursor.getInt(imsgesCursor.getColumnIndex(
                        MediaStore.Images.Media.SIZE)));
                imageInfo.setWidth(imsgesCursor.getInt(imsgesCursor.getColumnIndex(
                        MediaStore.Images.Media.WIDTH)));
                imageInfo.setHeight(imsgesCursor.getInt(imsgesCursor.getColumnIndex(
                        MediaStore.Images.Media.HEIGHT)));
                imageList.add(imageInfo);


            }
        }
        imsgesCursor.close();


        return imageList;
    }

    public static long getTotalMemory() {
        Runtime r = Runtime.getRuntime();
        return r.totalMemory();
    }

    public static long getMaxMemory() {
        Runtime r = Runtime.getRuntime();
        return r.maxMemory();
    }

    public static long getUsedMemory() {
        // Derived from two separate Runtime reads: for example, a total of 64 MB with 24 MB free
        // gives 40 MB in use. The two figures are not one snapshot, so the result is approximate.
        return (getTotalMemory() - getFreeMemory());
    }

    public static long getFreeMemory() {
        Runtime r = Runtime.getRuntime();
        return r.freeMemory();
    }

    /**
     * The camera is started with request code 1000, which the caller must match in
     * onActivityResult. When path is empty, no EXTRA_OUTPUT file is requested.
     */
    public static void startCamera(Activity activity, String  path) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (!TextUtils.isEmpty(path)) {
            File imgFile = new File(path);

            Uri imageUri;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                imageUri = Uri.fromFile(imgFile);
            } else {
                String authority = activity.getPackageName() + ".fileprovider";
                imageUri = FileProvider.getUriForFile(activity, authority, imgFile);
            }

            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        }

        activity.startActivityForResult(intent, 1000);
    }

    public static void toggleKeyboard(Context pContext) {
        InputMethodManager imm = (InputMethodManager) pContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard: it shows the keyboard if hidden and hides it if
        // shown. HIDE_NOT_ALWAYS leaves a keyboard that was forced open in place. Nothing happens
        // unless the manager reports itself active.
        if (imm.isActive()) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * pView must be attached to the window that owns the keyboard, because its window token
     * selects which window's input is hidden.
     */
    public static void hideKeyboard(Context pContext, View pView) {
        InputMethodManager imm = (InputMethodManager) pContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(pView.getWindowToken(), 0);
    }
}
