/*
 * Reads the reported caps' id, title and owner from the starting intent and shows its title and
 * picture. On Send it builds an ACTION_SEND mail intent, opens it through a chooser and closes the
 * screen. The toolbar's back arrow also closes the screen. Both buttons share one click handler
 * that switches on the view id.
 */
package com.velrerio.keps.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velrerio.keps.R;
import com.velrerio.keps.constants.ApplicationConstant;
import com.velrerio.keps.provider.DisplayOptions;

/**
 * Report screen: shows the caps being reported and sends the user's report as an e-mail that
 * names the caps id, title and owner id.
 */
public class ContactActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private EditText editTextReport;
    private String capsTitle;
    private int capsId;
    private Long ownerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ImageView toolbarToggle = (ImageView) findViewById(R.id.toolbar_toggle);
        toolbarToggle.setImageResource(R.drawable.ic_arrow_back_white_18dp);
        toolbarToggle.setOnClickListener(this);
        ((TextView) findViewById(R.id.toolbar_title)).setText(getString(R.string.report_title));

        Bundle bundle = getIntent().getExtras();
        capsTitle = bundle.getString("caps_title");
        // getInt yields 0 when the caps_id extra is missing.
        capsId = bundle.getInt("caps_id");
        // Read with get and a cast rather than getLong, so an absent owner_id stays null and
        // prints as "null" in the mail body.
        ownerId = (Long) bundle.get("owner_id");

        ((TextView) findViewById(R.id.textview_caps_title)).setText(capsTitle);
        ImageLoader.getInstance().displayImage(ApplicationConstant.getCapsLink(capsId),
                (ImageView) findViewById(R.id.imageview_caps), DisplayOptions.capsOptions);
        editTextReport = (EditText) findViewById(R.id.edittext_report);
        findViewById(R.id.button_send).setOnClickListener(this);
    }

    @NonNull
    @Override
    public int getLayoutResource() {
        return R.layout.layout_contact;
    }

    @Override
    public Toolbar getToolbar() {
        return this.toolbar;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_toggle:
                finish();
                break;
            case R.id.button_send:
                Intent intent = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type narrows the chooser to apps that handle mail messages.
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.report_title) + ": " + capsTitle);
                // The body is plain lines. For example, caps 12 titled "Cat" by owner 7, with the
                // report " hi ", gives "caps_id: 12\ncaps_title: Cat\nowner_id: 7\n\nhi", because
                // the report is trimmed of outer spaces.
                intent.putExtra(Intent.EXTRA_TEXT, "caps_id: " + capsId + "\ncaps_title: " + capsTitle
                        + "\nowner_id: " + ownerId + "\n\n" + editTextReport.getText().toString().trim());
                startActivity(Intent.createChooser(intent, getString(R.string.report)));
                // The screen closes right after the hand-off to the chooser, so leaving the mail
                // app goes back to the screen before this one.
                finish();
                break;
        }
    }
}
