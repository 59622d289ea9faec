/*
 * Fills one row per comment, reusing the recycled row view when the list offers one and inflating
 * comment_row otherwise. Each call sets the photo, name, text and date anew, because a recycled
 * row still holds the values of the comment it showed before.
 */
package com.velrerio.keps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velrerio.keps.R;
import com.velrerio.keps.constants.ApplicationConstant;
import com.velrerio.keps.model.Comment;
import com.velrerio.keps.provider.DisplayOptions;
import com.velrerio.keps.utils.DateConvert;

import java.util.List;
import java.util.Locale;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Comment rows: the commenter's photo and name, the text and the date.
 */
public class CommentListAdapter extends ArrayAdapter<Comment> {

    public CommentListAdapter(Context context, int resource, List<Comment> comments) {
        super(context, resource, comments);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.comment_row, parent, false);
        }
        Comment comment = getItem(position);
        CircleImageView imageViewPhoto = (CircleImageView) convertView.findViewById(R.id.imageview_owner_photo);
        // FB_LINK is a format string filled with the commenter's Facebook id. Locale.ENGLISH keeps
        // the digits ASCII whatever the device language is. While the photo loads, or if it fails,
        // capsOwnerOptions shows the account icon.
        ImageLoader.getInstance().displayImage(String.format(Locale.ENGLISH, ApplicationConstant.FB_LINK,
                comment.getOfid()), imageViewPhoto, DisplayOptions.capsOwnerOptions);
        ((TextView) convertView.findViewById(R.id.textview_name)).setText(comment.getName());
        ((TextView) convertView.findViewById(R.id.textview_comment)).setText(comment.getComment());
        ((TextView) convertView.findViewById(R.id.textview_date)).setText(DateConvert.getDate(comment.getDate()));
        return convertView;
    }
}
