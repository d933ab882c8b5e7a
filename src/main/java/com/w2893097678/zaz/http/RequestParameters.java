package com.w2893097678.zaz.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数 (form fields of a POST, in the order put). A null value is allowed and is left out of
 * the request.
 */
public class RequestParameters {
    final Map<String, String> map = new LinkedHashMap<>();

    public void put(String key, String value) {
        map.put(key, value);
    }
}
