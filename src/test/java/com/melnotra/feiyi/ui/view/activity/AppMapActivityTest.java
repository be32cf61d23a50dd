/*
 * Checks AppMapActivity, which takes a map URL and a place name as extras and shows a chooser of
 * map apps. Choosing an installed app starts a route intent for it, and choosing a missing one
 * starts its store page. Robolectric's package-manager shadow decides which apps count as
 * installed. The RxJava io scheduler is swapped before each test and reset after it. toBd09 turns
 * the coordinates an app received back into the URL's coordinates, which checks the app's
 * conversion to within 1e-6 degrees.
 */
package com.melnotra.feiyi.ui.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.melnotra.feiyi.AppTestBase;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.context.QXApplication;
import com.melnotra.feiyi.utils.MyMapUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** A venue's map link becomes a route in the chosen map app, or its store page. */
public class AppMapActivityTest extends AppTestBase {

    /**
     * The name goes in as the address extra and must come back as the destination name in each
     * route URI.
     */
    private static final String NAME = "石家庄市新华区";

    private AppMapActivity open(String mapUrl) {
        Intent intent = new Intent(QXApplication.getContext(), AppMapActivity.class);
        intent.putExtra(AppMapActivity.KEY_MAP_URL, mapUrl);
        intent.putExtra(AppMapActivity.KEY_MAP_ADDRESS_NAME, NAME);
        return start(AppMapActivity.class, intent);
    }

    /**
     * A bare PackageInfo with only its package name is enough for the chooser to drop the
     * not-installed mark from that app.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(QXApplication.getContext().getPackageManager()).installPackage(info);
    }

    /** The install check runs in the test's thread, so its answers are in once the looper idles. */
    @Before
    public void checkInstallsAtOnce() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void resetRx() {
        // Without the reset, the trampoline handler would stay in the static RxJavaPlugins and
        // carry into later tests.
        RxJavaPlugins.reset();
    }

    /** A label of the chooser, after the install check has marked the missing apps. */
    private static TextView label(AppMapActivity map, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        // The chooser is looked up by this tag. If it never showed, the lookup returns null and
        // the requireView call fails the test.
        DialogFragment dialog = (DialogFragment) map.getSupportFragmentManager().findFragmentByTag("MapGuidSelectedDialog");
        return dialog.requireView().findViewById(id);
    }

