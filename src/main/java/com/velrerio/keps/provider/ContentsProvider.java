/*
 * Content provider for the "com.velrerio.keps" authority, built on simpleprovider's
 * AbstractProvider. The library builds tables from nested classes annotated with @Table, using
 * their annotated String constants as column names. Categories declares the _id, categoryid and
 * category_name columns. It also doubles as a row object, with toContentValues for inserts and
 * getFirstCategory for reading back through the content resolver.
 */
package com.velrerio.keps.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.velrerio.keps.model.Category;

import de.triplet.simpleprovider.AbstractProvider;
import de.triplet.simpleprovider.Column;
import de.triplet.simpleprovider.Table;

public final class ContentsProvider extends AbstractProvider {

    private static final String AUTHORITY = "com.velrerio.keps";
    private static final String URI_CATEGORY_STRING = "content://" + AUTHORITY + "/categories";
    /**
     * Parsed on first request and then cached; every later call returns the same Uri.
     */
    private static Uri categoryUri;

    @Override
    protected String getAuthority() {
        return AUTHORITY;
    }

    public static Uri getCategoryUri() {
        if(categoryUri == null){
            categoryUri = Uri.parse(URI_CATEGORY_STRING);
        }
        return categoryUri;
    }

    @Table
    public static class Categories {

        /**
         * _id is the primary key that Android cursor adapters expect.
         */
        @Column(value = Column.FieldType.INTEGER, primaryKey = true, unique = true)
        public static final String KEY_ID = "_id";

        @Column(value = Column.FieldType.INTEGER)
        public static final String CATEGORY_ID = "categoryid";

        @Column(value = Column.FieldType.TEXT)
        public static final String CATEGORY_NAME = "category_name";

        private int categoryId;
        private String categoryName;
        private Context context;

        public Categories(Context context) {
            this.context = context;
        }

        public int getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(int categoryId) {
            this.categoryId = categoryId;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        /**
         * _id is left out, so the database assigns it on insert.
         */
        public ContentValues toContentValues(){
            ContentValues values = new ContentValues();
            values.put(CATEGORY_ID, categoryId);
            values.put(CATEGORY_NAME, categoryName);
            return values;
        }

        /**
         * The selection and sort order are null, so "first" is whichever row the cursor returns
         * first. Columns 0 and 1 follow the projection order: the id, then the name.
         */
        public Category getFirstCategory(){
            Cursor cursor = context.getContentResolver().query(ContentsProvider.getCategoryUri(),
                    new String[]{CATEGORY_ID, CATEGORY_NAME},
                    null, null, null);

            // An empty table, before the first sync, has no first category.
            Category category = cursor.moveToFirst() ? new Category(cursor.getInt(0), cursor.getString(1)) : null;
            // The cursor is closed before returning, on both the empty and the non-empty path.
            cursor.close();
            return category;
        }

    }
}
