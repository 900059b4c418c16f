/*
 * Shows an image just saved by the editor and offers to share or delete it. Back returns to
 * EditorActivity. onCreate reads the "ImagePath" extra, and every share and delete handler uses it
 * afterwards. Share builds an ACTION_SEND chooser that carries a file Uri. Delete first reveals an
 * inline confirmation panel. Its yes button removes the file and its MediaStore row and then
 * finishes, while its no button hides the panel again. The screen stays on from onCreate until
 * onDestroy clears the flag.
 */
package com.milezo.photoeditor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

public class ShareImageActivity extends Activity {
    Typeface typeface ;

    /**
     * Set once in onCreate from the "ImagePath" extra. The share and delete listeners read it, so
     * they depend on onCreate having run first.
     */
    String imagePath;
    /**
     * Holds a mutable ARGB_8888 copy of the saved file. In this activity it is not what the
     * ImageView displays.
     */
    Bitmap bitmap;
    ImageView imageView, shareButton, noButton, yesButton;
    private ImageView backButton;

    TextView titleView;
    private LinearLayout deleteButton;
    LinearLayout shareLayout;
    /**
     * deleteLayout is the inline yes/no confirmation panel. It starts hidden, DeleteButtonListener
     * shows it and CancelDeleteListener hides it.
     */
    RelativeLayout deleteLayout,adBannerLayout;

    @Override
    public void onBackPressed()
    {
        Intent returnIntent = new Intent(ShareImageActivity.this,
                EditorActivity.class
                );
        // With CLEAR_TOP, an EditorActivity already in the task is brought forward and the
        // activities above it are cleared, rather than a second editor being stacked. finish()
        // then also removes this screen.
        returnIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(returnIntent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Keeps the display awake while the image is shown. onDestroy clears the same flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.share_image);

        noButton = (ImageView) findViewById(R.id.del_no);
        noButton.setOnClickListener(new CancelDeleteListener());

        yesButton = (ImageView) findViewById(R.id.del_yes);
        yesButton.setOnClickListener(new DeleteConfirmListener());

        deleteLayout = (RelativeLayout) findViewById(R.id.rl_delete);
        deleteLayout.setVisibility(View.GONE);

        // The typeface is loaded from the asset path given in AppConfig and is applied only to the
        // title text.
        typeface = Typeface.createFromAsset(
                getApplicationContext().getAssets(),
                AppConfig.FontConfig.fontPath);

        backButton = (ImageView) findViewById(R.id.btnBack);
        deleteButton = (LinearLayout) findViewById(R.id.delete);
        titleView = (TextView) findViewById(R.id.textViewTitle);
        titleView.setTypeface(typeface);
        shareLayout = (LinearLayout) findViewById(R.id.share);
        shareLayout.setOnClickListener(new ShareButtonListener());

        deleteButton.setOnClickListener(new DeleteButtonListener());
        backButton.setOnClickListener(new BackClickListener());
        imageView = (ImageView) findViewById(R.id.iv_image);

        shareButton = (ImageView) findViewById(R.id.btnShare);
        shareButton.setOnClickListener(new ShareImageListener());
        Intent intent = getIntent();

        // This key must match the extra name the launching activity puts on the intent.
        imagePath = intent.getStringExtra("ImagePath");

        bitmap = BitmapFactory.decodeFile(imagePath);
        // Create a new mutable Bitmap with the same width and height as the original image.
        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        // Shows the editor's preview bitmap rather than the decoded file.
        imageView.setImageBitmap(EditorActivity.previewBitmapStatic) ;


        adBannerLayout = (RelativeLayout) findViewById(R.id.adViewBanner) ;

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    /**
     * Handler for the btnShare icon. ShareButtonListener does the same for the share row, so both
     * entry points send the same intent.
     */
    final class ShareImageListener implements View.OnClickListener {
        @Override
        final public void onClick(View v) {
            String activityTitle = getResources().getString(
                    R.string.app_name);

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                    activityTitle);

            File fileWithinMyDir = new File(imagePath);

            Uri myUri = Uri.fromFile(fileWithinMyDir);

            // The MIME type lets the chooser list only apps that accept images.
            shareIntent.setType("image/jpg");
            shareIntent.putExtra(Intent.EXTRA_STREAM, myUri);

            // The chooser makes the user pick a target app on every share instead of reusing a
            // default.
            startActivity(Intent.createChooser(shareIntent,
                    "Share Image"));
        }
    }

