/*
 * Shows a URL in a full-screen translucent dialog that holds a WebView, under a top bar with two
 * buttons. The left button steps back through history. With no history left, it tears the WebView
 * down and closes the dialog. The right button reloads the start URL. Button icons and visibility
 * are recomputed from canGoBack after every page finish, load error, history update and back step.
 * File-upload requests from the page launch an image picker through the host activity. The host
 * must pass its activity result to onHandleActivityResult, which hands it to the chrome client to
 * answer whichever upload callback is pending.
 */
package com.torsavio.avgchapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.torsavio.escape.R;
import com.safedk.android.utils.Logger;

public class GWebLayer extends Dialog {
    private WebView m_webview = null;
    private RelativeLayout m_top_bar_rlayout = null;
    private Button m_btn_right = null, m_btn_left = null;
    private Activity mActivity = null;
    /**
     * Static, so constructing another layer replaces the start URL used by every instance for the
     * home button, history clearing and the dismiss notification.
     */
    private static String m_url = "";
    private static final String TAG = "GWebLayer";
    private MyWebChromeClient mMyWebChromeClient = null;
    /**
     * Tags picker launches so onHandleActivityResult can tell their results apart from other
     * results the activity receives.
     */
    private static final int REQUEST_CODE_SELECT_IMAGE = 0xea60;

    /**
     * The context must be an Activity, since the cast throws otherwise; that activity launches the
     * picker and receives its result.
     */
    public GWebLayer(Context context, String _url) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mActivity = (Activity) context;
        m_url = _url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must be set before initUI looks up views, and setWebView needs
        // the WebView and buttons that initUI finds.
        super.onCreate(savedInstanceState);

        // 隐藏底部导航栏，在onCreate时调用
        hideNavi();

        setContentView(R.layout.sample_web_view_layer);

