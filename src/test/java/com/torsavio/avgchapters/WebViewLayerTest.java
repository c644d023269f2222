/*
 * Tests the web view layer that MarsUtil.ShowWebView opens in a dialog. The tests cover loading
 * the start URL and swallowing back. They also cover the left close button, which goes back when
 * there is history and otherwise closes the layer and tells the game. Finally they cover the home
 * button, which reloads the start page, and file chooser results passed back through
 * MarsUtil.HandleWebViewActivityResult. setUp opens a fresh layer before each test and keeps its
 * dialog and web view, while the shadow below records whether remote debugging was switched on
 * while the layer opened.
 */
package com.torsavio.avgchapters;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torsavio.escape.R;

import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebViewLayerTest.DebuggingSwitch.class)
public class WebViewLayerTest {
    /** Records WebView's process-wide remote-debugging switch. */
    @Implements(WebView.class)
    public static class DebuggingSwitch extends ShadowWebView {
        static boolean enabled;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean on) {
            enabled = on;
        }
    }

    private static final String START = "https://story.example/store";
    private static final String PAGE = "https://story.example/store/item";
    private AppActivity activity;
    private Dialog layer;
    private WebView web;

    @Before
    public void setUp() {
        activity = GameHost.start();
        DebuggingSwitch.enabled = false;
        MarsUtil.ShowWebView(START);
        GameHost.idle(0);
        // After idle the latest dialog is the one ShowWebView opened, and the web view is found
        // inside it.
        layer = ShadowDialog.getLatestDialog();
        web = layer.findViewById(R.id.webview);
    }

    private String lastMessage() {
        List<String> all = GameHost.unityMessages();
        return all.get(all.size() - 1);
    }

    @Test
    public void showsPageSwallowsBackAndLeftButtonClosesWithoutHistory() {
        assertTrue(layer.isShowing());
        assertFalse(DebuggingSwitch.enabled); // a release build opens no remote debugging
        assertEquals(START, shadowOf(web).getLastLoadedUrl());
        // The home button stays hidden until the page has history to leave.
        assertEquals(View.INVISIBLE, layer.findViewById(R.id.home_btn).getVisibility());

        // onKeyDown returns true for back, and a dispatched down and up pair also leaves the layer
        // showing.
        assertTrue(layer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        layer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        layer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        GameHost.idle(0);
        assertTrue(layer.isShowing());

        // With no history the close button dismisses the layer, destroys the web view and sends
        // OnWebviewClosed carrying the start URL.
        layer.findViewById(R.id.close_btn).performClick();
        GameHost.idle(0);
        assertFalse(layer.isShowing());
        assertTrue(shadowOf(web).wasDestroyCalled());
        assertEquals("CommonManager.OnWebviewClosed(" + START + ")", lastMessage());
    }

    @Test
    public void withHistoryLeftGoesBackAndHomeReloadsStart() {
        ShadowWebView page = shadowOf(web);
        WebViewClient client = page.getWebViewClient();
        page.pushEntryToHistory(START); // the page followed a link
        page.pushEntryToHistory(PAGE);
        // Reporting the history update and the finished page is what lets the layer see history
        // and show the home button.
        client.doUpdateVisitedHistory(web, PAGE, false);
        client.onPageFinished(web, PAGE);
        assertEquals(View.VISIBLE, layer.findViewById(R.id.home_btn).getVisibility());

        // Home loads the start URL again, read back through getOriginalUrl.
        layer.findViewById(R.id.home_btn).performClick();
        assertEquals(START, web.getOriginalUrl());
        int messages = GameHost.unityMessages().size();
        // With history, close goes back once, hides home and sends no message instead of closing.
        layer.findViewById(R.id.close_btn).performClick();
        GameHost.idle(0);
        assertEquals(1, page.getGoBackInvocations());
        assertTrue(layer.isShowing());
        assertEquals(View.INVISIBLE, layer.findViewById(R.id.home_btn).getVisibility());
        assertEquals(messages, GameHost.unityMessages().size());

        // Finishing the start page drops the history, so back cannot leave it.
        page.pushEntryToHistory(PAGE);
        // Finishing the start URL clears history even though PAGE was just pushed, so back has
        // nothing to return to.
        client.onPageFinished(web, START);
        assertFalse(web.canGoBack());
        assertEquals(View.INVISIBLE, layer.findViewById(R.id.home_btn).getVisibility());
    }

    @Test
    public void fileChooserResultsThroughActivityAnswerThePage() {
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        ShadowActivity host = shadowOf(activity);
        List<Uri[]> answers = new ArrayList<>();
        Uri one = Uri.parse("content://media/external/images/media/1");
        Uri two = Uri.parse("content://media/external/images/media/2");

        // The chooser returns true and starts an image pick for result under the layer's own
        // request code.
        assertTrue(chrome.onShowFileChooser(web, answers::add, null));
        ShadowActivity.IntentForResult pick = host.getNextStartedActivityForResult();
        assertEquals(0xea60, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // A single data URI answers the page with an array of one.
        host.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(one));
        assertArrayEquals(new Uri[] {one}, answers.get(0));

        chrome.onShowFileChooser(web, answers::add, null);
        ClipData clip = ClipData.newRawUri("", one);
        clip.addItem(new ClipData.Item(two));
        Intent several = new Intent();
        several.setClipData(clip);
        // A result with several clip items answers with all of them, in clip order.
        host.receiveResult(host.getNextStartedActivityForResult().intent, Activity.RESULT_OK, several);
        assertArrayEquals(new Uri[] {one, two}, answers.get(1));

        chrome.onShowFileChooser(web, answers::add, null);
        // A cancelled result still answers the page, with null, so the callback is not left
        // waiting.
        host.receiveResult(host.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(3, answers.size());
        assertNull(answers.get(2));

        // Other request codes are not the web view's and leave the page waiting.
        chrome.onShowFileChooser(web, answers::add, null);
        // A foreign request code returns false and leaves the page's callback unanswered.
        assertFalse(MarsUtil.HandleWebViewActivityResult(1234, Activity.RESULT_OK, new Intent().setData(one)));
        assertEquals(3, answers.size());
        // With no layer held, even the layer's own code returns false.
        ReflectionHelpers.setStaticField(MarsUtil.class, "mWebviewLayer", null);
        assertFalse(MarsUtil.HandleWebViewActivityResult(0xea60, Activity.RESULT_OK, new Intent().setData(one)));
    }
}
