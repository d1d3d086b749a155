/*
 * Volley request whose response body is decoded with Gson into T. T is given either as a Class or
 * as a TypeToken for generic types. Every public constructor leads to the private one, which keeps
 * a reflective Type. Parsing runs on Volley's worker thread in parseNetworkResponse, and
 * deliverResponse then hands the decoded value to the listener. Custom headers and form parameters
 * replace Volley's defaults only when they are set.
 */
package com.finance.read.data;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Map;

public class GsonRequest<T> extends Request<T> {
    private final Gson mGson = new Gson();
    private final Type mType;
    private final Map<String, String> mHeaders;
    private final Response.Listener<T> mListener;
    /**
     * Not final, so it can be set after construction; Volley reads it through getParams when it
     * builds the request body.
     */
    private Map<String, String> mPostParams;

    public GsonRequest(String url, Class<T> clazz, Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        // No headers; with the deprecated method Volley sends POST when there is a post body and
        // GET otherwise.
        this(Method.DEPRECATED_GET_OR_POST, url, clazz, null, listener, errorListener);
    }

    public GsonRequest(int method, String url, Class<T> clazz, Map<String, String> headers,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(method, url, (Type) clazz, headers, listener, errorListener);
    }

    public GsonRequest(int method, String url, TypeToken<T> typeToken, Map<String, String> headers,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(method, url, typeToken.getType(), headers, listener, errorListener);
    }

    /**
     * Class and TypeToken both reduce to a Type, so one Gson.fromJson(String, Type) call serves
     * both.
     */
    private GsonRequest(int method, String url, Type type, Map<String, String> headers,
                        Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mType = type;
        mHeaders = headers;
        mListener = listener;
    }

    public void setPostParams(Map<String, String> params) {
        mPostParams = params;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Null, the default, means Volley sends no form body.
        return mPostParams;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A non-null map replaces the base headers instead of being merged with them.
        return mHeaders != null ? mHeaders : super.getHeaders();
    }

    @Override
    protected void deliverResponse(T response) {
        // With a null listener the parsed result is dropped.
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header and falls back to UTF-8 when the
            // header names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            T result = mGson.fromJson(json, mType);
            // Cache headers are parsed from the response so Volley's disk cache can reuse it.
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // A bad charset name and malformed JSON both end up as a ParseError for the error
            // listener.
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }
}
