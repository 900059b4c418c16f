/*
 * Shows a saved image opened from the creations list and offers to share or delete it. Back
 * returns to MyCreationActivity. onCreate reads the "ImagePath" extra, and only when it is present
 * does it decode and display that file and wire the back and img_delete buttons. Deletion is
 * reachable two ways: through the inline rl_delete yes/no panel, or through an AlertDialog opened
 * from img_delete. Both call deleteImageFile and then finish. deleteImageFile removes the file and
 * its MediaStore row, shows a toast and starts MyCreationActivity.
 */
package com.milezo.photoeditor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

/**
 * Placing the lint suppression on the class covers every member of the activity.
 */
@SuppressLint("WrongConstant")
public class ShareImageFromAdapterActivity extends Activity {
    String imagePath;
    Bitmap bitmap;
    /**
     * backButton and deleteImageButton are looked up only when an image path was supplied.
     */
    ImageView imageView,backButton,shareButton,noButton,yesButton,deleteImageButton;
    RelativeLayout deleteConfirmLayout,adBannerLayout ;

    @Override
    public void onBackPressed() {

        Intent returnIntent = new Intent(
                ShareImageFromAdapterActivity.this,MyCreationActivity.class
        );
        // CLEAR_TOP brings an existing MyCreationActivity forward and clears the activities above
        // it, rather than stacking a new one.
        returnIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(returnIntent);
        finish();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Reuses the share_image layout, so the view ids match those in ShareImageActivity.
        setContentView(R.layout.share_image);


        imageView = (ImageView) findViewById(R.id.iv_image);
        shareButton = (ImageView) findViewById(R.id.btnShare);
        deleteConfirmLayout = (RelativeLayout) findViewById(R.id.rl_delete);
        // The confirmation panel stays hidden until the delete row is tapped.
        deleteConfirmLayout.setVisibility(View.GONE);
        shareButton.setOnClickListener(new ShareButtonListener());

        LinearLayout ll_share = (LinearLayout) findViewById(R.id.share);
        ll_share.setOnClickListener(new ShareListener());

        LinearLayout ll_delete = (LinearLayout) findViewById(R.id.delete);
        ll_delete.setOnClickListener(new ShowDeleteListener());

        noButton = (ImageView) findViewById(R.id.del_no);
        noButton.setOnClickListener(new NoDeleteListener());

        yesButton = (ImageView) findViewById(R.id.del_yes);
        yesButton.setOnClickListener(new YesDeleteListener());

        Intent intent = getIntent() ;

        imagePath = intent.getStringExtra("ImagePath") ;


        // Without a path, the image, back button and img_delete stay unset. The share and delete
        // rows are still wired above.
        if(imagePath!=null)
        {
            bitmap = BitmapFactory.decodeFile(imagePath);
            // Create a new mutable Bitmap with the same width and height as the original image.
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            // Unlike ShareImageActivity, this screen displays the decoded file itself.
            imageView.setImageBitmap(bitmap) ;
            backButton = (ImageView) findViewById(R.id.btnBack) ;
            deleteImageButton = (ImageView) findViewById(R.id.img_delete) ;

            backButton.setOnClickListener(new BackListener()) ;
            deleteImageButton.setOnClickListener(new DeleteImageListener()) ;
        }
        adBannerLayout = (RelativeLayout) findViewById(R.id.adViewBanner) ;


    }


    final class BackListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {

