/*
 * Forwards system helpers to DeviceUtils under other names. It also turns the ImageInfo list from
 * DeviceUtils.queryAllImages into HHSystemPhotoModel objects.
 */
package com.albetia.hhbaseutils;

import android.app.Activity;
import android.content.Context;

import com.albetia.hhbaseutils.model.HHSystemPhotoModel;
import com.albetia.hhbaseutils.model.ImageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统相关工具，即DeviceUtils的另一组名字
 */
public class HHSystemUtils {

    public static int getResourceID(Context context, String resourceName, String resourceType) {
        return DeviceUtils.getResourceId(context, resourceName, resourceType);
    }

    public static boolean isSDExist() {
        return DeviceUtils.isSdCardMounted();
    }

    public static void toogleKeyboard(Context context) {
        DeviceUtils.toggleKeyboard(context);
    }

    /**
     * 拍照，照片存到savePath；结果在onActivityResult中以请求码1000返回
     */
    public static void getImageFromCamera(Activity activity, String savePath) {
        DeviceUtils.startCamera(activity, savePath);
    }

    /**
     * 系统相册中的所有图片（不含gif），按加入时间从新到旧
     */
    public static List<HHSystemPhotoModel> getSystemPhotoList(Context context) {
        List<HHSystemPhotoModel> list = new ArrayList<>();
        // Keeps the order returned by queryAllImages and makes one new model per entry, so later
        // changes to a model do not touch the ImageInfo objects.
        for (ImageInfo info : DeviceUtils.queryAllImages(context)) {
            HHSystemPhotoModel model = new HHSystemPhotoModel();
            // Copies the eight fields one by one; a field added to ImageInfo is not carried over
            // until a setter call is added here.
            model.setPath(info.getPath());
            model.setBucketName(info.getBucketName());
            model.setDisplayName(info.getDisplayName());
            model.setDateAdded(info.getDateAdded());
            model.setOrientation(info.getOrientation());
            model.setSize(info.getSize());
            model.setWidth(info.getWidth());
            model.setHeight(info.getHeight());
            list.add(model);
        }
        return list;
    }
}
