package com.dalvobex.business.ui.purchase;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.net.Const;
import com.dalvobex.business.ui.base.BaseActivity;

/**
 * The membership purchase agreement (Const.PURCHASE_AGREEMENT) in a WebView.
 */
public class PurchaseAgreementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_agreement);
        ((TextView) findViewById(R.id.header_back_title)).setText("会员购买协议");
        ((WebView) findViewById(R.id.webview)).loadUrl(Const.PURCHASE_AGREEMENT);
    }
}
