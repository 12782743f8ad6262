/*
 * Checks the applications tab against a TvBox holding two apps: the grid lists them with the icons
 * the TV serves, a tap opens an app on the TV, and a long press asks before uninstalling one. The
 * grid and its icons load in the background, so the test polls the view tree through waitFor with
 * showApps and showsIcon until the expected state shows, then leaves and reopens the tab to see
 * the list fetched again.
 */
package com.mirazo.tvremotecontrol.views;

import static com.mirazo.tvremotecontrol.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirazo.tvremotecontrol.AppHarness;
import com.mirazo.tvremotecontrol.MainActivity;
import com.mirazo.tvremotecontrol.connection.ConnectionHolder;
import com.qianxun.tvremotecontrol.R;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.TvBox;

@RunWith(RobolectricTestRunner.class)
public class PanelViewTest {
    private TvBox box;

    @After
    public void tearDown() {
        AppHarness.releaseConnectionAndStop(box);
    }

    /**
     * The grid may not be in the frame right after the click, so this waits until it is the
     * frame's only child.
     */
    private static GridView showApps(MainActivity main) throws Exception {
        main.findViewById(R.id.tabApplications).performClick();
        ViewGroup frame = (ViewGroup) main.findViewById(R.id.frameLayout);
        waitFor(() -> frame.getChildCount() == 1 && frame.getChildAt(0) instanceof GridView);
        return (GridView) frame.getChildAt(0);
    }

    /** The tile's icon colour, once the icon the TV serves for the package has replaced the placeholder. */
    private static boolean showsIcon(GridView grid, int i, String pkg) {
        // Each step tolerates null, so a tile or image not yet laid out gives false and waitFor
        // polls again.
        View tile = grid.getChildAt(i);
        ImageView view = tile == null ? null : (ImageView) tile.findViewById(R.id.iconImageView);
        Drawable icon = view == null ? null : view.getDrawable();
        // Anything but a BitmapDrawable gives false; the top-left pixel's RGB must equal the low
        // 24 bits of pkg.hashCode(), alpha masked off on both sides, so each package is told apart
        // by its colour.
        return icon instanceof BitmapDrawable
                && (((BitmapDrawable) icon).getBitmap().getPixel(0, 0) & 0xFFFFFF) == (pkg.hashCode() & 0xFFFFFF);
    }

    @Test
    public void appsTabListsTheTvAppsWithIconsOpensOneAndUninstallsOneAfterAsking() throws Exception {
        box = new TvBox("Living room", "127.0.0.71").start();
        box.apps.put("com.example.video", "Video");
        box.apps.put("com.example.game", "Game");
        MainActivity main = AppHarness.launchConnected(box.host);
        // The grid is filled from the TV, so the link must be up first.
        waitFor(() -> box.linked() && ConnectionHolder.getInstance(main).getConnection().isRemoteConnected());

        GridView grid = showApps(main);
        waitFor(() -> grid.getChildCount() == 2 && showsIcon(grid, 0, "com.example.video")
                && showsIcon(grid, 1, "com.example.game"));
        // Tile 1 shows Game, the second app put into the box.
        assertEquals("Game", ((TextView) grid.getChildAt(1).findViewById(R.id.appNameTextView)).getText().toString());

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // A tap asks the TV to open that package, and the box records exactly one open.
        waitFor(() -> box.openedApps.equals(List.of("com.example.video")));

        // The long-click listener is called directly with tile 1 at position 1.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(1), 1, 0);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Game", ((TextView) ask.findViewById(R.id.titleTextView)).getText().toString());
        ask.findViewById(R.id.okButton).performClick();
        // The uninstall happens on the TV only after OK, and success is shown as a toast.
        waitFor(() -> !box.apps.containsKey("com.example.game"));
        waitFor(() -> ShadowToast.showedToast(main.getString(R.string.hint_uninstall_app_success)));
        assertTrue(!ask.isShowing());

        // The page loads the list again when it is shown again.
        main.findViewById(R.id.tabMore).performClick();
        // A new grid is awaited and must hold only the remaining app, with its icon.
        GridView again = showApps(main);
        waitFor(() -> again.getChildCount() == 1 && showsIcon(again, 0, "com.example.video"));
        assertEquals("Video", ((TextView) again.getChildAt(0).findViewById(R.id.appNameTextView)).getText().toString());
    }
}
