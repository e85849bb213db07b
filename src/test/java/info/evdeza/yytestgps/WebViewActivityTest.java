/*
 * Robolectric creates WebViewActivity and runs it through its setup lifecycle, then reads the last
 * URL its webView field loaded and checks that it is the report page address.
 */
package info.evdeza.yytestgps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    @Test
    public void opensTheReportPage() {
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        assertEquals("https://developer.example/report_mgrsutmgps.html", shadowOf(activity.webView).getLastLoadedUrl());
    }
}
