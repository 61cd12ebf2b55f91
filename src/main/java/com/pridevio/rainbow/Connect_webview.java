/*
 * Shows a web page inside a WebView, with JavaScript and DOM storage turned on, behind a progress
 * dialog. The page address comes from the intent's "url" extra. The client hides the dialog when
 * loading finishes. On a certificate error it refuses the page and explains the error in a dialog,
 * whose OK button closes the screen. The action bar's up arrow acts as back.
 */
package com.pridevio.rainbow;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

public class Connect_webview extends AppCompatActivity {

    WebView webView;
    ProgressDialog loadingDialog;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.connect_webview);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("CONNECT VIEW");
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayHomeAsUpEnabled(true);

        loadingDialog = new ProgressDialog(this);
        // The dialog cannot be cancelled, so it stays until onPageFinished or onReceivedSslError
        // dismisses it.
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        webView = (WebView) findViewById(R.id.terms_condtions);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setDomStorageEnabled(true);
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);

        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                view.setVisibility(webView.VISIBLE);
                loadingDialog.dismiss();
            }

            // Stop loading and tell the user about the certificate problem
            public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
                // cancel() refuses the certificate, so the page is not loaded. The loading dialog
                // cannot be cancelled, so it is dismissed here to keep it from sitting over the
                // error dialog.
                handler.cancel();
                loadingDialog.dismiss();
                final AlertDialog dialog = new AlertDialog.Builder(Connect_webview.this).create();
                int error_ = error.getPrimaryError();
                String message = null;
                // Only the primary error picks the text. For example, SSL_EXPIRED gives "The
                // certificate has expired. The page cannot be opened.", and any code not listed
                // falls to the generic message.
                switch (error_) {
                    case SslError.SSL_IDMISMATCH:
                        message = "The certificate Hostname mismatch.";
                        break;
                    case SslError.SSL_EXPIRED:
                        message = "The certificate has expired.";
                        break;
                    case SslError.SSL_NOTYETVALID:
                        message = "The certificate is not yet valid.";
                        break;
                    case SslError.SSL_UNTRUSTED:
                        message = "The certificate authority is not trusted.";
                        break;
                    default:
                        message = "SSL Certificate error.";
                        break;
                }
                message = message + " The page cannot be opened.";

                dialog.setTitle("SSL Certificate Error");

                dialog.setMessage(message);


                dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // OK closes the whole screen rather than just the dialog, as there
                                // is no page to show.
                                Connect_webview.this.finish();

                            }
                        });
                dialog.show();
            }
        });

        String url = getIntent().getStringExtra("url");

        // Loading starts only after the client is set, so onPageFinished and onReceivedSslError
        // apply to this page.
        webView.loadUrl(url);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The up arrow is routed to the same back handling as the system button. The item is still
        // passed to the superclass, and its result is returned.
        if (itemId == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