    final class BackClickListener implements View.OnClickListener {
        @Override
        final public void onClick(View v) {
            onBackPressed();
        }
    }

    /**
     * Only reveals the confirmation panel. The actual deletion happens in DeleteConfirmListener.
     */
    final class DeleteButtonListener implements View.OnClickListener {

        @Override
        public final void onClick(View v) {
            if (deleteLayout.getVisibility() == View.GONE) {
                deleteLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    final class ShareButtonListener implements View.OnClickListener {
        @Override
        final public void onClick(View v) {
            String activityTitle = getResources().getString(
                    R.string.app_name);

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                    activityTitle);

            File fileWithinMyDir = new File(imagePath);

            Uri myUri = Uri.fromFile(fileWithinMyDir);

            shareIntent.setType("image/jpg");
            shareIntent.putExtra(Intent.EXTRA_STREAM, myUri);

            startActivity(Intent.createChooser(shareIntent,
                    "Share Image"));
        }
    }

    /**
     * Deletes the file from disk and then removes the matching MediaStore row so gallery apps stop
     * listing it. The toast reflects only the File.delete result, and the activity finishes either
     * way.
     */
    final class DeleteConfirmListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {

            getApplicationContext()
                    .getResources()
                    .getString(R.string.app_name);

            File fdelete = new File(imagePath);

            boolean deleted = false;
            // When the file is already gone, nothing is touched in MediaStore, deleted stays false
            // and the error toast is shown.
            if (fdelete.exists()) {
                deleted = fdelete.delete();

                // Delete file from Gallery

                ContentResolver contentResolver = getApplicationContext()
                        .getContentResolver();

                String canonicalPath;
                try {
                    // The canonical path resolves symbolic links and "." or ".." segments. If
                    // resolving throws IOException, the absolute path is used so the query can
                    // still run.
                    canonicalPath = fdelete.getCanonicalPath();
                } catch (IOException e) {
                    canonicalPath = fdelete.getAbsolutePath();
                }
                String absolutePath = fdelete.getAbsolutePath();

                // This is the files table of the external volume, which indexes images along with
                // other media.
                Uri uri = MediaStore.Files.getContentUri("external");

                // DATA holds each row's file path. Binding the path through "=?" and selectionArgs
                // avoids quoting problems with the path characters.
                String selection = MediaStore.Files.FileColumns.DATA + "=?";
                String selectionArgs[] = new String[] {
                        canonicalPath
                };
                int deletedRows = contentResolver.delete(uri,
                        selection, selectionArgs);

                // The second query runs only when the first matched nothing and the two paths
                // differ. For example, if the absolute path is /sdcard/a.jpg and it resolves to
                // /storage/emulated/0/a.jpg, the row may be stored under the unresolved form. When
                // the paths are equal, a retry would repeat the first query, so it is skipped.
                if (deletedRows == 0
                        && !absolutePath
                        .equals(canonicalPath)) {
                    selection = MediaStore.Files.FileColumns.DATA
                            + "=?";
                    selectionArgs = new String[] {
                            absolutePath
                    };
                    contentResolver.delete(
                            uri, selection, selectionArgs);
                }
            }
            Toast.makeText(getApplicationContext(),
                    deleted ? "Delete Successfully.." : "Error in Image Delete", Toast.LENGTH_SHORT).show();

            // The activity closes after either outcome, and the back stack decides which screen
            // appears next.
            finish();

        }
    }

    /**
     * Hides the confirmation panel again without deleting anything, after a short toast.
     */
    final class CancelDeleteListener implements View.OnClickListener {
        @Override
        @SuppressLint("WrongConstant")
        public final void onClick(View v) {
            Toast.makeText(getApplicationContext(),
                    "You clicked on NO", Toast.LENGTH_SHORT).show();
            if (deleteLayout.getVisibility() == View.VISIBLE) {
                deleteLayout.setVisibility(View.GONE);
            }
        }
    }
}
