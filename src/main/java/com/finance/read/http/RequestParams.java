/*
 * Ordered map of body fields. LinkedHashMap keeps insertion order, which sets the order of the
 * form pairs and of the multipart parts. A repeated name replaces the earlier value.
 */
package com.finance.read.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求正文参数, 值为 String 或 File。含 File 时以 multipart/form-data 发送。
 */
public class RequestParams {

    final Map<String, Object> bodyParams = new LinkedHashMap<String, Object>();

    public void addBodyParameter(String name, String value) {
        bodyParams.put(name, value);
    }

    public void addBodyParameter(String name, File file) {
        bodyParams.put(name, file);
    }

    /**
     * One File value is enough for HttpHandler to send multipart.
     */
    boolean hasFile() {
        for (Object value : bodyParams.values()) {
            if (value instanceof File) {
                return true;
            }
        }
        return false;
    }
}