            onBackPressed();
        }
    }

    /**
     * Asks for confirmation in a modal dialog instead of the inline panel.
     */
    final class DeleteImageListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ShareImageFromAdapterActivity.this);
            alertDialogBuilder.setTitle("Confirm Delete...");
            alertDialogBuilder.setMessage("Are you sure you want delete this file?");
            // YES maps to ConfirmDialogListener and NO to CancelDialogListener. show() builds the
            // dialog and displays it in one call.
            alertDialogBuilder.setPositiveButton("YES", new ConfirmDialogListener());
            alertDialogBuilder.setNegativeButton("NO", new CancelDialogListener());
            alertDialogBuilder.show();
        }

        final class CancelDialogListener implements DialogInterface.OnClickListener {
            @Override
            public final void onClick(DialogInterface dialog,
                                      int whichButton) {
                Toast.makeText(getApplicationContext(),
                        "You clicked on NO", Toast.LENGTH_SHORT)
                        .show();
                // cancel() dismisses the dialog. No cancel listener is set, so nothing else runs.
                dialog.cancel();

            }
        }

        final class ConfirmDialogListener implements DialogInterface.OnClickListener {
            @Override
            public final void onClick(DialogInterface dialog,
                                      int whichButton) {
                // deleteImageFile has already started MyCreationActivity, so finish() removes this
                // screen from behind it.
                deleteImageFile();
                finish();
            }
        }
    }

    /**
     * Share row handler. It builds the same ACTION_SEND chooser as ShareButtonListener, with the
     * app name as the subject and a file Uri as the stream.
     */
    final class ShareListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {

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
     * Only reveals the inline confirmation panel. YesDeleteListener and NoDeleteListener act on
     * it.
     */
    final class ShowDeleteListener implements View.OnClickListener {

        @Override
        public final void onClick(View v) {
            if (deleteConfirmLayout.getVisibility() == View.GONE) {
                    deleteConfirmLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    final class NoDeleteListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {

            if (deleteConfirmLayout.getVisibility() == View.VISIBLE) {
                deleteConfirmLayout.setVisibility(View.GONE);
            }
        }
    }

    final class YesDeleteListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {

            // Same sequence as the dialog path: delete, which also opens the list screen, then
            // close this one.
            deleteImageFile();
            finish();
        }
    }

    /**
     * Shared by both confirmation paths. It reads imagePath, so onCreate must have set it. The
     * file is removed first, and then the MediaStore row is removed by path, trying the canonical
     * form before the absolute form.
     */
    public final void deleteImageFile(){
        getApplicationContext().getResources()
                .getString(R.string.app_name);

        File fdelete = new File(imagePath);

        boolean deleted = false;
        // If the file no longer exists, MediaStore is left untouched and deleted stays false,
        // which produces the error toast.
        if (fdelete.exists()) {
            deleted = fdelete.delete();

            // Delete file from Gallery

            ContentResolver contentResolver = getApplicationContext()
                    .getContentResolver();

            String canonicalPath;
            try {
                // Resolves symbolic links and "." or ".." segments. On IOException it falls back
                // to the absolute path so the lookup still runs.
                canonicalPath = fdelete.getCanonicalPath();
            } catch (IOException e) {
                canonicalPath = fdelete.getAbsolutePath();
            }
            String absolutePath = fdelete.getAbsolutePath();

            Uri uri = MediaStore.Files.getContentUri("external");

            // DATA stores each row's file path. The path is bound through the "?" placeholder
            // rather than concatenated into the query.
            String selection = MediaStore.Files.FileColumns.DATA + "=?";
            String selectionArgs[] = new String[] {
                    canonicalPath
            };
            int deletedRows = contentResolver.delete(uri,
                    selection, selectionArgs);

            // Retries with the absolute path only when the canonical match removed zero rows and
            // the two strings differ. An identical retry would match nothing new.
            if (deletedRows == 0
                    && !absolutePath
                    .equals(canonicalPath)) {
                selection = MediaStore.Files.FileColumns.DATA
                        + "=?";
                selectionArgs = new String[] {
                        absolutePath
                };
                contentResolver.delete(uri,
                        selection, selectionArgs);
            }
        }
        // The message reports only the File.delete result, not how many MediaStore rows were
        // removed.
        Toast.makeText(getApplicationContext(),
                deleted ? "Delete Successfully.." : "Error in Image Delete", Toast.LENGTH_SHORT).show();
        // Started without flags, so how it joins the task depends on how MyCreationActivity is
        // declared.
        Intent i = new Intent(getApplicationContext(), MyCreationActivity.class);
        startActivity(i);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Clears the keep-screen-on flag that onCreate added.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    /**
     * Handler for the btnShare icon, which sends the same chooser intent as ShareListener.
     */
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

}
