/*
 * Displays the privacy policy, which is an HTML string resource converted into styled text in a
 * TextView. The TextView is bound through ButterKnife, and the binding is released in onDestroy.
 */
package com.ixvonex.huayuan;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

public class YinSiZhengCeActivity extends BaseActivity {

    @BindView(R.id.texts)
    TextView texts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yin_si_zheng_ce);
        unbinder = ButterKnife.bind(this);

        // Html.fromHtml turns the resource's markup into spans, so the text keeps its formatting.
        texts.setText(Html.fromHtml(getString(R.string.privacy_policy)));
    }

    private Unbinder unbinder;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null until bind runs in onCreate, so the check covers a destroy that happens before
        // binding.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
