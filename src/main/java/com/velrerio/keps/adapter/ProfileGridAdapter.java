/*
 * Builds the grid cells in code, with no layout file, as ImageViews sized to a third of the screen
 * width. The image loader fills each cell from the caps' id.
 */
package com.velrerio.keps.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velrerio.keps.constants.ApplicationConstant;
import com.velrerio.keps.model.Caps;
import com.velrerio.keps.provider.DisplayOptions;
import com.velrerio.keps.utils.Utils;

import java.util.List;

/**
 * Square cells with each caps' picture, three to a row.
 */
public class ProfileGridAdapter extends ArrayAdapter<Caps> {

    private int cellSize;

    public ProfileGridAdapter(Activity activity, List<Caps> list) {
        super(activity, 0, list);
        // Integer division: a 1080-pixel screen gives 360-pixel cells, and so does a 1081-pixel
        // screen.
        cellSize = Utils.getScreenWidth(activity) / 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(getContext());
            imageView.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
            // CENTER_CROP fills the square cell whatever the picture's aspect, cutting off the
            // overflow.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        ImageLoader.getInstance().displayImage(ApplicationConstant.getCapsLink(getItem(position).getId()),
                imageView, DisplayOptions.capsOptions);
        return imageView;
    }
}
