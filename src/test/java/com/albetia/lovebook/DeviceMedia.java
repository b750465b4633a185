package com.albetia.lovebook;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's media store as the app queries it (DeviceUtils for pictures, all or one folder's; the video lists,
 * which find no thumbnails): the pictures and videos a test puts in, listed newest first in the order they are kept.
 */
public class DeviceMedia extends ContentProvider {
    private static final List<File> PICTURES = new ArrayList<>();
    private static final List<File> VIDEOS = new ArrayList<>();
    /** Of each file: its size in bytes, width and height. */
    private static final Map<File, long[]> SHAPES = new HashMap<>();

    /** An empty media store for this test. */
    public static void reset() {
        PICTURES.clear();
        VIDEOS.clear();
        SHAPES.clear();
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
    }

    /** Puts a picture (a real PNG of this size) in a folder of the device, listed after those before it; returns its path. */
    public static String addPicture(String folder, String name, int width, int height) throws IOException {
        File file = new File(AppTestCase.picture(folder + "/" + name + ".png", width, height));
        PICTURES.add(file);
        SHAPES.put(file, new long[]{file.length(), width, height});
        return file.getPath();
    }

    /** Lists the picture first, as the newest. */
    public static void newest(String path) {
        File file = new File(path);
        PICTURES.remove(file);
        PICTURES.add(0, file);
    }

    /** What the media store says the picture weighs, in bytes. */
    public static void weighs(String path, long size) {
        SHAPES.get(new File(path))[0] = size;
    }

    public static int pictures() {
        return PICTURES.size();
    }

    public static String addVideo(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Movies/" + name + ".mp4");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("video " + name).getBytes());
        }
        VIDEOS.add(file);
        SHAPES.put(file, new long[]{file.length(), 40, 30});
        return file.getPath();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(projection);
        List<File> files = uri.getPath().contains("/thumbnails") ? new ArrayList<>()
                : uri.getPath().contains("/images/") ? PICTURES : VIDEOS;
        for (File file : files) {
            // the one filter the app uses: one folder's pictures
            if (selection != null && !file.getParentFile().getName().equals(args[0])) {
                continue;
            }
            long[] shape = SHAPES.get(file);
            cursor.newRow().add(BaseColumns._ID, files.indexOf(file) + 1)
                    .add(MediaStore.MediaColumns.DATA, file.getPath())
                    .add(MediaStore.MediaColumns.DISPLAY_NAME, file.getName())
                    .add(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, file.getParentFile().getName())
                    .add(MediaStore.MediaColumns.SIZE, shape[0])
                    .add(MediaStore.MediaColumns.DATE_ADDED, files.size() - files.indexOf(file))
                    .add(MediaStore.MediaColumns.ORIENTATION, 0)
                    .add(MediaStore.MediaColumns.WIDTH, shape[1])
                    .add(MediaStore.MediaColumns.HEIGHT, shape[2])
                    .add(MediaStore.MediaColumns.DURATION, 5000);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
