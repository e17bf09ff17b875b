/*
 * Collects string key/value pairs in a concurrent map and renders them as a URL-encoded key=value
 * string joined by &. put drops any pair whose key or value is null, which the map would otherwise
 * reject with an exception.
 */
package com.milaRio.internet.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 请求参数（表单或url参数），空的键或值不加入
 */
public class RequestParams {
    private final ConcurrentHashMap<String, String> urlParams = new ConcurrentHashMap<String, String>();

    public RequestParams() {
    }

    public RequestParams(String key, String value) {
        put(key, value);
    }

    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    /**
     * Returns the live map rather than a copy, so changes made through it show up in toString.
     */
    public ConcurrentHashMap<String, String> getUrlParams() {
        return urlParams;
    }

    /**
     * url编码后的 key=value&key=value
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        try {
            // Pairs come out in the map's iteration order, which is not insertion order.
            for (Map.Entry<String, String> entry : urlParams.entrySet()) {
                if (builder.length() > 0) {
                    builder.append("&");
                }
                // Keys and values are encoded as UTF-8. For example, a=1 and b="x y" yield
                // a=1&b=x+y in either order.
                builder.append(URLEncoder.encode(entry.getKey(), "utf-8")).append("=").append(URLEncoder.encode(entry.getValue(), "utf-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform supports. If this branch did run, the pairs
            // built so far would still be returned.
            e.printStackTrace();
        }
        return builder.toString();
    }
}