        // 自定义代码
        initUI();
        setWebView();
    }

    private void hideNavi() {
        CommonUtils.hideNavBar(this.getWindow());
    }

    private void initUI() {
        m_top_bar_rlayout = findViewById(R.id.top_bar_rlayout);
        m_webview = findViewById(R.id.webview);
        m_btn_left = m_top_bar_rlayout.findViewById(R.id.close_btn);
        m_btn_right = m_top_bar_rlayout.findViewById(R.id.home_btn);
        m_btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                GWebLayer.this.btnHandler(R.id.close_btn);
            }
        });

        m_btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                GWebLayer.this.btnHandler(R.id.home_btn);
            }
        });
    }

    /**
     * Ends by loading m_url and refreshing the buttons; with no history yet, the home button is
     * hidden and the left button shows the close icon.
     */
    private void setWebView() {
        // Remote debugging is process-wide, so it is switched on only in a debuggable build.
        if ((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        m_webview.getSettings().setJavaScriptEnabled(true);
        m_webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        m_webview.getSettings().setDomStorageEnabled(true);
        m_webview.getSettings().setSupportZoom(false);
        // 设置字体不随系统设置改变
        m_webview.getSettings().setTextZoom(100);
        this.m_webview.setFocusable(true);
        this.m_webview.setFocusableInTouchMode(true);

        mMyWebChromeClient = new MyWebChromeClient();
        m_webview.setWebViewClient(new MyWBClient());
        m_webview.setWebChromeClient(mMyWebChromeClient);

        m_webview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                // Returning false lets every touch continue to the WebView's own scrolling and
                // click handling.
                return false;
            }
        });
        m_webview.loadUrl(m_url);

        refreshBtnState();
    }

    /**
     * Keeps at most one pending callback of each kind: an array-of-URIs callback and a single-URI
     * callback. Each is answered once and then cleared.
     */
    class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true commits the app to calling this callback later; DoValueCallback does
            // that when the picker result arrives.
            mValueCallback = filePathCallback;
            pickImage(fileChooserParams, "image/*");

            return true;
        }

        /**
         * These overloads store the single-URI callback answered by DoUploadMsg, and pass the
         * page's accept type straight to the content picker.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            this.mUploadMsg = uploadMsg;
            pickImage(acceptType);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            this.mUploadMsg = uploadMsg;
            pickImage("image/*");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            this.mUploadMsg = uploadMsg;
            pickImage(acceptType);
        }

        public void OnPickImage(int requestCode, int resultCode, Intent data) {
            // Every result code answers both pending callbacks; only RESULT_OK passes the intent,
            // so a cancel or unknown code delivers null and the page is not left waiting.
            if (resultCode == Activity.RESULT_CANCELED) {
                DoUploadMsg(null);
                DoValueCallback(null);
            } else if (resultCode == Activity.RESULT_OK) {
                DoUploadMsg(data);
                DoValueCallback(data);
            } else {
                DoUploadMsg(null);
                DoValueCallback(null);
                Log.i(TAG, "图片选择未知处理结果：" + resultCode);
            }
        }

        private ValueCallback<Uri[]> mValueCallback = null;
        private ValueCallback<Uri> mUploadMsg = null;
        private void DoUploadMsg(Intent data) {
            if (mUploadMsg != null) {
                // Only the intent's primary data URI is used; a successful result with no intent
                // yields null.
                Uri result = (data == null ? null : data.getData());
                mUploadMsg.onReceiveValue(result);
                mUploadMsg = null;
            }
        }

        private void DoValueCallback(Intent data) {
            if (mValueCallback == null)
                return;
            if (data == null) {
                mValueCallback.onReceiveValue(null);
                mValueCallback = null;
                return;
            }

            // Example: two images picked gives clip data with 2 items and a 2-element array; a
            // single pick with no clip data gives a one-element array parsed from the data string;
            // if there is neither, null is delivered.
            Uri[] results = null;
            String dataString = data.getDataString();

            ClipData clipData = data.getClipData();
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            } else if (dataString != null) {
                results = new Uri[] { Uri.parse(dataString) };
            }
            mValueCallback.onReceiveValue(results);
            // Cleared so a later result cannot be delivered to a chooser that has already been
            // answered.
            mValueCallback = null;
        }
    }

    /**
     * Logs the call, then launches for a result. A null intent returns without launching anything.
     */
    public static void safedk_Activity_startActivityForResult(Activity activity, Intent intent, int requestCode){
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if(intent == null){
            return;
        }
        activity.startActivityForResult(intent,requestCode);
    }

    // 打开图片选择
    public void pickImage(WebChromeClient.FileChooserParams fileChooserParams, String acceptType) {
        Intent intent = new Intent(Intent.ACTION_PICK);

        // Picks from the external image collection, restricted to the given MIME type.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, acceptType);

        safedk_Activity_startActivityForResult(mActivity, intent, REQUEST_CODE_SELECT_IMAGE);
    }

    // 打开图片选择
    public void pickImage(String acceptType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // OPENABLE limits results to content that can be opened as a stream; the chooser wrapper
        // lets the user pick the source app each time.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(acceptType);
        safedk_Activity_startActivityForResult(mActivity, Intent.createChooser(intent, "Image Chooser"), REQUEST_CODE_SELECT_IMAGE);
    }

    /**
     * Returns true only when the request code is the picker's, meaning the result has been
     * consumed here.
     */
    public boolean onHandleActivityResult(int requestCode, int resultCode, Intent data) {
        if (REQUEST_CODE_SELECT_IMAGE == requestCode) {
            mMyWebChromeClient.OnPickImage(requestCode, resultCode, data);
            return true;
        }

        return false;
    }

    class MyWBClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Reaching the start URL, for example through the home button, wipes history, so the
            // home button hides and the left button goes back to closing the dialog.
            if (url.equals(m_url)) {
                m_webview.clearHistory();
            }
            refreshBtnState();
            Log.i(TAG, "onPageFinished: " + url + "\n" + m_url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Returning false lets the WebView load every link itself inside the dialog.
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            refreshBtnState();
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            Log.i(TAG, "doUpdateVisitedHistory: " + url);
            refreshBtnState();

        }
    }

    private void refreshBtnState() {
        // The home button is shown and enabled only when there is history to leave; the left icon
        // switches between back and close on the same test.
        m_btn_right.setVisibility(m_webview.canGoBack() ? View.VISIBLE : View.INVISIBLE);
        m_btn_right.setEnabled(m_webview.canGoBack());
        m_btn_right.setBackgroundResource(m_webview.canGoBack() ? R.drawable.icon_store_home_normal : R.drawable.icon_store_home_grey);
        m_btn_left.setBackgroundResource(m_webview.canGoBack() ? R.drawable.icon_store_back_normal : R.drawable.icon_store_close);
    }

    private void btnHandler(int id) {
        switch (id) {
        case R.id.close_btn:
            // With history, close acts as a back step; without it, the dialog shuts down.
            if (m_webview.canGoBack()) {
                m_webview.goBack();
                refreshBtnState();
            } else {
                if (m_webview != null) {
                    // The view is detached from its parent, and loading and scripts are stopped,
                    // before destroy; after this the WebView must not be used again.
                    ViewParent parent = m_webview.getParent();
                    if (parent != null) {
                        ((ViewGroup) parent).removeView(m_webview);
                    }
                    m_webview.stopLoading();
                    m_webview.getSettings().setJavaScriptEnabled(false);
                    m_webview.clearHistory();
                    m_webview.clearView();
                    m_webview.removeAllViews();
                    m_webview.destroy();
                }
                dismiss();
                // Reports the closed URL after the dialog is dismissed.
                MarsUtil.DismissWebView(m_url);
            }
            break;
        case R.id.home_btn:
            // Reloads the start page; onPageFinished then clears history for it.
            m_webview.loadUrl(m_url);
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) // 拦截手机原生返回键
        {
            // The back key is swallowed, so the dialog closes only through the close button; other
            // keys report unhandled.
            return true;
        }
        return false;
    }
}
