package com.garnorio.ccpay.util;

/**
 * 接口配置。业务接口指向本机 127.0.0.1 的固定端口
 * (stubs/ 里的服务替身 com.garnorio.ccpay.server.BusApiServer 在此监听)。
 */
public class ApiConfig {

    /** 业务接口的端口 */
    public static final int busApiPort = 18931;
    /** 业务接口的地址 */
    public static final String busApiUrl = "http://127.0.0.1:" + busApiPort + "/ccpay/api";
    /** 签名用的盐 */
    public static final String appKey = "ccpay_local_sign_salt";
    /** SDK 名，每个请求以 apiKey 发送 */
    public static final String sdkName = "ccpay";

    /**
     * 业务接口的地址格式：第一个 %s 是 apiName，第二个是 token
     */
    public static String getBusApiUrl() {
        return busApiUrl + "/%s?token=%s";
    }
}
