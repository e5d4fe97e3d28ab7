/*
 * Shows a web page full-screen on top of a host activity, with a close button, for a native game
 * library. The constructor stores the host activity, creates a Handler on the calling thread and
 * then calls native Init. Open and CloseImpl both post their view work to that Handler. Open
 * builds a layout holding the page view and an "X" button, and the button calls native Close.
 * CloseImpl removes and destroys what Open added, reading the view fields that Open set.
 */
package com.seldavex.Core.WebView;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

public class GameWebView extends Activity
{
    // Implemented in the native game library.
    public native void Init();
    public native void Close();

    /**
     * A no-argument Handler binds to the calling thread's Looper, so this must run on a thread
     * that has one. Init runs last so the fields are already set when native code starts.
     */
    public GameWebView(Activity activity,Context context)
    {
        m_act = activity;
        m_context = context;

        m_handle = new Handler();
        Init();
    }

    public void CloseImpl()
    {
        // Posting keeps view removal on the same thread as the view creation in Open.
        m_handle.post(new Runnable()
        {
            public void run()
            {
                ViewGroup parent = (ViewGroup)m_webview.getParent();
                if (parent != null)
                {
                    if (m_webview != null)
                    {
                        parent.removeView(m_webview);
                        m_webview.destroy();
                    }
                    if( m_closeBtn != null )
                        parent.removeView(m_closeBtn);
                    ((ViewGroup)parent.getParent()).removeView(parent);
                }
            }
        });
    }

    public void Open(final String loadurl)
    {
        m_handle.post(new Runnable()
        {
            public void run()
            {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);

                m_webview =  new WebView(m_act);
                m_webview.getSettings().setJavaScriptEnabled(true);
                m_webview.getSettings().setSupportZoom(true);
                m_webview.setLayoutParams(params);
                m_webview.loadUrl(loadurl);
                m_webview.requestFocus();
                // Loading the URL here and returning true keeps link navigation inside this view.
                m_webview.setWebViewClient(new WebViewClient() {
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }
                });

                m_closeBtn = new Button(m_act);
                RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Pins the button to the top-right corner. It is added after the page view, so it
                // draws on top.
                btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                m_closeBtn.setText("X");
                m_closeBtn.setLayoutParams(btnParams);
                m_closeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Close();
                    }
                });

                RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
                RelativeLayout layout = new RelativeLayout(m_act);

                layout.setLayoutParams(layoutParam);
                layout.addView(m_webview);
                layout.addView(m_closeBtn);

                // addContentView layers the layout over the activity's existing content rather
                // than replacing it.
                m_act.addContentView(layout, layoutParam);
            }
        });
    }

    public boolean onSupportNavigateUp() {
        if( m_webview != null)
        {
            ViewGroup parent = (ViewGroup)m_webview.getParent();
            parent.removeView(m_webview);
            m_webview.destroy();
        }
        return false;
    }

    /**
     * m_handle is set once in the constructor; m_webview and m_closeBtn are assigned inside Open's
     * posted runnable.
     */
    Handler m_handle;
    WebView m_webview;
    Button m_closeBtn;
    Activity m_act;
    Context m_context;
};
