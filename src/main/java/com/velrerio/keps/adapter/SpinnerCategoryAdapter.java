/*
 * Each spinner row shows a category through its toString, which returns the name.
 */
package com.velrerio.keps.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.velrerio.keps.model.Category;

import java.util.List;

/**
 * Category names in a spinner.
 */
public class SpinnerCategoryAdapter extends ArrayAdapter<Category> {

    public SpinnerCategoryAdapter(Context context, int resource, List<Category> categories) {
        // The resource argument is not used here, so the platform's spinner layouts always apply.
        super(context, android.R.layout.simple_spinner_item, categories);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
