/*
 * Runs URLActivity under Robolectric with a URL extra and checks its WebView through the
 * Robolectric shadow. The first test checks that the given page loads, that an ordinary address is
 * left to the WebView, and that a thankyou address is taken over and closes the activity. The
 * second test checks that Back goes back a page in the WebView before a later Back closes the
 * activity.
 */
package com.evtaza.grouplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class URLActivityTest {

    private URLActivity activity;
    private WebView webView;

    @Before
    public void setUp() {
        Intent intent = new Intent(Helpers.app(), URLActivity.class).putExtra("URL", "https://www.linkdirectory.example/news");
        // setup() drives the activity through create, start and resume, so the extra's URL has
        // already been loaded when each test begins.
        activity = Robolectric.buildActivity(URLActivity.class, intent).setup().get();
        webView = activity.findViewById(R.id.create_group_webView);
    }

    @Test
    public void loadsTheGivenPageAndAThankyouAddressCloses() {
        assertEquals("https://www.linkdirectory.example/news", shadowOf(webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A false result means the WebView loads this page itself and the activity stays open.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://www.linkdirectory.example/more"));
        assertFalse(activity.isFinishing());
        // A true result means the activity handled the address itself, and it finishes as it does
        // so.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://www.linkdirectory.example/thankyou"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backStepsThroughTheHistoryBeforeClosing() {
        // With two pages in the history, the first Back is handled by the WebView and counted by
        // getGoBackInvocations. The second Back then closes the activity.
        shadowOf(webView).pushEntryToHistory("https://www.linkdirectory.example/news");
        shadowOf(webView).pushEntryToHistory("https://www.linkdirectory.example/more");
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
