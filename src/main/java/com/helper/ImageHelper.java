/*
 * Prepares photos for upload and display. toBase64 decodes a file, turns it upright with
 * rotateImage from its EXIF orientation, caps its height with resizeBitmap and encodes the result
 * as Base64 PNG text. toBitmap goes the other way and yields a 200 by 200 thumbnail. The remaining
 * methods create and delete the JPEG capture files and fit a bitmap inside a box.
 */
package com.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Base64;

import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class ImageHelper {
    public static String toBase64(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) return null;
        try {
            // If the EXIF data cannot be read, the error is printed and the unrotated bitmap is
            // kept.
            bitmap = rotateImage(path, bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
        bitmap = resizeBitmap(bitmap);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect; Base64.DEFAULT also inserts
        // line breaks into the encoded text.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        byte[] byteArray = outputStream.toByteArray();
        bitmap.recycle();
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    public static Bitmap rotateImage(String imagePath, Bitmap source) throws IOException {
        ExifInterface ei = new ExifInterface(imagePath);
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);

        Bitmap rotatedBitmap = null;
        switch(orientation) {

            case ExifInterface.ORIENTATION_ROTATE_90:
                rotatedBitmap = rotateImageByAngle(source, 90);
                break;

            case ExifInterface.ORIENTATION_ROTATE_180:
                rotatedBitmap = rotateImageByAngle(source, 180);
                break;

            case ExifInterface.ORIENTATION_ROTATE_270:
                rotatedBitmap = rotateImageByAngle(source, 270);
                break;

            // Mirrored and transposed orientations, and images with no orientation tag, fall
            // through here and are returned unchanged.
            default:
                rotatedBitmap = source;
        }
        return rotatedBitmap;
    }

    public static Bitmap rotateImageByAngle(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    public static Bitmap resizeBitmap(Bitmap bitmap) {
        try {
            int maxSize = 800;
            int outWidth;
            int outHeight;
            int inWidth = bitmap.getWidth();
            int inHeight = bitmap.getHeight();

            // Only the height is limited. A 1200x1600 image becomes 600x800 (1200*800/1600), while
            // a 3000x600 panorama is returned as is; the integer division truncates the width.
            if (maxSize < inHeight) {
                outHeight = maxSize;
                outWidth = (inWidth * maxSize) / inHeight;
                Matrix matrix = new Matrix();
                matrix.postScale(((float) outWidth) / inWidth, ((float) outHeight) / inHeight);
                return Bitmap.createBitmap(bitmap, 0, 0, inWidth, inHeight, matrix, false);
            }
            return bitmap;
        } catch (NullPointerException e) {
            LogHelper.writeLogData(e);
            return bitmap;
        }
    }

    public static File createImageFile() throws IOException {
        String timeStamp = TimeHelper.getCurrentTime("yyyyMMdd HH.mm");
        String imageFileName = "IMAGE_" + timeStamp + "_";
        File path = new File(FileHelper.getPicturePath(), "/RFTT/");
        boolean exist = path.exists();
        if (!exist) exist = path.mkdirs();
        if (!exist) return null;
        // createTempFile adds a random number between prefix and suffix, so two captures in the
        // same minute still get distinct names; null is returned instead if the RFTT folder cannot
        // be made.
        return File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                path      /* directory */
        );
    }

    public static boolean deleteFileIfExist(String path) {
        File file = new File(path);
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }

    public static Bitmap toBitmap(String data) {
        if (data == null) {
            return null;
        }
        if (data.isEmpty()) {
            return null;
        }
        String base64;
        if (data.startsWith("data:image/")) {
            // Strips a data URI header such as "data:image/png;base64," by keeping everything
            // after the first comma.
            base64 = data.substring(data.indexOf(",") + 1);
        } else {
            base64 = data;
        }
        byte[] decodedByte;
        Bitmap bitmap = null;
        try {
            decodedByte = Base64.decode(base64, 0);
            // Bytes that do not form an image make decodeByteArray return null, and that null is
            // returned.
            bitmap = BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
            if (bitmap != null) {
                Bitmap temp = bitmap;
                // The aspect ratio is not kept, since every thumbnail is forced to 200x200; the
                // original is recycled only when a new bitmap was actually made.
                bitmap = Bitmap.createScaledBitmap(bitmap, 200, 200, false);
                if (temp != bitmap) temp.recycle();
            }
        } catch (IllegalArgumentException e) {
            LogHelper.writeLogData(e);
            bitmap = null;
        }
        return bitmap;
    }

    public static Bitmap getScaledBitmap(Bitmap bitmap, int boxWidth, int boxHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        float scaleWidth = (float) boxWidth / width;
        float scaleHeight = (float) boxHeight / height;
        // The smaller factor makes the whole image fit. For example, 400x200 in a 100x100 box
        // gives factors 0.25 and 0.5, so the result is 100x50; a smaller image is scaled up.
        float scale = Math.min(scaleWidth, scaleHeight);

        int scaledWidth = Math.round(width * scale);
        int scaledHeight = Math.round(height * scale);
        return Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
    }
}
