/*
 * Converts request parameters between the shapes the app's HTTP calls need. JSON objects are
 * flattened into GET query strings or name-value pairs, and lists of string maps become query
 * strings, JSON, or XML request documents whose rows hold <c> columns. The JSON walkers recurse
 * into nested objects and arrays and lift their keys to the top level. The XML builders keep only
 * map values, never keys, so column order comes from map iteration. All methods are static and
 * keep no state; httpGetParamsToXml reuses httpPostParamsToXml, and httpPostParamsToJson reuses
 * jsonToHttpPostParams.
 */
package com.obmerex.officialCar.http;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class HttpParam {

    /**
     * Walks names() from the last index to the first and emits name=value& for each String,
     * Integer or Long, URL-encoding only strings as UTF-8. Nested objects, and each object inside
     * an array, are flattened by recursion with no prefix; other types such as Boolean, Double or
     * JSONObject.NULL are dropped. For {"a":"x y","n":5}, with names() listing a then n, the
     * result is n=5&a=x+y& with the trailing ampersand kept. A null input gives "".
     */
    public static String jsonToHttpGetParams(JSONObject params) {
        StringBuilder data = new StringBuilder();
        if (params != null) {
            JSONArray names = params.names();
            if (names != null) {
                for (int i = names.length() - 1; i >= 0; --i) {
                    String name = names.optString(i);
                    Object value = params.opt(name);
                    if (value == null) {
                        String value1 = "";
                        data.append(name).append("=").append(value1);
                        data.append("&");
                    } else if (value instanceof String) {
                        String s;
                        try {
                            s = (value == null) ? "" : URLEncoder.encode(params.optString(name), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            s = URLEncoder.encode(params.optString(name));
                        }
                        Log.d("-------" + name, "=" + s);
                        data.append(name).append("=").append(s);
                        data.append("&");
                    } else if (value instanceof Integer) {
                        value = (value == null) ? "" : value;
                        Log.d("-------" + name, "=" + value);
                        data.append(name).append("=").append(value);
                        data.append("&");
                    } else if (value instanceof Long) {
                        value = (value == null) ? "" : value;
                        Log.d("-------" + name, "=" + value);
                        data.append(name).append("=").append(value);
                        data.append("&");
                    } else if (value instanceof JSONObject) {
                        // The child's keys are appended at this level, so a child key equal to an
                        // outer key produces a repeated name in the query.
                        data.append(jsonToHttpGetParams((JSONObject) value));
                    } else if (value instanceof JSONArray) {
                        JSONArray array = (JSONArray) value;
                        for (int j = 0; array != null && j < array.length(); ++j) {
                            // Array elements that are not objects give null here, and the
                            // recursive call returns "" for null, so they add nothing.
                            data.append(jsonToHttpGetParams(array.optJSONObject(j)));
                        }
                    }
                }
            }
        }
        return data.toString();
    }

    /**
     * Same walk and type filter as jsonToHttpGetParams, but values stay unencoded; Integer and
     * Long become decimal strings. Nested results are spliced in where their key is met, so
     * {"a":1,"b":{"c":"z"}} with names a, b yields c=z before a=1.
     */
    public static ArrayList<BasicNameValuePair> jsonToHttpPostParams(JSONObject params) {
        ArrayList<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
        if (params != null) {
            JSONArray names = params.names();
            if (names != null) {
                for (int i = names.length() - 1; i >= 0; --i) {
                    String name = names.optString(i);
                    Object value = params.opt(name);
                    if (value == null) {
                        postData.add(new BasicNameValuePair(name, ""));
                    } else if (value instanceof String) {
                        value = (value == null) ? "" : value;
                        postData.add(new BasicNameValuePair(name, (String) value));
                    } else if (value instanceof Integer) {
                        value = (value == null) ? "" : value;
                        postData.add(new BasicNameValuePair(name, String.valueOf((Integer) value)));
                    } else if (value instanceof Long) {
                        value = (value == null) ? "" : value;
                        postData.add(new BasicNameValuePair(name, String.valueOf((Long) value)));
                    } else if (value instanceof JSONObject) {
                        postData.addAll(jsonToHttpPostParams((JSONObject) value));
                    } else if (value instanceof JSONArray) {
                        JSONArray array = (JSONArray) value;
                        for (int j = 0; array != null && j < array.length(); ++j) {
                            postData.addAll(jsonToHttpPostParams(array.optJSONObject(j)));
                        }
                    }
                }
            }
        }
        return postData;
    }

    /**
     * Builds {"service_name":sServName,"params":{"tables":[{"rows":[{...}]}]}}, where the single
     * row holds every flattened pair from params as a string value. The opens chained here must be
     * closed one for one, in reverse order, after the loop, or JSONStringer rejects the nesting
     * with a JSONException.
     */
    public static JSONObject httpPostParamsToJson(String sServName, JSONObject params) throws JSONException {
        JSONStringer json = new JSONStringer();
        json.object().key("service_name").value(sServName).key("params").object().key("tables").array().object().key("rows").array().object();
        ArrayList<BasicNameValuePair> list = jsonToHttpPostParams(params);
        for (int i = 0; list != null && i < list.size(); i++) {
            BasicNameValuePair pair = list.get(i);
            json.key(pair.getName()).value(pair.getValue());
        }
        json.endObject().endArray().endObject().endArray().endObject().endObject();
        return new JSONObject(json.toString());
    }

    /**
     * Each inner list becomes one <r>, and row_num comes from the outer list size, so two inner
     * lists give row_num="2" and two <r> blocks. Every value of every map is written as a <c> in
     * key iteration order, so positions are only dependable when each map holds one entry. GBK is
     * only declared in the header; the sender applies the encoding. A null value is written as the
     * text null.
     */
    public static String httpPostListParamsToXml(String sServName, ArrayList<ArrayList<HashMap<String, String>>> paramsList) throws JSONException {
        StringBuffer buf = new StringBuffer();
        buf.append("<?xml version=\"1.0\" encoding=\"GBK\"?>").append("<input_params><service_name>")
                .append(sServName).append("</service_name><company_id></company_id>")
                .append("<params>").append("<tables table_num=\"1\" >");
        buf.append("<table row_num=\"").append(paramsList.size()).append("\" >");
        for (int j = 0; paramsList != null && j < paramsList.size(); j++) {
            ArrayList<HashMap<String, String>> params = paramsList.get(j);

            buf.append("<r>");
            for (int i = 0; params != null && i < params.size(); i++) {
                HashMap<String, String> pair = params.get(i);
                Set<String> set = pair.keySet();
                if (!set.isEmpty()) {
                    for (Iterator<String> it = set.iterator(); it.hasNext(); ) {
                        buf.append("<c>").append(pair.get(it.next())).append("</c>");
                    }
                }
            }
            buf.append("</r>");
        }
        buf.append("</table></tables></params></input_params>");
        return buf.toString();
    }

    /**
     * Single-row form of httpPostListParamsToXml with row_num fixed at 1. For [{k:"a"},{k:"b"}]
     * the body holds <r><c>a</c><c>b</c></r>, and company_id is left empty.
     */
    public static String httpPostParamsToXml(String sServName, ArrayList<HashMap<String, String>> params) throws JSONException {
        StringBuffer buf = new StringBuffer();
        buf.append("<?xml version=\"1.0\" encoding=\"GBK\"?>").append("<input_params><service_name>")
                .append(sServName).append("</service_name><company_id></company_id>")
                .append("<params><tables table_num=\"1\" ><table row_num=\"1\" ><r>");
        for (int i = 0; params != null && i < params.size(); i++) {
            HashMap<String, String> pair = params.get(i);
            Set<String> set = pair.keySet();
            if (!set.isEmpty()) {
                for (Iterator<String> it = set.iterator(); it.hasNext(); ) {
                    buf.append("<c>").append(pair.get(it.next())).append("</c>");
                }
            }
        }
        buf.append("</r></table></tables></params></input_params>");
        return buf.toString();
    }

    /**
     * Returns key= followed by the XML from httpPostParamsToXml, URL-encoded with the given
     * charset, for example xmldata=%3C%3Fxml....
     */
    public static String httpGetParamsToXml(String sServName, String key, String encode, ArrayList<HashMap<String, String>> params) throws UnsupportedEncodingException, JSONException {
        StringBuffer buf = new StringBuffer();
        String valString = httpPostParamsToXml(sServName, params);

        buf.append(key + "=").append(URLEncoder.encode(valString, encode));
        return buf.toString();
    }

    /**
     * Joins the entries of every map into one key=value query string. Values are URL-encoded only
     * when encode is a non-empty charset name, and keys are never encoded. With [{a:"1"},{b:"x
     * y"}] and UTF-8 the result is a=1&b=x+y. An empty or null list returns "".
     */
    public static String mapToHttpParam(ArrayList<HashMap<String, String>> data, String encode) throws UnsupportedEncodingException {
        String content = "";
        Set<Map.Entry<String, String>> set;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; data != null && i < data.size(); i++) {
            HashMap<String, String> pair = data.get(i);
            set = pair.entrySet();
            for (Map.Entry<String, String> m : set) {
                if (encode != null && !(encode.equals(""))) {
                    sb.append(m.getKey()).append("=").append(URLEncoder.encode(m.getValue(), encode)).append("&");
                } else {
                    sb.append(m.getKey()).append("=").append(m.getValue()).append("&");
                }
            }
        }
        // Any entry writes at least "=&", so a length above 1 means something was written, and the
        // last character is the surplus ampersand.
        if (sb.length() > 1) {
            content = sb.substring(0, sb.length() - 1);
        }
        return content;
    }

    /**
     * Merges all maps into one JSON object, so a key repeated in a later map replaces the earlier
     * value. When encode is set, only String values are URL-encoded. A JSONException from put is
     * logged, and the object built so far is still returned.
     */
    public static String mapToJsonParam(ArrayList<HashMap<String, Object>> data, String encode) throws UnsupportedEncodingException {
        JSONObject jsonObj = new JSONObject();
        try {
            Set<Map.Entry<String, Object>> set;
            for (int i = 0; data != null && i < data.size(); i++) {
                HashMap<String, Object> pair = data.get(i);
                set = pair.entrySet();
                for (Map.Entry<String, Object> m : set) {
                    if (encode != null && !(encode.equals(""))) {
                        if (m.getValue() instanceof String)
                            jsonObj.put(m.getKey(), URLEncoder.encode(((String) m.getValue()), encode));
                        else
                            jsonObj.put(m.getKey(), m.getValue());
                    } else {
                        jsonObj.put(m.getKey(), m.getValue());
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Every value of the first map becomes a <receiveNumber> element and every value of the second
     * a <password> element. For [{n:"123"},{p:"x"}] the body is
     * <receiveNumber>123</receiveNumber><password>x</password>. An empty or null list leaves
     * smsInfo empty.
     */
    public static String httpPasswordPostParamsToXml(ArrayList<HashMap<String, String>> params) throws JSONException {
        StringBuffer buf = new StringBuffer();
        buf.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<session>")
                .append("<sessionHeader><serviceCode>sendSms</serviceCode></sessionHeader>")
                .append("<sessionBody><smsInfo>");
        for (int i = 0; params != null && i < params.size(); i++) {
            HashMap<String, String> pair = params.get(i);
            Set<String> set = pair.keySet();
            if (!set.isEmpty()) {
                for (Iterator<String> it = set.iterator(); it.hasNext(); ) {
                    if (i == 0) {
                        buf.append("<receiveNumber>").append(pair.get(it.next())).append("</receiveNumber>");
                    } else if (i == 1) {
                        buf.append("<password>").append(pair.get(it.next())).append("</password>");
                    } else {
                        // only the first two entries are used
                        break;
                    }
                }
            }
        }
        buf.append("</smsInfo></sessionBody>")
                .append("</session>");
        return buf.toString();
    }

}