    /** BD-09 from GCJ-02, the published forward formula, to check the app's conversion back. */
    private static double[] toBd09(double lat, double lon) {
        // xPi is pi times 3000 over 180, the factor the formula uses inside its sine and cosine
        // terms.
        double xPi = Math.PI * 3000.0 / 180.0;
        double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * xPi);
        double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * xPi);
        // Returns latitude first and longitude second, matching the query parameters, so bd[0] is
        // compared with 38.070 and bd[1] with 114.450.
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }

    @Test
    public void chosenInstalledMapGetsTheRouteInItsCoordinates() {
        install(MyMapUtils.GAODE_PACKAGENAME);
        // Only the Gaode package is installed, so the Baidu label still carries the not-installed
        // mark.
        AppMapActivity map = open(server.root() + "/map?latitude=38.070&longitude=114.450");
        assertEquals("百度地图(未安装)", label(map, R.id.mBaiduTextView).getText().toString());
        TextView gaode = label(map, R.id.mGaodeTextView);
        assertEquals("高德地图", gaode.getText().toString());

        gaode.performClick();
        Uri route = shadowOf(map).getNextStartedActivity().getData();
        assertEquals("androidamap", route.getScheme());
        assertEquals(NAME, route.getQueryParameter("dname"));
        assertEquals("非遗", route.getQueryParameter("sourceApplication"));
        // Gaode gets GCJ-02, latitude first: the BD-09 point moved back about 0.006° south-west.
        double[] bd = toBd09(Double.parseDouble(route.getQueryParameter("dlat")), Double.parseDouble(route.getQueryParameter("dlon")));
        assertEquals(38.070, bd[0], 1e-6);
        assertEquals(114.450, bd[1], 1e-6);
        // A latitude more than 0.005 lower shows that the app converted the point instead of
        // passing 38.070 through unchanged.
        assertTrue(38.070 - Double.parseDouble(route.getQueryParameter("dlat")) > 0.005);
        // The main looper is idled before the finish check, so anything the click queued on it has
        // run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(map.isFinishing());
    }

    @Test
    public void missingMapOpensItsStorePageUntilInstalledAndEachAppGetsItsOwnUri() {
        AppMapActivity map = open(server.root() + "/map?latitude=38.070&longitude=114.450");
        TextView baidu = label(map, R.id.mBaiduTextView);
        assertEquals("百度地图(未安装)", baidu.getText().toString());
        baidu.performClick();
        // With no Baidu package installed, the click shows a toast and opens the market details
        // page for the app's package id instead of a route.
        assertEquals("您尚未安装百度地图", ShadowToast.getTextOfLatestToast());
        Intent store = shadowOf(map).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.baidu.BaiduMap"), store.getData());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(map.isFinishing());

        // Installed while the chooser is open: the label loses its mark and Baidu gets BD-09 as is.
        AppMapActivity again = open(server.root() + "/map?latitude=38.070&longitude=114.450");
        baidu = label(again, R.id.mBaiduTextView);
        install(MyMapUtils.BAIDU_PACKAGENAME);
        // The install is announced with an ACTION_PACKAGE_ADDED broadcast carrying a package: URI,
        // as on a real install.
        again.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + MyMapUtils.BAIDU_PACKAGENAME)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("百度地图", baidu.getText().toString());
        baidu.performClick();
        Intent route = shadowOf(again).getNextStartedActivity();
        assertEquals(MyMapUtils.BAIDU_PACKAGENAME, route.getPackage());
        assertEquals("bdapp", route.getScheme());
        // Baidu gets the URL's numbers printed as doubles, so 38.070 appears as 38.07 and 114.450
        // as 114.45.
        assertEquals("latlng:38.07,114.45|name:" + NAME, route.getData().getQueryParameter("destination"));

        // Tencent is installed before this chooser opens, so no broadcast is needed for its label.
        install(MyMapUtils.TENCENT_PACKAGENAME);
        map = open(server.root() + "/map?latitude=38.070&longitude=114.450");
        label(map, R.id.mTencentTextView).performClick();
        Uri qq = shadowOf(map).getNextStartedActivity().getData();
        assertEquals("qqmap", qq.getScheme());
        assertEquals(NAME, qq.getQueryParameter("to"));
        // tocoord is "lat,lon". It is split at the comma and run back through toBd09, as the Gaode
        // point was.
        String[] to = qq.getQueryParameter("tocoord").split(",");
        double[] bd = toBd09(Double.parseDouble(to[0]), Double.parseDouble(to[1]));
        assertEquals(38.070, bd[0], 1e-6);
        assertEquals(114.450, bd[1], 1e-6);
    }

    @Test
    public void noAddressOrNoCoordinatesClosesWithoutChooser() {
        // An empty URL shows the no-address toast and finishes before any chooser is added.
        AppMapActivity map = open("");
        assertEquals("暂无地址信息", ShadowToast.getTextOfLatestToast());
        assertTrue(map.isFinishing());
        assertNull(map.getSupportFragmentManager().findFragmentByTag("MapGuidSelectedDialog"));

        // A URL with neither latitude nor longitude also finishes without a chooser, and no toast
        // is checked here.
        map = open(server.root() + "/map");
        assertTrue(map.isFinishing());
        assertNull(map.getSupportFragmentManager().findFragmentByTag("MapGuidSelectedDialog"));
    }

    @Test
    public void mapAppRemovedWhileTheChooserIsOpenOffersTheDownload() {
        install(MyMapUtils.GAODE_PACKAGENAME);
        AppMapActivity map = open(server.root() + "/map?latitude=38.070&longitude=114.450");
        TextView gaode = label(map, R.id.mGaodeTextView);
        assertEquals("高德地图", gaode.getText().toString());
        // Removing the package after the label was drawn as installed leaves the label out of
        // date, so the click finds no app.
        shadowOf(QXApplication.getContext().getPackageManager()).removePackage(MyMapUtils.GAODE_PACKAGENAME);
        // checkActivities(true) makes startActivity throw ActivityNotFoundException for any intent
        // nothing resolves, so neither the route nor the store page can open.
        shadowOf(QXApplication.getInstance()).checkActivities(true);   // as a phone: no app for the route, no store
        gaode.performClick();
        // The toast shows that the failed start is reported as a missing app instead of crashing
        // the screen.
        assertEquals("您尚未安装高德地图", ShadowToast.getTextOfLatestToast());
    }
}
