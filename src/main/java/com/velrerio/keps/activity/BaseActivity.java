/*
 * Gives each screen a common start: onCreate sets the layout that the subclass names, and each
 * subclass supplies its own toolbar.
 */
package com.velrerio.keps.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/**
 * Sets the screen's layout, so subclasses can look up their views right after super.onCreate.
 * Their toolbars stand alone: each inflates its own menu and sets its own listeners.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResource());
    }

    /**
     * Called during super.onCreate, before the subclass's own onCreate body runs, so it must
     * return a constant layout id and not rely on the subclass's fields.
     */
    public abstract int getLayoutResource();

    public abstract Toolbar getToolbar();
}
