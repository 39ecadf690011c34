package com.lannoro.macauwalk.util;

import android.util.Patterns;
import android.widget.TextView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Pattern;

public class StringUtils {

    private static final String PRICE_SIGN = "￥";
    /** Mainland mobiles (11 digits from 13) and Macau / Hong Kong mobiles (8 digits from 5, 6 or 9). */
    private static final Pattern MOBILE = Pattern.compile("^(1[3-9]\\d{9}|[569]\\d{7})$");
    private static final String[] CN_DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static final String[] CN_UNITS = {"", "十", "百", "千"};
    private static final int[] UNIT_BASE = {1, 10, 100, 1000};
    private static final String HTML_HEAD = "<html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">";

    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isMobileNumber(String str) {
        return str != null && MOBILE.matcher(str.trim()).matches();
    }

    public static boolean isEmail(String str) {
        return str != null && Patterns.EMAIL_ADDRESS.matcher(str.trim()).matches();
    }

    /** Two decimals, e.g. 12.5 gives "12.50". */
    public static String numberFormat(double number) {
        return format("0.00", number);
    }

    /** Price with the currency sign, e.g. "￥12.50". */
    public static String getStrPrice(double price) {
        return PRICE_SIGN + numberFormat(price);
    }

    /** Price rounded to whole units with the currency sign, e.g. "￥13". */
    public static String getStrIntPrice(double price) {
        return PRICE_SIGN + format("0", price);
    }

    /** Quantity label, e.g. "x2". */
    public static String getXNumStr(int num) {
        return "x" + num;
    }

    /** Colour and size that are set, separated by a space, plus the quantity when num > 0. */
    public static String appendSkuNameInfo(String color, String size, int num) {
        StringBuilder sb = new StringBuilder();
        for (String part : new String[]{color, size, num > 0 ? getXNumStr(num) : null}) {
            if (!isEmpty(part)) {
                if (sb.length() > 0) sb.append(' ');
                sb.append(part.trim());
            }
        }
        return sb.toString();
    }

    /** Byte count as B, KB, MB or GB, e.g. 1536 gives "1.50KB". */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size / 1024d;
        int i = 0;
        while (value >= 1024 && i < units.length - 1) {
            value /= 1024;
            i++;
        }
        return numberFormat(value) + units[i];
    }

    /** Minutes as hours and minutes, e.g. 90 gives "1小时30分钟". */
    public static String formatTime(int minutes) {
        int hour = minutes / 60, minute = minutes % 60;
        if (hour == 0) {
            return minute + "分钟";
        }
        return hour + "小时" + (minute > 0 ? minute + "分钟" : "");
    }

    /** A chapter number (1 to 9999) in Chinese numerals, e.g. 1 gives "一", 12 gives "十二", 105 gives "一百零五". */
    public static String parse(int number) {
        StringBuilder sb = new StringBuilder();
        boolean seen = false, gap = false;
        for (int u = 3; u >= 0; u--) {
            int d = number / UNIT_BASE[u] % 10;
            if (d == 0) {
                gap = seen;
                continue;
            }
            if (gap) sb.append(CN_DIGITS[0]);
            gap = false;
            seen = true;
            sb.append(CN_DIGITS[d]).append(CN_UNITS[u]);
        }
        String result = sb.toString();
        return result.startsWith("一十") ? result.substring(1) : result;
    }

    /** Wraps an HTML fragment in a page that fits the screen width. */
    public static String getHtmlData(String body) {
        return HTML_HEAD + "<style>img{max-width:100% !important;height:auto !important;}"
                + "body{word-wrap:break-word;}</style></head><body>" + (body == null ? "" : body) + "</body></html>";
    }

    /** Like getHtmlData, but every image is stretched to the full width with no page margin. */
    public static String getImageMatchHtml(String body) {
        return HTML_HEAD + "<style>img{width:100% !important;height:auto !important;display:block;}"
                + "body{margin:0;padding:0;word-wrap:break-word;}</style></head><body>"
                + (body == null ? "" : body) + "</body></html>";
    }

    /** Sets the alpha (0-255) of the text colours of the given views. */
    public static void setTextAlpha(int alpha, TextView... views) {
        for (TextView view : views) {
            if (view != null) {
                view.setTextColor(view.getTextColors().withAlpha(alpha));
            }
        }
    }

    private static String format(String pattern, double number) {
        DecimalFormat df = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df.format(number);
    }
}
