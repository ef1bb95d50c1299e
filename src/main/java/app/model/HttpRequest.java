/*
 * Holds everything for one HTTP exchange: the target URL, the method, form parameters, and
 * afterwards the status code, content type, body and any error. Callers fill parameters through
 * addParam or putListParam, read them back with getParams and getListParams, and store the
 * response with the setters; getJson then parses body. Construction and JSON parsing record
 * failures in error instead of throwing.
 */
package app.model;

import android.util.Log;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describes one HTTP call: URL, method, single and list parameters, status code and the response body
 * or error.
 */
public class HttpRequest {
    public URL url;
    public String method, logTag;
    public HashMap<String, String> params;
    public HashMap<String, ArrayList<String>> listParams;
    public int statusCode;
    public Exception error;
    public String body, contentType;

    /**
     * Returns null when body is not a JSON object and stores the JSONException in error; with the
     * default empty body this always yields null.
     */
    public JSONObject getJson() {
        JSONObject json = null;
        try {
            json = new JSONObject(body);
        } catch (JSONException e) {
            this.error = e;
            Log.e(logTag, "Erreur Json: " + this.error.getMessage());
        }

        return json;
    }

    /**
     * Defaults are POST, status code 0, an empty body and no error. A malformed URL leaves url null
     * and stores the exception in error.
     */
    public HttpRequest(String url) {
        logTag =  HttpRequest.class.getSimpleName();
        this.params = new HashMap<String, String>();
        this.listParams = new HashMap<>();
        statusCode = 0;
        body = "";
        error = null;
        method = "POST";
        try {
            this.url = new URL(url);
        } catch (Exception e) {
            this.error = e;
            e.printStackTrace();
            Log.e(logTag, "Erreur: URL malformé:" + e.getMessage());
        }

    }
    /**
     * Replaces any list already stored under name, including one built up by addParam.
     */
    public void putListParam(String name, ArrayList<String> items) {
        this.listParams.put(name, items);
    }

    // Names containing "[]" collect their values in a list
    public void addParam(String name, String val) {
        // Example: addParam("ids[]", "1") then addParam("ids[]", "2") gives listParams {"ids[]":
        // ["1", "2"]}, while a repeated plain name overwrites its earlier value in params.
        if (name.contains("[]")) {
            if (this.listParams.containsKey(name)) {
                ArrayList<String> items = this.listParams.get(name);
                items.add(val);
            } else {
                ArrayList<String> items = new ArrayList<>();
                items.add(val);
                this.listParams.put(name, items);
            }
        } else {
            this.params.put(name, val);
        }
    }

    public  HashMap<String, ArrayList<String>> getListParams() {
        return this.listParams;
    }

    public HashMap<String, String> getParams() {
        return this.params;
    }

    public String getMethod() {
        return this.method;
    }

    public URL getUrl() {
        return this.url;
    }

    public void setContentType(String str) {
        this.contentType = str;
    }

    public void setError(Exception err) {
        this.error = err;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setStatusCode(int val) {
        this.statusCode = val;
    }
}
