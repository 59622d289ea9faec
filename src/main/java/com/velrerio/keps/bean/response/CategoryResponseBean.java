/*
 * The category list read by Gson. It is null when the reply has no categories field.
 */
package com.velrerio.keps.bean.response;

import com.velrerio.keps.model.Category;

import java.util.List;

/**
 * Represents the category list.
 */
public class CategoryResponseBean extends BaseResponseBean {

    private List<Category> categories;

    public List<Category> getCategories() {
        return categories;
    }
}
