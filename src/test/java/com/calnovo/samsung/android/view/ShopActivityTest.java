package com.calnovo.samsung.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.DeviceInfo;
import com.calnovo.samsung.android.Intents;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.config.SessionManager;
import com.calnovo.samsung.android.library.LibraryTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The web shop: a read:// link to an issue the account owns fetches it into the library and opens
 * it in the reader.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {
    private LibraryTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = LibraryTestSupport.signIn();
        App.cacheSetting(DeviceInfo.wifiOnlyPrefKey, "false");
        // The app has loaded its configuration (the shop's address) by the time the shop opens.
        SessionManager.getInstance().loadConfigSync();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void readLinkOpensAnOwnedIssue() throws Exception {
        support.grant("2001");
        ShopActivity activity = Robolectric.buildActivity(ShopActivity.class,
                Intents.shopActivityForUrl(support.server.getBaseUrl() + "/shop/issue/2001")).setup().get();
        WebView web = activity.findViewById(R.id.shop_web_view);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "read://viewer.example?pubId=1001&issueId=2001"));
        final Intent[] next = new Intent[1];
        LibraryTestSupport.waitFor("the issue to open",
                () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals("com.calnovo.samsung.android.view.BROWSE_MODE_ACTIVITY", next[0].getAction());
        assertEquals("2001", next[0].getStringExtra("issue_id"));
    }
}
