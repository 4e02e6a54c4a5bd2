/*
 * Shows a screen whose single text view displays the FAQ string resource, which is parsed as HTML
 * so its markup shows as styled text rather than literal tags.
 */
package com.ixvebex.jumpcounter.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.widget.TextView;

import com.ixvebex.jumpcounter.R;

public class FAQActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);

        TextView tvFAQ = findViewById(R.id.tv_faq);
        tvFAQ.setText(Html.fromHtml(getString(R.string.faq)));
    }


}
