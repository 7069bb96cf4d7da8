/*
 * Static helpers that load, rotate, shrink, save and Base64-encode JPEG images. Loading goes
 * through decodeSampledBitmap: it reads the EXIF turn with readExifRotation, picks a sample size
 * with calculateInSampleSize against a 480x800 box, then straightens the image with rotateBitmap.
 * Shrinking repeats JPEG encoding at falling quality until a kilobyte limit is met: 60 KB in
 * encodeFileToBase64, and 100 KB in compressToSize, which compressForUpload calls last.
 * rotateBitmap, compressToSize, compressForUpload and saveBitmap recycle the Bitmap they receive
 * once it is no longer the result, so callers must keep only the returned object.
 */
package com.daltatec.health.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;

public class BitmapUtils {
    /**
     * 将图片文件压缩后编码成base64字符串
     *
     * @param filePath 文件路径
     * @return base64字符串
     */
    public static String encodeFileToBase64(String filePath) throws OutOfMemoryError {

        // Already sampled toward a 480x800 box and rotated upright per EXIF.
        Bitmap endBmp = decodeSampledBitmap(filePath);
        int quality = 80;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int maxFileSize = 60;
        int minQuality = 20;
        int decrement = 2;
        endBmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        byte[] file = baos.toByteArray();
        // Sizes are whole kilobytes by integer division, so up to 62,463 bytes (60 * 1024 + 1023)
        // still counts as 60 and passes.
        int size = file.length / 1024;
        while (size > maxFileSize) {
            quality -= decrement;
            // Quality steps 80, 78 ... 22; on reaching 20 the loop stops before re-encoding, so
            // the quality-22 bytes are kept even if still above 60 KB.
            if (quality <= minQuality) {
                break;
            }
            baos.reset();
            endBmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            file = baos.toByteArray();
            size = file.length / 1024;
        }
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Returns the larger of the rounded height and width ratios, or 1 when the image already fits;
     * outWidth and outHeight must come from a bounds-only decode. For 3264x2448 with reqWidth 480
     * and reqHeight 800, 2448/800 rounds to 3 and 3264/480 = 6.8 rounds to 7, giving 7.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                            int reqHeight) {

        final int height = options.outHeight;

        final int width = options.outWidth;

        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int heightRatio = Math.round((float) height / (float) reqHeight);

            final int widthRatio = Math.round((float) width / (float) reqWidth);

            inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;

        }

