package com.lannoro.macauwalk.amap.navi;

/**
 * Chinese message for an AMap route calculation error code.
 */
public class ErrorInfo {
    public static String getError(int errorCode) {
        switch (errorCode) {
            case 2:
                return "网络失败，请检查网络后重试";
            case 3:
                return "起点错误，无法获取当前位置";
            case 4:
                return "协议解析错误";
            case 6:
                return "终点错误";
            case 10:
                return "没有找到通向起点的道路";
            case 11:
                return "没有找到通向终点的道路";
            case 12:
                return "没有找到通向途经点的道路";
            case 13:
                return "用户key非法或过期";
            case 17:
                return "请求超出配额";
            case 18:
                return "请求参数非法";
            case 20:
                return "起点、终点或途经点的距离太长";
            case 21:
                return "途经点错误";
            default:
                return "路径规划失败（错误码：" + errorCode + "）";
        }
    }
}
