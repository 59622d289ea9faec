/*
 * Shows one drawer row per category name and forwards row taps to the listener given at
 * construction. Each tap passes the row's position along with its icon and text views, so the
 * caller can change how that row looks.
 */
package com.velrerio.keps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrerio.keps.R;
import com.velrerio.keps.model.Category;

import java.util.List;

/**
 * The drawer's category rows; a tapped row is reported with its position and views.
 */
public class NavigationDrawerAdapter extends ArrayAdapter<Category> {

    public interface OnClickItemListener {
        void onClickItem(int position, ImageView img, TextView tv);
    }

    /**
     * Must not be null, because every row tap calls it.
     */
    private OnClickItemListener listener;

    public NavigationDrawerAdapter(Context context, int resource, List<Category> categories,
                                   OnClickItemListener listener) {
        super(context, resource, categories);
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.navigation_drawer_row, parent, false);
        }
        final ImageView imageView = (ImageView) convertView.findViewById(R.id.imageview_category);
        final TextView textView = (TextView) convertView.findViewById(R.id.textview_category);
        textView.setText(getItem(position).getName());
        // A fresh listener is set each time the row is bound, so a recycled row reports its
        // current position and views, not the ones it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickItem(position, imageView, textView);
            }
        });
        return convertView;
    }
}
