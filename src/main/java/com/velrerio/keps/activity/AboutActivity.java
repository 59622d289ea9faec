/*
 * Shows an about screen with the app version under a toolbar with a back arrow. It supplies its
 * layout and toolbar to BaseActivity through getLayoutResource and getToolbar. The toolbar arrow,
 * the home menu item and the back key all lead to backToHome, which opens HomeActivity with a
 * reverse slide and finishes this screen.
 */
package com.velrerio.keps.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrerio.keps.R;
import com.velrerio.keps.utils.Utils;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The entry slides in from the right, and backToHome plays the mirrored left-to-right pair
        // on exit.
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        super.onCreate(savedInstanceState);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ImageView toolbarToggle = (ImageView) findViewById(R.id.toolbar_toggle);
        toolbarToggle.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_back_white_18dp));
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.about));
        toolbarToggle.setImageResource(R.drawable.ic_arrow_back_white_18dp);
        toolbarToggle.setOnClickListener(this);

        TextView textViewVersion = (TextView) findViewById(R.id.textview_version);
        // The text is a fixed prefix followed by whatever Utils.getAppVersion returns for this
        // activity.
        String version = "Versiyon: " + Utils.getAppVersion(AboutActivity.this);
        textViewVersion.setText(version);
    }

    @NonNull
    @Override
    public int getLayoutResource() {
        return R.layout.layout_about;
    }

    @Override
    public Toolbar getToolbar() {
        return this.toolbar;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item is handled here and reports true. Any other item goes to the
        // superclass, and its result is returned unchanged.
        boolean ret = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                backToHome();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }


    private void backToHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        // overridePendingTransition has to follow startActivity to apply to that transition.
        // finish then removes this screen so it does not stay beneath HomeActivity.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        backToHome();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_toggle:
                backToHome();

                break;
        }
    }
}
