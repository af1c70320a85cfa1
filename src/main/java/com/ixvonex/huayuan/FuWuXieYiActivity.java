/*
 * Shows the user agreement string resource rendered from HTML in one TextView bound by
 * ButterKnife. The binding made in onCreate is released in onDestroy.
 */
package com.ixvonex.huayuan;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

public class FuWuXieYiActivity extends BaseActivity {
    private Unbinder unbinder;
    @BindView(R.id.texts)
    TextView texts;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fu_wu_xie_yi);
        unbinder = ButterKnife.bind(this);
        texts.setText(Html.fromHtml(getResources().getString(R.string.user_agreement)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder!=null){
            unbinder.unbind();
        }
    }
}