        return inSampleSize;

    }

    /**
     * Reads bounds first, picks a sample size, then decodes and rotates per EXIF. For 90 and 270
     * degrees the target box is swapped to 800x480, because width and height trade places after
     * rotation. A file that does not decode gives null.
     */
    public static Bitmap decodeSampledBitmap(String picturePath) throws OutOfMemoryError {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode allocates no pixels and returns null, but fills outWidth and
        // outHeight for the sample-size step.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picturePath, options);
        int rotateDegree = readExifRotation(picturePath);
        if (rotateDegree != 0) {
            // 180 degrees and any other value keep the unrotated 480x800 box, since those turns
            // leave width and height in place.
            if (rotateDegree == 90 || rotateDegree == 270) {
                options.inSampleSize = calculateInSampleSize(options, 800, 480);
            } else if (rotateDegree == 180) {
                options.inSampleSize = calculateInSampleSize(options, 480, 800);
            } else {
                options.inSampleSize = calculateInSampleSize(options, 480, 800);
            }
        } else {
            options.inSampleSize = calculateInSampleSize(options, 480, 800);
        }
        // Must be cleared, or the second decode would again return only bounds.
        options.inJustDecodeBounds = false;
        Bitmap orignal = BitmapFactory.decodeFile(picturePath, options);
        // rotateBitmap recycles orignal whenever it returns a distinct rotated copy.
        return orignal == null ? null : rotateBitmap(orignal, rotateDegree);
    }

    /**
     * File.delete's result is dropped, so callers cannot tell whether it worked; a missing file is
     * a no-op.
     */
    public static void deleteFile(String fileName) {
        File file = new File(fileName);
        if (file.exists()) {
            file.delete();
        }
    }

    public static void scanMediaFile(Context context, String fileName) {
        // The media-scanner broadcast with a file Uri asks the system to index this one file so
        // galleries can list it.
        Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        File localFile = new File(fileName);
        Uri localUri = Uri.fromFile(localFile);
        localIntent.setData(localUri);
        context.sendBroadcast(localIntent);
    }

    /**
     * 通过文件流获取图片,如果文件不存在,则返回空
     */
    public static Bitmap decodeFileStream(String path) {
        // Stays null both when the file is missing and when the stream does not decode; an opened
        // stream is closed in either case.
        Bitmap bitmap = null;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(path);
            bitmap = BitmapFactory.decodeStream(fileInputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Writes a JPEG under dir, or under a default folder on external storage when dir is null. A
     * null name becomes a millisecond timestamp. Returns false when external storage is not
     * mounted or the file cannot be opened.
     */
    public static boolean saveBitmap(Bitmap bitmap, String name, File dir, int quality) {
        boolean saveSuccess = true;
        // 若存在SD卡，保存到SD卡中
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (name == null) {
                // Seventeen digits down to milliseconds, so two saves in the same millisecond get
                // one name and the later write replaces the earlier file.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
                String date = dateFormat.format(System.currentTimeMillis());

                name = date;

            }
            String sdCardPath = Environment.getExternalStorageDirectory().getPath();
            if (dir == null) {
                dir = new File(sdCardPath + "/wwj/temporary/");
            }
            // If mkdirs fails, opening the stream throws FileNotFoundException and the method
            // returns false.
            if (!dir.exists() && !dir.isDirectory()) {// 判断文件目录是否存在
                dir.mkdirs();
            }
            String filePath = dir.getPath() + "/" + name + ".jpg";
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(filePath);

                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            } catch (FileNotFoundException e1) {
                saveSuccess = false;
                e1.printStackTrace();
            } finally {
                // The bitmap is recycled whether or not the write worked, so the caller gives up
                // ownership and must not draw it afterwards.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                if (fos != null) {
                    try {
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return saveSuccess;
        }
        return false;
    }

    /**
     * 将图片bitmap转换成base64字符串
     *
     * @param bit 传入的bitmap
     * @return 返回base64字符串
     */
    public static String bitmapToBase64(Bitmap bit) {
        // Returned unchanged if anything fails, including a null bitmap, whose
        // NullPointerException is caught below.
        String result = "空字符串";
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bit.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            byteArrayOutputStream.flush();
            byteArrayOutputStream.close();
            byte[] imgBytes = byteArrayOutputStream.toByteArray();
            result = Base64.encodeToString(imgBytes, Base64.DEFAULT);
        } catch (Exception e) {
        }
        return result;

    }

    /**
     * 通过路径读取图片旋转角度
     */
    public static int readExifRotation(String path) {
        int rotateDegree = 0;
        ExifInterface exif;
        try {
            exif = new ExifInterface(path);
            // A missing tag reads as 1, normal; mirrored and transposed orientations match no
            // case, and an unreadable file throws, so all of these give 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotateDegree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotateDegree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotateDegree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotateDegree;
    }

    /**
     * 旋转图片
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int rotateDegree) {
        Bitmap endBmp = null;
        Matrix m = new Matrix();
        m.postRotate(rotateDegree);
        try {
            endBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m,
                    true);
        } catch (OutOfMemoryError e) {
        }
        // A swallowed OutOfMemoryError leaves endBmp null, so the unrotated input is returned
        // instead.
        if (endBmp == null) {
            endBmp = bitmap;
        }
        // The input is recycled only when a distinct bitmap came back; recycling the same object
        // would destroy the result.
        if (bitmap != endBmp) {
            bitmap.recycle();
        }
        return endBmp;
    }

    /**
     * Re-encodes as JPEG until it is at most 100 KB or quality 0 has been used, then decodes that
     * data back into a bitmap. The input is recycled when a new bitmap results.
     */
    public static Bitmap compressToSize(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        int maxFileSize = 100;
        int decrement = 10;
        // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
        while (baos.toByteArray().length / 1024 > maxFileSize && quality >= 0) {
            // 重置baos即清空baos
            baos.reset();
            // 按当前质量压缩，把压缩后的数据存放到baos中
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            // Quality drops after each compress, so the first pass re-encodes at 100 again and
            // quality ends at -10 when the loop exits.
            quality -= decrement;
        }
        // 把压缩后的数据baos存放到ByteArrayInputStream中
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        // 把ByteArrayInputStream数据生成图片
        Bitmap endBmp = BitmapFactory.decodeStream(isBm, null, null);
        // A failed decode falls back to the input, which then stays unrecycled.
        if (endBmp == null) {
            endBmp = bitmap;
        }
        if (bitmap != endBmp) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return endBmp;
    }

    /**
     * Null in gives null out. Otherwise a JPEG above 1 MB is re-encoded once at quality 50, then
     * decoded in RGB_565 sampled to fit 480x800; the input is recycled, and compressToSize finishes.
     */
    public static Bitmap compressForUpload(Bitmap bmpOri) {
        if (bmpOri == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The size test below uses whole kilobytes, so the quality-50 pass starts at 1,049,600
        // bytes (1025 * 1024).
        bmpOri.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        // 判断压缩后图片是否大于1M,大于则再压缩一次
        if (baos.toByteArray().length / 1024 > 1024) {
            // 重置baos即清空baos
            baos.reset();
            // 这里压缩50%，把压缩后的数据存放到baos中
            bmpOri.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        }
        // 把压缩后的数据baos存放到ByteArrayInputStream中
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options options = new BitmapFactory.Options();

        // 控制尺寸，不能超过指定尺寸
        options.inJustDecodeBounds = true;
        // This bounds pass consumes isBm; pixels are later decoded straight from baos, so the
        // used-up stream is not read again.
        BitmapFactory.decodeStream(isBm, null, options);
        options.inJustDecodeBounds = false;

        // 缩放处理
        int w = options.outWidth;
        int h = options.outHeight;

        float maxW = 480f;
        float maxH = 800f;

        float be = 1.0f;

        // Only the longer side is checked: 1200x900 gives be 1200/480 = 2.5, 900x1600 gives
        // 1600/800 = 2.0; square images match neither branch and keep 1.
        if (w > h && w > maxW) {
            // 如果宽度大的话根据宽度固定大小缩放
            be = options.outWidth / maxW;
        } else if (w < h && h > maxH) {
            // 如果高度高的话根据高度固定大小缩放
            be = options.outHeight / maxH;
        }

        // Truncation turns 2.5 into 2, so 1200x900 decodes at 600x450, wider than 480.
        int r = (int) be;
        options.inSampleSize = r > 0 ? r : 1;
        // RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4 and has no alpha, which JPEG
        // data lacks anyway.
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        // From here on only the bytes in baos are needed, so the input can be freed before the
        // final decode; callers must not use it afterwards.
        if (!bmpOri.isRecycled()) {
            bmpOri.recycle();
        }

        Bitmap bmp = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.toByteArray().length, options);

        return compressToSize(bmp);
    }

}
