package com.milezo.photoeditor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

// The saved images of "my creations"; tapping one opens it.
public class ImageGridAdapter extends BaseAdapter {
    Activity activity;
    ArrayList<String> imagePaths;
    ImageLoader imageLoader;

    public ImageGridAdapter(Activity activity, ArrayList<String> imagePaths, ImageLoader imageLoader) {
        this.activity = activity;
        this.imagePaths = imagePaths;
        this.imageLoader = imageLoader;
    }

    public int getCount() {
        return imagePaths.size();
    }

    public Object getItem(int position) {
        return imagePaths.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused; the row layout's root must be an ImageView for this cast to
        // hold.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = (ImageView) activity.getLayoutInflater().inflate(R.layout.row_grid_image, parent, false);
        }
        String path = imagePaths.get(position);
        imageLoader.displayImage("file://" + path, imageView);
        // A new listener is set on every bind so a recycled cell opens the path it now shows
        // rather than its old one.
        imageView.setOnClickListener(new OpenImageListener(path));
        return imageView;
    }

    final class OpenImageListener implements View.OnClickListener {
        final String path;

        OpenImageListener(String path) {
            this.path = path;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(activity, ShareImageFromAdapterActivity.class);
            intent.putExtra("ImagePath", path);
            activity.startActivity(intent);
        }
    }
}
