/*
 * Fills a grid with one square, center-cropped image cell per drawable id in the static mThumbIds
 * array. The grid's recycled views are reused, so only the image resource is set again. The
 * position also serves as the item id, and getItem returns the raw resource id.
 */
package com.app.Milioner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * Avatar grid of the multiplayer screen: one ImageView per avatar in mThumbIds.
 */
public class ImageAdapter extends BaseAdapter {

    public static Integer[] mThumbIds = {
            R.drawable.avatar_1, R.drawable.avatar_2, R.drawable.avatar_3,
            R.drawable.avatar_4, R.drawable.avatar_5, R.drawable.avatar_6
    };

    private Context mContext;

    public ImageAdapter(Context c) {
        mContext = c;
    }

    public int getCount() {
        return mThumbIds.length;
    }

    public Object getItem(int position) {
        return mThumbIds[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // A recycled convertView already has the 160-pixel layout, the crop and the padding, so
        // only a new view needs them; the image is reset in both cases.
        if (convertView == null) {
            imageView = new ImageView(mContext);
            imageView.setLayoutParams(new GridView.LayoutParams(160, 160));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setPadding(8, 8, 8, 8);
        } else {
            imageView = (ImageView) convertView;
        }
        imageView.setImageResource(mThumbIds[position]);
        return imageView;
    }
}
