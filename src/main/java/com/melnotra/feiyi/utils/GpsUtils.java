/*
 * Converts a Baidu BD-09 coordinate to GCJ-02 by removing Baidu's offset and applying small
 * corrections in polar form.
 */
package com.melnotra.feiyi.utils;

/**
 * 坐标系转换（百度 BD-09 → 国测局 GCJ-02）
 */
public class GpsUtils {

    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /**
     * 百度坐标 BD-09 转火星坐标 GCJ-02（高德、腾讯使用）
     *
     * @return {纬度, 经度}
     */
    public static double[] bd09_To_Gcj02(double lat, double lon) {
        // Subtracting the fixed offsets first undoes Baidu's shift. The radius and angle
        // corrections then reverse its wobble terms before converting back to x and y.
        double x = lon - 0.0065;
        double y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        double gcjLon = z * Math.cos(theta);
        double gcjLat = z * Math.sin(theta);
        // The array is in latitude-then-longitude order, the reverse of the x/y computation above.
        return new double[]{gcjLat, gcjLon};
    }
}
