/*
 * Turns what the system content picker returns into LocalMedia entries backed by files. The
 * options a result needs are kept in static fields and in SharedPreferences, because the result
 * arrives later in onActivityResult, possibly in a new process that init refills.
 * obtainMultipleResult collects the returned Uris and caps their number. For each Uri, localMedia
 * copies content into the cache, picks a MIME type and, when compression is on, writes a scaled
 * and rotated JPEG through compressImage. init or create must have set appContext before a
 * selection is saved or a file is copied.
 */
package com.zenvirix.hhsoftlibrarykit.picture;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import com.zenvirix.hhsoftlibrarykit.picture.config.PictureMimeType;
import com.zenvirix.hhsoftlibrarykit.picture.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片/视频选择：通过系统选择器选择，返回结果转为本地文件
 */
public class PictureSelector {
    /** 压缩时图片长边的上限 */
    private static final int COMPRESS_MAX_SIDE = 1920;
    /**
     * JPEG quality on the 0 to 100 scale taken by Bitmap.compress.
     */
    private static final int COMPRESS_QUALITY = 80;

    /** 保存最近一次选择参数的文件，进程被回收后由init读回 */
    private static final String OPTIONS_NAME = "picture_selector";

    /** 以下为最近一次选择的参数，结果经Activity返回时使用 */
    private static Context appContext;
    /**
     * Shared by all instances; each forResult overwrites them, so the last selection's options
     * apply to whatever result is read next.
     */
    private static int chooseMode;
    private static int maxSelectNum;
    private static boolean compress;
    private static String compressSavePath;
    private static int minimumCompressSize;

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    /** 在Application中调用：系统选择器打开时进程被回收，结果仍能按最近一次选择的参数读取 */
    public static void init(Context context) {
        // Missing keys give 0, false or null, so before any saved selection there is no count cap
        // and no compression.
        appContext = context.getApplicationContext();
        SharedPreferences options = appContext.getSharedPreferences(OPTIONS_NAME, Context.MODE_PRIVATE);
        chooseMode = options.getInt("chooseMode", 0);
        maxSelectNum = options.getInt("maxSelectNum", 0);
        compress = options.getBoolean("compress", false);
        compressSavePath = options.getString("compressSavePath", null);
        minimumCompressSize = options.getInt("minimumCompressSize", 0);
    }

    /** 创建选择器 */
    public static PictureSelector create(Activity activity) {
        // Set here as well, so saveResultOptions can write preferences even if init was not
        // called.
        appContext = activity.getApplicationContext();
        return new PictureSelector(activity);
    }

