/*
 * ViewPager calls transformPage for each page with its offset: -1 is one page to the left, 0 is
 * centred and 1 is one page to the right.
 */
package com.velrerio.keps.page_transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * The page leaving to the left slides away; the page coming from the right fades in and grows
 * from three quarters of its size, as if it lay below.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        // Pages a full width or more away are hidden.
        if (position <= -1 || position >= 1) {
            page.setAlpha(0f);
        } else if (position <= 0) {
            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else {
            page.setAlpha(1f - position);
            // Cancels the pager's own sliding, so the page stays in place while it fades.
            page.setTranslationX(page.getWidth() * -position);
            // At position 0.5 this gives alpha 0.5, a shift of half the width to the left, and
            // scale 0.75 + 0.25 * 0.5 = 0.875. At position 0 the page reaches full size.
            float scale = MIN_SCALE + (1f - MIN_SCALE) * (1f - position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
