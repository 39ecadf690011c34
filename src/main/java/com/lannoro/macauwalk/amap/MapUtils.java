/*
 * Static helpers for map code with no shared state. They convert between LatLonPoint and LatLng,
 * measure straight-line distance in metres, format distances and durations as short text, strip
 * bracketed parts from bus line names, and start an external navigation app through a URI.
 */
package com.lannoro.macauwalk.amap;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.finalteam.galleryfinal.utils.DeviceUtils;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.lannoro.macauwalk.model.Location;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MapUtils {
    public static LatLonPoint convertToLatLonPoint(LatLng latlon) {
        // A null argument throws.
        return new LatLonPoint(latlon.latitude, latlon.longitude);
    }

    /**
     * 把LatLonPoint对象转化为LatLng对象
     */
    public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
        return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }

    /**
     * 计算两点之间的直线距离（米）。
     *
     * @param startLatitude
     *            开始位置的纬度
     * @param startLongitude
     *            开始位置的经度
     * @param endLatitude
     *            结束位置的纬度
     * @param endLongitude
     *            结束位置的经度
     */
    public static float calculateLineDistance(double startLatitude, double startLongitude, double endLatitude, double endLongitude) {
        final LatLng startLatlng = new LatLng(startLatitude, startLongitude);
        final LatLng endLatlng = new LatLng(endLatitude, endLongitude);

        // The result is in metres.
        return AMapUtils.calculateLineDistance(startLatlng, endLatlng);
    }

    /**
     * 计算两点之间的直线距离，并格式化为文字。
     *
     * @param startLatitude
     *            开始位置的纬度
     * @param startLongitude
     *            开始位置的经度
     * @param endLatitude
     *            结束位置的纬度
     * @param endLongitude
     *            结束位置的经度
     */
    public static String calculateLineDistanceFormat(double startLatitude, double startLongitude, double endLatitude, double endLongitude) {
        final LatLng startLatlng = new LatLng(startLatitude, startLongitude);
        final LatLng endLatlng = new LatLng(endLatitude, endLongitude);
        final float distance = AMapUtils.calculateLineDistance(startLatlng, endLatlng);

        return distanceFormat(distance);
    }

    public static String distanceFormat(float distance) {
        String distinaceString = "";
        // The branch is chosen before rounding. For example, 850.4 gives "850m", 999.6 gives
        // "1000m", and 1234 gives "1.2km".
        if (distance < 1000) {
            DecimalFormat df = new DecimalFormat("#");
            distinaceString = df.format(distance) + "m";
        } else {
            DecimalFormat df = new DecimalFormat("##0.0");
            distinaceString = df.format(distance / 1000) + "km";
        }
        return distinaceString;
    }

    public static String getFriendlyLength(int lenMeter) {
        // The int is widened to float, so the output matches distanceFormat exactly, for example
        // 2500 gives "2.5km".
        return distanceFormat(lenMeter);
    }

    public static ArrayList<LatLng> convertArrList(List<LatLonPoint> shapes) {
        ArrayList<LatLng> lineShapes = new ArrayList<>();
        // A null list throws, and an empty list gives an empty result.
        for (LatLonPoint point : shapes) {
            LatLng latLngTemp = MapUtils.convertToLatLng(point);
            lineShapes.add(latLngTemp);
        }
        return lineShapes;
    }

    public static String getFriendlyTime(int second) {
        String friendly_time = "";
        // Exactly 3600 goes to the minutes branch and gives "60分钟". 3725 gives "1小时2分钟" and drops
        // the leftover seconds; 125 gives "2分钟"; 45 gives "45秒".
        if (second > 3600) {
            int hour = second / 3600;
            int miniate = (second % 3600) / 60;
            friendly_time = hour + "小时" + miniate + "分钟";
        } else if (second >= 60) {
            int miniate = second / 60;
            friendly_time = miniate + "分钟";
        } else {
            friendly_time = second + "秒";
        }
        return friendly_time;
    }

    public static String getSimpleBusLineName(String busLineName) {
        // Non-greedy matching removes each parenthesised part separately, so "33(A)(B)" becomes
        // "33". Only ASCII parentheses are matched, and null gives an empty string.
        return busLineName == null ? String.valueOf("") : busLineName
                .replaceAll("\\(.*?\\)", "");
    }

    public static boolean isMiniMapInstall(Context context) {
        // Reports whether the app with this package is installed, using galleryfinal's
        // DeviceUtils.
        return DeviceUtils.isAppInstall(context, "com.autonavi.minimap");
    }

    public static void startNaviMapApp(Context context, Location location) {
        // An invalid location does nothing, and a null location throws. A null address is written
        // as the text "null".
        if (location.validPoint()) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.DEFAULT");
            // '%', '&' and '#' in the address are escaped, so they stay part of the name; other text
            // goes in as it is. dev=0 passes the coordinates as they are.
            Uri uri = Uri.parse("androidamap://navi?sourceApplication=com.lannoro.macauwalk&poiname="
                    + String.valueOf(location.address).replace("%", "%25").replace("&", "%26").replace("#", "%23") +
                    "&lat=" + location.latitude + "&lon=" + location.longitude + "&dev=0&style=2");
            intent.setData(uri);
            // Android throws ActivityNotFoundException if no installed app handles the androidamap
            // scheme. isMiniMapInstall can be checked first to avoid this.
            context.startActivity(intent);
        }
    }
}