    /**
     * 打开相册
     *
     * @param mimeType PictureMimeType.ofImage()或ofVideo()
     */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, mimeType);
    }

    Activity getActivity() {
        return activity;
    }

    /** 保存结果需要的参数 */
    static void saveResultOptions(int mode, int maxNum, boolean isCompress, String savePath, int minimumSize) {
        chooseMode = mode;
        maxSelectNum = maxNum;
        compress = isCompress;
        compressSavePath = savePath;
        minimumCompressSize = minimumSize;
        // commit writes synchronously, so the options are stored before the picker is started.
        appContext.getSharedPreferences(OPTIONS_NAME, Context.MODE_PRIVATE).edit().putInt("chooseMode", mode)
                .putInt("maxSelectNum", maxNum).putBoolean("compress", isCompress).putString("compressSavePath", savePath)
                .putInt("minimumCompressSize", minimumSize).commit();
    }

    /**
     * 获取选择结果，data为空或无法读取时返回空列表
     *
     * @param data onActivityResult返回的数据
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> list = new ArrayList<>();
        if (data == null) {
            return list;
        }
        List<Uri> uris = new ArrayList<>();
        // A multiple selection comes back as ClipData; getData is the fallback when no ClipData
        // Uri was found.
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                Uri uri = clipData.getItemAt(i).getUri();
                if (uri != null) {
                    uris.add(uri);
                }
            }
        }
        if (uris.isEmpty() && data.getData() != null) {
            uris.add(data.getData());
        }
        // The system picker cannot limit a multiple selection, so the extra items are dropped.
        if (maxSelectNum > 0 && uris.size() > maxSelectNum) {
            // Example: 5 items picked with maxSelectNum 3 keep the first 3.
            uris = uris.subList(0, maxSelectNum);
        }
        for (int i = 0; i < uris.size(); i++) {
            try {
                // An item that fails is logged and skipped, but i still counts it, so the file
                // names of the others stay unique.
                list.add(localMedia(uris.get(i), i));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /** 把返回的Uri转为本地文件 */
    private static LocalMedia localMedia(Uri uri, int index) throws Exception {
        String path;
        String mimeType = null;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            // A content Uri has no file path, so it is copied into the cache first.
            ContentResolver resolver = appContext.getContentResolver();
            mimeType = resolver.getType(uri);
            File dir = new File(appContext.getCacheDir(), "picture");
            dir.mkdirs();
            // Timestamp and index keep names apart within one result; displayName adds the
            // content's own name at the end.
            File file = new File(dir, System.currentTimeMillis() + "_" + index + "_" + displayName(resolver, uri));
            // try-with-resources closes both streams even when copying fails, and the exception
            // then drops this item in obtainMultipleResult.
            try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int length;
                while ((length = in.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                }
            }
            path = file.getAbsolutePath();
        } else if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            // A file Uri already carries a local path.
            path = uri.getPath();
        } else {
            // Any other scheme is kept as the Uri text.
            path = uri.toString();
        }
        if (TextUtils.isEmpty(mimeType)) {
            // Guesses from the file extension when the resolver gave no type or the Uri was not a
            // content Uri.
            mimeType = URLConnection.guessContentTypeFromName(path);
        }
        if (TextUtils.isEmpty(mimeType)) {
            // The picker was asked for this kind only.
            mimeType = chooseMode == PictureMimeType.ofVideo() ? "video/*" : "image/*";
        }
        LocalMedia media = new LocalMedia();
        media.setPath(path);
        media.setPictureType(mimeType);
        // A GIF would lose its animation as a JPEG, so it is left as it is.
        if (compress && PictureMimeType.ofImage() == PictureMimeType.isPictureType(mimeType)
                && !"image/gif".equals(mimeType)) {
            // Images under the minimum size are already small enough: their own file is the result.
            media.setCompressPath(path);
            // Example: with minimumCompressSize 100 the limit is 102400 bytes, so a 250 KB photo
            // is compressed and a 60 KB one keeps its own path; the long multiply avoids int
            // overflow.
            if (new File(path).length() > minimumCompressSize * 1024L) {
                String compressPath = compressImage(path, index);
                // On failure the original path stays as the compress path and the compressed flag
                // is left unset.
                if (compressPath != null) {
                    media.setCompressPath(compressPath);
                    media.setCompressed(true);
                }
            }
        }
        return media;
    }

    /** 获取内容的文件名 */
    private static String displayName(ContentResolver resolver, Uri uri) {
        String name = null;
        // Asks the provider for the display name; the cursor may be null or empty, and then the
        // Uri's last segment is used.
        Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
            cursor.close();
        }
        if (TextUtils.isEmpty(name)) {
            name = uri.getLastPathSegment();
        }
        // getName drops any directory part of the name, so the copy is created inside the cache
        // folder; an empty name becomes "media".
        return TextUtils.isEmpty(name) ? "media" : new File(name).getName();
    }

    /**
     * 把图片压缩为JPEG保存到压缩目录
     *
     * @return 压缩后的路径，失败时为null
     */
    private static String compressImage(String path, int index) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, only the size is read and no pixels are allocated.
            BitmapFactory.decodeFile(path, options);
            int sampleSize = 1;
            // Example: for a 4000x3000 photo, 4000 > 1920 gives 2, 2000 > 1920 gives 4, and 1000
            // fits, so it is decoded at 1000x750.
            while (Math.max(options.outWidth, options.outHeight) / sampleSize > COMPRESS_MAX_SIDE) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                return null;
            }
            // The JPEG written here has no EXIF, so the photo's rotation is applied to the pixels.
            int degree = readDegree(path);
            if (degree != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degree);
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                // createBitmap can return the same object, which must then not be recycled.
                if (rotated != bitmap) {
                    bitmap.recycle();
                    bitmap = rotated;
                }
            }
            // An empty compressSavePath falls back to the same cache folder used for copied
            // content.
            File dir = TextUtils.isEmpty(compressSavePath) ? new File(appContext.getCacheDir(), "picture") : new File(compressSavePath);
            dir.mkdirs();
            File file = new File(dir, System.currentTimeMillis() + "_" + index + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            boolean result;
            try {
                result = bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_QUALITY, out);
            } finally {
                // The stream is closed and the bitmap freed whether or not compress succeeded.
                out.close();
                bitmap.recycle();
            }
            return result ? file.getAbsolutePath() : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 读取图片旋转角度 */
    private static int readDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotations are mapped; mirrored and other values, and any error
            // reading EXIF, give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }
}
