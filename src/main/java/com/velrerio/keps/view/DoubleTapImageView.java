/*
 * An ImageView that sends every touch to a gesture detector and, on a double tap, calls the
 * registered DoubleClick listener with the Caps item bound through setDoubleClick. setDoubleClick
 * must be called before the user can double-tap, because onDoubleTap uses both fields without a
 * null check.
 */
package com.velrerio.keps.view;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.velrerio.keps.model.Caps;

public class DoubleTapImageView extends ImageView {

    private static final String TAG = DoubleTapImageView.class.getName();

    private GestureDetectorCompat detector;
    private DoubleClick doubleClick;

    private Caps object;

    public DoubleClick getDoubleClick() {
        return doubleClick;
    }

    public void setDoubleClick(DoubleClick doubleClick, Caps object) {
        this.doubleClick = doubleClick;
        this.object = object;
    }

    public interface DoubleClick{
        void doubleClick(Caps caps);
    }

    public GestureDetectorCompat getDetector() {
        return detector;
    }

    public void setDetector(GestureDetectorCompat detector) {
        this.detector = detector;
    }

    public DoubleTapImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetectorCompat(context, new MyGestureListener());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The ImageView's own onTouchEvent is not called, so all touch handling comes from the
        // detector.
        return this.detector.onTouchEvent(event);
    }

    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent event) {
            // Returning true on down makes the view keep receiving this gesture's later events;
            // without it no double tap would be detected.
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            Log.d(TAG, "onDoubleTap");
            doubleClick.doubleClick(object);

            return true;
        }
    }
}
