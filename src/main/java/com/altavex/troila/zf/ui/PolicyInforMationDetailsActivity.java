/*
 * Shows one policy item either as a web page or as HTML text, depending on whether the launching
 * intent carries a non-empty "htmlUrl". In web mode the ReceivedError flag is set to 1 before each
 * reload, set to 0 by either onReceivedError callback, and read in onPageFinished to show either
 * the WebView or the no-network image. The retry image and the right-hand image both reload the
 * same URL. In text mode, the "content" extra is rendered through Html.fromHtml, with the title
 * and source extras shown beside it.
 */
package com.altavex.troila.zf.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altavex.troila.zf.R;
import com.altavex.troila.zf.common.BaseAppActivity;
import com.altavex.troila.zf.statusbar.StatusBarHelper;

/*
    政策支撑子详情
*/

public class PolicyInforMationDetailsActivity extends BaseAppActivity {

    private WebView webViewID;

    private ImageView noWifiID;

    private String htmlUrl;

    /**
     * 1 means the current load had no main-frame error and 0 means it failed; it is reset to 1
     * before each reload, otherwise one past failure would keep the page hidden.
     */
    private int ReceivedError = 1;

    private String textShow;

    private String contentTitle;

    private String contentSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policyinformation_details);
        StatusBarHelper statusBarHelper = new StatusBarHelper(this, 1, 1);
        statusBarHelper.setColor(getResources().getColor(R.color.colorPrimaryDark));

        ImageView imageLeftID = (ImageView) findViewById(R.id.imageLeftID);
        noWifiID = (ImageView) findViewById(R.id.noWifiID);
        ImageView imageRightID = (ImageView) findViewById(R.id.imageRightID);
        TextView titleID = (TextView) findViewById(R.id.titleID);
        RelativeLayout webLayout = (RelativeLayout) findViewById(R.id.webLayout);
        LinearLayout textLayout = (LinearLayout)findViewById(R.id.textLayout);
        TextView textContent = (TextView)findViewById(R.id.textContent);
        TextView textTitle = (TextView)findViewById(R.id.contentTitle);
        TextView textSource = (TextView)findViewById(R.id.contentSource);
        webViewID = (WebView) findViewById(R.id.webViewID);
        WebSettings webSettings = webViewID.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every reload fetch the page again instead of reusing a cached copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        htmlUrl = getIntent().getStringExtra("htmlUrl");
        final String title = getIntent().getStringExtra("title");
        textShow = getIntent().getStringExtra("content");
        contentTitle = getIntent().getStringExtra("contentTitle");
        contentSource = getIntent().getStringExtra("sourceName");

        // A missing or empty "title" extra falls back to the default heading.
        titleID.setText(TextUtils.isEmpty(title)?"详情":title);

        imageLeftID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Returning true consumes long presses, so the WebView's own long-press handling, such as
        // text selection, does not run.
        webViewID.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        noWifiID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReceivedError = 1;
                webViewID.loadUrl(htmlUrl);
            }
        });

        imageRightID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReceivedError = 1;
                webViewID.loadUrl(htmlUrl);
            }
        });
        webViewID.loadUrl(htmlUrl);
        webViewID.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Example: the page fails, onReceivedError sets 0, and this callback makes the
                // WebView INVISIBLE (it keeps its layout space) and shows noWifiID.
                if(ReceivedError == 1){
                    webViewID.setVisibility(View.VISIBLE);
                    noWifiID.setVisibility(View.GONE);
                }else {
                    webViewID.setVisibility(View.INVISIBLE);
                    noWifiID.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // This newer callback also reports sub-resource failures such as images, so the
                // frame check lets only a main-page failure mark the load as failed.
                if (request.isForMainFrame()) {
                    ReceivedError = 0;
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                ReceivedError = 0;
            }
        });

        // A non-empty URL selects web mode with the refresh image shown; otherwise the text views
        // are filled from the intent extras and refresh is hidden.
        if(!TextUtils.isEmpty(htmlUrl)){
            webLayout.setVisibility(View.VISIBLE);
            textLayout.setVisibility(View.GONE);
            imageRightID.setVisibility(View.VISIBLE);
        }else {
            webLayout.setVisibility(View.GONE);
            textLayout.setVisibility(View.VISIBLE);
            textContent.setText(Html.fromHtml(textShow));
            textTitle.setText(contentTitle);
            textSource.setText(contentSource);
            imageRightID.setVisibility(View.GONE);
        }
    }
}
