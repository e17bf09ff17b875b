/*
 * Parses a JSON reply into code, message and method, plus either an object payload (resp) or an
 * array payload (resps). The header fields come from a nested result object when present, else
 * from the top level. The payload comes from resp if that key exists, else from data. The
 * exception constructor keeps only the message, so failures travel in the same type.
 */
package com.milaRio.commonlibrary.internet.core;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 返回数据
 * 两种格式：{"result":{"code","message","method"},"resp":...} 或 {"code","message","method","resp"|"data"}
 */
public class ResponseEntity {
    private String code;
    private String message;
    private String method;
    private JSONObject resp;
    private JSONArray resps;

    public ResponseEntity() {
    }

    public ResponseEntity(JSONObject response) {
        JSONObject result = response.optJSONObject("result");
        JSONObject head = result != null ? result : response;
        code = head.optString("code", null);
        message = head.optString("message", null);
        method = head.optString("method", null);
        // has is checked so an explicit resp key wins even when its value is neither an object nor
        // an array; only a missing resp falls back to data.
        Object value = response.has("resp") ? response.opt("resp") : response.opt("data");
        if (value instanceof JSONArray) {
            resps = (JSONArray) value;
        } else if (value instanceof JSONObject) {
            resp = (JSONObject) value;
        } else if (value == null && result == null) {//没有数据字段时使用整个返回对象
            resp = response;
        }
    }

    public ResponseEntity(Exception e) {
        message = e == null ? null : e.getMessage();
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getResultCode() {
        return code;
    }

    /**
     * A non-numeric code gives 0. A null code also makes parseInt throw NumberFormatException, so
     * it gives 0 too.
     */
    public int getResultCodeInt() {
        try {
            return Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setCode(String code) {
        this.code = code;
    }

    public JSONObject getResp() {
        return resp;
    }

    public JSONArray getResps() {
        return resps;
    }

    public void setResult(JSONObject resp) {
        this.resp = resp;
    }

    /**
     * 按名字取resp中的值，数字按cls转换
     */
    public <T> T getRespByName(String name, Class<T> cls) {
        Object value = resp == null ? null : resp.opt(name);
        // JSON numbers may arrive as Integer, Long or Double, so they are narrowed to a requested
        // Integer or Long; e.g. 3.0 asked as Integer becomes 3. Any other type mismatch yields
        // null.
        if (value instanceof Number && cls == Integer.class) {
            value = ((Number) value).intValue();
        } else if (value instanceof Number && cls == Long.class) {
            value = ((Number) value).longValue();
        }
        return cls.isInstance(value) ? cls.cast(value) : null;
    }

    @Override
    public String toString() {
        return "code=" + code + " method=" + method + " message=" + message + " resp=" + (resps != null ? resps : resp);
    }
}
