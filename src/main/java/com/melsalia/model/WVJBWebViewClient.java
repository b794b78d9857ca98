/*
 * Carries messages both ways between a WebView page and Java handlers. The constructor enables
 * script, exposes JsInterface under INTERFACE and installs this client; onPageFinished then
 * injects BRIDGE_JS on every load. A page call arrives as JSON, is posted to the main thread, and
 * dispatch routes it by handlerName. The handler's answer goes through respond, which keys the
 * reply by the page's callbackId and evaluates it back into the page.
 */
package com.melsalia.model;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A WebViewClient that bridges page script and Java. Once a page has loaded it gets
 * window.WebViewJavascriptBridge with callHandler(name, data, responseCallback) and
 * send(data, responseCallback); the page learns it is there through the
 * "WebViewJavascriptBridgeReady" document event or the window.WVJBCallbacks functions.
 * A call reaches the Java handler registered under its name (send reaches the default handler)
 * on the main thread; the handler answers through its WVJBResponseCallback, which hands the
 * answer to the page's responseCallback.
 */
public class WVJBWebViewClient extends WebViewClient {
    private static final String TAG = "WVJBWebViewClient";
    private static final String INTERFACE = "WVJBInterface";
    /**
     * The script returns early if the bridge already exists. It keeps page callbacks in a map
     * keyed by a counter-and-time id and deletes each one when its answer arrives, so a callback
     * runs at most once.
     */
    private static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var callbacks={},uid=0;"
            + "function post(msg,cb){if(cb){var id='cb_'+(++uid)+'_'+Date.now();callbacks[id]=cb;msg.callbackId=id;}"
            + INTERFACE + ".postMessage(JSON.stringify(msg));}"
            + "var bridge=window.WebViewJavascriptBridge={"
            + "callHandler:function(name,data,cb){if(typeof data=='function'){cb=data;data=null;}"
            + "post({handlerName:name,data:data},cb);},"
            + "send:function(data,cb){if(typeof data=='function'){cb=data;data=null;}post({data:data},cb);},"
            + "_handleMessageFromJava:function(json){var m=JSON.parse(json),cb=callbacks[m.responseId];"
            + "delete callbacks[m.responseId];if(cb)cb(m.responseData);}};"
            + "var q=window.WVJBCallbacks;delete window.WVJBCallbacks;"
            + "if(q)for(var i=0;i<q.length;i++)q[i](bridge);"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "e.bridge=bridge;document.dispatchEvent(e);})();";

    private final WebView webView;
    private final WVJBHandler defaultHandler;
    /**
     * A second registration under the same name replaces the first; null names or handlers are
     * ignored.
     */
    private final Map<String, WVJBHandler> handlers = new HashMap<String, WVJBHandler>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public WVJBWebViewClient(WebView webView, WVJBHandler defaultHandler) {
        this.webView = webView;
        this.defaultHandler = defaultHandler;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JsInterface(), INTERFACE);
        webView.setWebViewClient(this);
    }

    public void registerHandler(String handlerName, WVJBHandler handler) {
        if (handlerName != null && handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Injected again after every page finishes, since a new page starts without the bridge;
        // the script's early return makes a repeat on the same page do nothing.
        view.evaluateJavascript(BRIDGE_JS, null);
    }

    /**
     * One message from the page: {handlerName?, data?, callbackId?}. Runs on the main thread.
     */
    void dispatch(String messageJson) {
        JSONObject message;
        try {
            message = new JSONObject(messageJson);
        } catch (JSONException e) {
            Log.w(TAG, "bad bridge message: " + messageJson);
            return;
        }
        String name = message.optString("handlerName", null);
        // A message without handlerName goes to the default handler. A name with no registration
        // is dropped with a log line, and the page's callback is never answered.
        WVJBHandler handler = name == null ? defaultHandler : handlers.get(name);
        if (handler == null) {
            Log.w(TAG, "no handler for " + name);
            return;
        }
        final String callbackId = message.optString("callbackId", null);
        // The handler may answer later or not at all; if the page sent no callbackId, the answer
        // is discarded.
        WVJBResponseCallback responseCallback = new WVJBResponseCallback() {
            @Override
            public void callback(Object data) {
                if (callbackId != null) {
                    respond(callbackId, data);
                }
            }
        };
        // JSON null and a missing data key both reach the handler as Java null.
        Object data = message.isNull("data") ? null : message.opt("data");
        handler.request(data, responseCallback);
    }

    private void respond(String callbackId, Object data) {
        JSONObject response = new JSONObject();
        try {
            response.put("responseId", callbackId);
            // Java null is written as JSONObject.NULL because put with a null value removes the
            // key.
            response.put("responseData", data == null ? JSONObject.NULL : data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The response is quoted as a JSON string literal, so the page receives text that
        // _handleMessageFromJava parses again.
        final String script = "WebViewJavascriptBridge._handleMessageFromJava("
                + JSONObject.quote(response.toString()) + ");";
        // Posted because evaluateJavascript must run on the main thread, and a handler may answer
        // from any thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, null);
            }
        });
    }

    public class JsInterface {
        @JavascriptInterface
        public void postMessage(final String messageJson) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(messageJson);
                }
            });
        }
    }

    public interface WVJBHandler {
        void request(Object data, WVJBResponseCallback callback);
    }

    public interface WVJBResponseCallback {
        void callback(Object data);
    }
}
