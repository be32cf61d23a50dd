/*
 * Launches driving directions to a destination in one of three third-party map apps, chosen by the
 * user in a MapGuidSelectedDialog. guide shows the dialog, and the tapped position selects
 * gaodeGuide, baiduGuide or tencentGuide. Each of these builds an app-specific URI from location
 * (index 0 as latitude, index 1 as longitude) and the encoded address name, then starts it as an
 * Intent. On ActivityNotFoundException each falls back to its matching download method, which
 * shows a toast and opens the app's market page. isAvilible is a separate check for whether a
 * package is installed.
 */
package com.melnotra.feiyi.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.melvozo.dialog.MapGuidSelectedDialog;
import com.melvozo.listener.OnMapItemClickListener;
import com.melnotra.feiyi.R;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class MyMapUtils {

    /**
     * Each package name is the market details id in its download method; the Baidu one also pins
     * the intent's package in baiduGuide.
     */
    public final static String BAIDU_PACKAGENAME = "com.baidu.BaiduMap";//百度地图包名
    public final static String GAODE_PACKAGENAME = "com.autonavi.minimap";//高德地图包名
    public final static String TENCENT_PACKAGENAME = "com.tencent.map";//腾讯地图包名

    /**
     * 打开导航
     *
     * @param activity activity
     */
    public static void guide(final AppCompatActivity activity, final double[] location, final String addressName) {
        MapGuidSelectedDialog mapGuidSelectedDialog = MapGuidSelectedDialog.newInstance();
        // The listener captures activity, location and addressName, so the array must still hold
        // the destination when the user taps, not only when guide is called.
        mapGuidSelectedDialog.setOnItemClickListener(new OnMapItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                switch (position) {
                    case MapGuidSelectedDialog.MAP_GAODE:
                        gaodeGuide(activity, location, addressName);
                        break;
                    case MapGuidSelectedDialog.MAP_BAIDU:
                        baiduGuide(activity, location, addressName);
                        break;
                    case MapGuidSelectedDialog.MAP_TENCENT:
                        tencentGuide(activity, location, addressName);
                        break;
                    // A position that matches none of the three dialog constants does nothing, and
                    // the dialog's own dismissal is left to the dialog.
                    default:
                        break;
                }
            }
        });
        // Showing goes through the activity's support FragmentManager, which is why guide needs an
        // AppCompatActivity while the per-app methods accept any Context.
        mapGuidSelectedDialog.show(activity.getSupportFragmentManager(), "MapGuidSelectedDialog");
    }

    /**
     * 判断是否安装手机安装的软件
     *
     * @param context     上下文
     * @param packageName name
     * @return true/false
     */
    public static boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        // Flags 0 fetch package info with no extra fields, because only packageName is read.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        List<String> pName = new ArrayList<String>();// 用于存储所有已安装程序的包名
        // 从pinfo中将包名字逐一取出，压入pName list中
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        // Matching is an exact, case-sensitive List.contains on the collected names; a null
        // package list leaves pName empty, so the result is false.
        return pName.contains(packageName);// 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
    }

    /**
     * 腾讯地图
     */
    public static void tencentGuide(Context context, double[] location, String addressName) {
        // Unlike baiduGuide, the Tencent route converts the point with GpsUtils.bd09_To_Gcj02
        // first and uses the converted pair as tocoord.
        double[] loca = GpsUtils.bd09_To_Gcj02(location[0], location[1]);
        //腾讯地图uri
        StringBuffer stringBuffer = new StringBuffer("routeplan?type=drive");
        stringBuffer.append("&from=我的位置&fromcoord=CurrentLocation");
        // addressName is encoded, so characters such as '&' or '#' in the name stay in it.
        stringBuffer.append("&to=" + Uri.encode(addressName) + "&tocoord=" + loca[0] + "," + loca[1]);
        stringBuffer.append("&policy=1");
        String qqMapUrl = "qqmap://map/" + stringBuffer +
                "&referer=" + context.getResources().getString(R.string.app_name);
        try {
            // If no app handles the qqmap scheme, the download is offered instead.
            Intent intent = Intent.parseUri(qqMapUrl, 0);
            context.startActivity(intent);
        } catch (URISyntaxException e) {
            // A malformed URI is only logged, so the user sees no feedback.
            e.printStackTrace();
        } catch (ActivityNotFoundException e) {
            tencentDownload(context);
        }
    }

    /**
     * 腾讯地图下载
     */
    public static void tencentDownload(Context context) {
        //没有安装：提示去应用市场下载
        Toast.makeText(context,
                "您尚未安装腾讯地图", Toast.LENGTH_LONG).show();
        // Opens the market page; without a market app installed, only the toast is shown.
        Uri uri = Uri.parse("market://details?id=" + TENCENT_PACKAGENAME);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 百度导航
     */
    public static void baiduGuide(Context context, double[] location, String addressName) {
        try {
            //百度地图uri
            StringBuffer stringBuffer = new StringBuffer("intent://map/direction?");
            // location is used as given, with no coordinate conversion, e.g.
            // destination=latlng:39.9,116.4|name:A%26B.
            stringBuffer.append("destination=latlng:" + location[0] + "," +
                    location[1] + "|name:" + Uri.encode(addressName));
            stringBuffer.append("&mode=driving");//导航路线方式
            stringBuffer.append("&region=" + "");
            stringBuffer.append("&src=" + context.getResources().getString(R.string.app_name));
            // The #Intent;…;end suffix makes the parsed Intent carry scheme bdapp and an explicit
            // Baidu package, so without that app startActivity throws ActivityNotFoundException
            // and baiduDownload runs.
            stringBuffer.append("#Intent;scheme=bdapp;package=" + BAIDU_PACKAGENAME + ";end");
            Intent  intent = Intent.getIntent(stringBuffer.toString());
            context.startActivity(intent);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (ActivityNotFoundException e) {
            baiduDownload(context);
        }
    }

    /**
     * 百度地图下载
     */
    public static void baiduDownload(Context context) {
        //没有安装：提示去应用市场下载
        Toast.makeText(context,
                "您尚未安装百度地图", Toast.LENGTH_LONG).show();
        // The toast is already shown before this, so it appears whether or not a market app opens.
        Uri uri = Uri.parse("market://details?id=" + BAIDU_PACKAGENAME);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 高德导航
     */
    public static void gaodeGuide(Context context, double[] location, String addressName) {
        // The point passes through GpsUtils.bd09_To_Gcj02, and loac[0] and loac[1] become dlat and
        // dlon below.
        double[] loac = GpsUtils.bd09_To_Gcj02(location[0], location[1]);
        try {
            //高德地图uri
            StringBuffer stringBuffer = new StringBuffer("androidamap://route/plan/?");
            stringBuffer.append("sourceApplication=" +
                    context.getResources().getString(R.string.app_name));
            stringBuffer.append("&sname=" + "我的位置");
            stringBuffer.append("&dname=" + Uri.encode(addressName));
            stringBuffer.append("&dlat=" + loac[0]);
            stringBuffer.append("&dlon=" + loac[1]);
            stringBuffer.append("&dev=0");
            // Parsing a plain androidamap: URI gives a VIEW Intent with that data and no package,
            // so any app registered for the scheme can handle it.
            Intent intent = Intent.getIntent(stringBuffer.toString());
            context.startActivity(intent);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (ActivityNotFoundException e) {
            gaodeDownload(context);
        }
    }

    /**
     * 高德地图下载
     */
    public static void gaodeDownload(Context context) {
        //没有安装：提示去应用市场下载
        Toast.makeText(context,
                "您尚未安装高德地图", Toast.LENGTH_LONG).show();
        // Same flow as the other download methods: toast first, then the market page, and a
        // missing market app is only logged.
        Uri uri = Uri.parse("market://details?id=" + GAODE_PACKAGENAME);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

}
