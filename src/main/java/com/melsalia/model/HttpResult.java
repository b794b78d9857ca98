/*
 * Mutable record filled step by step while a request is handled: the url at construction, then the
 * server's fields and whatever payload the request yields, each through its own setter.
 */
package com.melsalia.model;

import org.json.JSONObject;

/**
 * Outcome of one SdkApi call: the url it went to, the server's result/code/msg/data, and what the
 * call made of the data (an account, an order id, a prepay id).
 */
public class HttpResult {
    private String url;
    private int result;
    /**
     * Stays -1 when no answer was read, so callers that test code == 0 see a failed request.
     */
    private int code = -1;
    private String message;
    private JSONObject mJsonData;
    /**
     * Untyped payload, e.g. an account; a reader must cast it to the type the request stored
     * there.
     */
    private Object obj;
    private String orderid;
    private String prepareId;

    /**
     * Leaves url null, which toString prints as null.
     */
    public HttpResult() {
    }

    public HttpResult(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public JSONObject getmJsonData() {
        return mJsonData;
    }

    public void setmJsonData(JSONObject jsonData) {
        this.mJsonData = jsonData;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getPrepareId() {
        return prepareId;
    }

    public void setPrepareId(String prepareId) {
        this.prepareId = prepareId;
    }

    @Override
    public String toString() {
        // prepareId and obj are left out of the text, and the data object is printed through its
        // own toString.
        return "HttpResult [url=" + url + ", result=" + result + ", code=" + code + ", message="
                + message + ", data=" + mJsonData + ", orderid=" + orderid + "]";
    }
}
