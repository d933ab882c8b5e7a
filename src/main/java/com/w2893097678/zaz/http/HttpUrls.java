/*
 * Constants holding base addresses for a share page and several API roots. HTTP_URL and
 * HTTP_URL_V4 hold equal text, but they are separate constants, so changing one leaves the other
 * as it is.
 */
package com.w2893097678.zaz.http;

public class HttpUrls {
    public static final String HTTP_SHARE = "https://web.share.example/sharePage/provisionDetail.html";
    public static final String HTTP_URL_LAWYER = "https://lawyer.service.example/index.php/Hapi/index/index/";
    public static final String HTTP_URL = "https://api.service.example/public/index.php/uapi/v4/";
    public static final String HTTP_LAW="https://law.service.example/public/index.php/uapi/v3/";
    public static final String HTTP_URL_V4="https://api.service.example/public/index.php/uapi/v4/";

}
