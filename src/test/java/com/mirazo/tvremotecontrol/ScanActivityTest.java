/*
 * Drives the scan screen end to end. A TvBox named Living room is started, and the main activity
 * is launched and waited on until it reports being connected to that box. Clicking the title bar's
 * status area starts the scan screen, which is built from that intent. The test then waits for the
 * completed title, checks the first row, rescans and opens help.
 */
package com.mirazo.tvremotecontrol;

import static com.mirazo.tvremotecontrol.AppHarness.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qianxun.tvremotecontrol.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.TvBox;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {
    private TvBox box;
    private ActivityController<MainActivity> main;

    @After
    public void tearDown() throws Exception {
        // Runs after a failed assertion too, so the box is stopped and the main controller closed
        // even when the test stops midway.
        AppHarness.stopAndClose(box, main);
    }

    @Test
    public void listsTheTvWithNameAndAddressMarksItConnectedRescansAndOpensHelp() throws Exception {
        box = new TvBox("Living room").start();
        main = AppHarness.launchMain();
        MainActivity activity = main.get();
        AppHarness.waitUntilConnectedTo(activity, "Living room");

        activity.findViewById(R.id.titlebarStatusLayout).performClick();
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        TextView status = (TextView) scan.findViewById(R.id.scanningStatusTextView);
        ViewGroup list = (ViewGroup) scan.findViewById(R.id.devicesListContainer);
        // The completed title is a format string filled with the device count, so the wait ends
        // only when exactly the one started box was counted.
        runUntil(() -> status.getText().toString().equals(
                String.format(scan.getString(R.string.scanning_page_title_scan_completed), 1)));
        View row = list.getChildAt(0);
        assertEquals("Living room", ((TextView) row.findViewById(R.id.deviceNameTextView)).getText().toString());
        assertEquals(TvBox.HOST, ((TextView) row.findViewById(R.id.deviceIpTextView)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.deviceConnectedTextView).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.deviceConnectButton).getVisibility());

        scan.findViewById(R.id.scanningImageView).performClick();
        // The title must switch back to scanning at once on the click, so it is checked without
        // waiting; the list is then awaited until it holds one row again.
        assertEquals(scan.getString(R.string.scanning_page_title_scanning), status.getText().toString());
        runUntil(() -> list.getChildCount() == 1);

        scan.findViewById(R.id.helpButton).performClick();
        assertTrue(AppHarness.webPageOpenedBy(scan).contains("<h1>"));
    }
}
