/*
 * Holds static state that the screens pass to each other, plus helpers that decode images at
 * reduced size. FontConfig fields are set on one screen and read on another; setEditBitmap writes
 * a photo as JPEG into MainActivity.tempFile for the editor to load. BitmapLoader decodes in two
 * passes: a bounds-only pass fills outWidth and outHeight, sampleSize picks a power-of-two
 * reduction, and a second pass decodes at that size. correctOrientation can then turn the result
 * upright.
 */
package com.milezo.photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AppConfig {

    // What the screens hand on to each other: fonts, the picked photo and the texts.
    public static class FontConfig {
        public static String fontPath = "fonts/DejaVuSans.ttf";
        public static String titleFontPath = "fonts/DejaVuSans-Bold.ttf";
        public static String bodyFontPath = "fonts/DejaVuSans.ttf";
        public static Uri pendingImageUri;
        public static Uri selectedImageUri2;
        public static Bitmap croppedBitmap;
        public static Bitmap lastBitmap;
        public static String cameraCaptureName;
        public static String textToEdit;
        public static String enteredText;
        public static int textColor;
        public static Typeface textTypeface;

        public static void setCropBitmap(Bitmap bitmap) {
            croppedBitmap = bitmap;
        }

        // Hands the photo to the editor, which loads it from MainActivity.tempFile.
        // A photo that can't be written leaves no file, so the editor loads no earlier one.
        public static void setEditBitmap(Bitmap bitmap) {
            try {
                FileOutputStream out = new FileOutputStream(MainActivity.tempFile);
                // Quality 100 is the highest JPEG setting; a false return from compress is turned
                // into an IOException so the catch removes the file.
                boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
                if (!written) throw new IOException("Image not written");
            } catch (IOException e) {
                e.printStackTrace();
                MainActivity.tempFile.delete();
            }
        }
    }

    public static class BitmapLoader {

        public static Bitmap loadScaledBitmap(File file, int maxHeight, int maxWidth) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only pass: decodeFile returns no bitmap but fills outWidth and outHeight.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            options.inSampleSize = sampleSize(options, maxHeight, maxWidth);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(file.getPath(), options);
        }

        // Rotates the bitmap upright by the file's EXIF orientation.
        public static Bitmap correctOrientation(File file, Bitmap bitmap) {
            int degrees;
            try {
                int orientation = new ExifInterface(file.getPath())
                        .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) degrees = 90;
                else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) degrees = 180;
                else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) degrees = 270;
                else return bitmap;
            } catch (IOException e) {
                // An unreadable EXIF block also leaves the bitmap as it is.
                return bitmap;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            // Builds a new rotated bitmap with filtering; for 90 or 270 degrees its width and
            // height are swapped.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }

        public static Bitmap loadBitmapFromUri(Context context, Uri uri, int maxSize) throws IOException {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The stream is read to its end by the bounds pass, so the URI is opened a second time
            // for the pixel pass.
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            // The same limit applies to both sides: 4000x3000 with maxSize 1024 gives sample 4,
            // decoding 1000x750.
            options.inSampleSize = sampleSize(options, maxSize, maxSize);
            options.inJustDecodeBounds = false;
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        }

        // The smallest power of two that fits the decoded image within the bounds.
        private static int sampleSize(BitmapFactory.Options options, int maxHeight, int maxWidth) {
            int sample = 1;
            // Integer division: a 3000x2000 image with bounds 1000x1000 still gives 1500 at sample
            // 2, so the loop goes on to 4, about 750x500.
            while (options.outHeight / sample > maxHeight || options.outWidth / sample > maxWidth) {
                sample *= 2;
            }
            return sample;
        }
    }
}
