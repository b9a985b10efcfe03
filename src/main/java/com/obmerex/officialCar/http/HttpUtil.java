/*
 * Sends the app's HTTP requests and returns the response body as a String. The GET helpers and the
 * form POST use the Apache DefaultHttpClient, while httpPostOnlyData writes a raw body through
 * HttpURLConnection. Request text is encoded as GBK, and responses are decoded with a caller-given
 * charset that the two-argument overloads fix at UTF-8. Network failures become the JSON text
 * {"result_code":-1} so callers can test one field, while a non-200 status gives "". The GET and
 * raw-POST helpers also turn each line feed in the result into <br/>.
 */
package com.obmerex.officialCar.http;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpUtil {

    private static final String TAG = "HttpUtil";


    /**
     * Sends params, when given, as a single xmldata query parameter URL-encoded in GBK, with an 8
     * s connect and 30 s read limit. The body is read with the decode charset only on status 200.
     * Upgrade parses this result as JSON, so the {"result_code":-1} fallback parses, while the ""
     * left by a non-200 reply or an unlisted exception does not.
     */
    public static String httpGetKy(String url, String decode, String params) {
        String result = "";
        try {
            HttpParams httpParameters = new BasicHttpParams();
            int timeoutConnection = 8000, timeoutSocket = 30000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);

            if (params != null) {
                Log.d(TAG, url + "?xmldata=" + params);
                url = url + "?xmldata=" + URLEncoder.encode(params, "GBK");
            }

            HttpGet httpGet = new HttpGet(url);
            HttpResponse response = httpClient.execute(httpGet);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                result = EntityUtils.toString(response.getEntity(), decode);
            }
        } catch (ConnectTimeoutException ce) {
            Log.d(TAG, "httpGet ConnectTimeout,err=" + ce);

            // Callers read result_code, so this marker separates a network failure from an empty
            // reply; the same block repeats for each caught failure type below.
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("result_code", -1);
                result = jsonObject.toString();
            } catch (Exception e) {
                Log.e(TAG, "HttpUtil.JSONObject：" + e);
            }

        } catch (SocketTimeoutException ce) {
            Log.d(TAG, "httpGet SocketTimeout,err=" + ce);

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("result_code", -1);
                result = jsonObject.toString();
            } catch (Exception e) {
                Log.e(TAG, "HttpUtil.JSONObject：" + e);
            }

        } catch (UnknownHostException ce) {
            Log.d(TAG, "httpPost UnknownHost,err=" + ce);

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("result_code", -1);
                result = jsonObject.toString();
            } catch (Exception e) {
                Log.e(TAG, "HttpUtil.JSONObject：" + e);
            }

        } catch (Exception e) {
            Log.d(TAG, "httpGet,err=" + e);
        }

        // replaceAll takes a regular expression; "\n" matches each line-feed character, and
        // carriage returns are left in place.
        result = result.replaceAll("\n", "<br/>");
        Log.d(TAG, "httpGet,response=" + result);
        return result;
    }

    /**
     * Overload that decodes the response as UTF-8.
     */
    public static String httpGet(String url, String params) {
        String result = httpGet(url, "UTF-8", params);
        return result;
    }

    /**
     * Same request flow, limits and fallbacks as httpGetKy, but the GBK-encoded params go in a
     * JSMSG query parameter; with null params the URL is sent unchanged.
     */
    public static String httpGet(String url, String decode, String params) {
        String result = "";
        try {
            HttpParams httpParameters = new BasicHttpParams();
            int timeoutConnection = 8000, timeoutSocket = 30000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);

            if (params != null) {
                Log.d(TAG, url + "?JSMSG=" + params);
                url = url + "?JSMSG=" + URLEncoder.encode(params, "GBK");
            }

            HttpGet httpGet = new HttpGet(url);
            HttpResponse response = httpClient.execute(httpGet);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                result = EntityUtils.toString(response.getEntity(), decode);
            }
        } catch (ConnectTimeoutException ce) {
            Log.d(TAG, "httpGet ConnectTimeout,err=" + ce);

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("result_code", -1);
                result = jsonObject.toString();
            } catch (Exception e) {
                Log.e(TAG, "HttpUtil.JSONObject：" + e);
            }

        } catch (SocketTimeoutException ce) {
            Log.d(TAG, "httpGet SocketTimeout,err=" + ce);

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("result_code", -1);
                result = jsonObject.toString();
            } catch (Exception e) {
                Log.e(TAG, "HttpUtil.JSONObject：" + e);
            }

        } catch (UnknownHostException ce) {
            Log.d(TAG, "httpPost UnknownHost,err=" + ce);

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("result_code", -1);
                result = jsonObject.toString();
            } catch (Exception e) {
                Log.e(TAG, "HttpUtil.JSONObject：" + e);
            }

        } catch (Exception e) {
            Log.d(TAG, "httpGet,err=" + e);
        }


        result = result.replaceAll("\n", "<br/>");
        Log.d(TAG, "httpGet,response=" + result);
        return result;
    }


    /**
     * Posts params as a raw GBK byte body and reads a 200 reply line by line as UTF-8, whatever
     * the request charset. Each line gets a \n that the final replace turns into <br/>, so a reply
     * of lines a and b returns a<br/>b<br/>. No timeouts are set on this connection, and null
     * params fail inside the try and return "".
     */
    public static String httpPostOnlyData(String pathUrl, String params) {

        String result = "";
        try {
            URL url = new URL(pathUrl);
            HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();

            httpConn.setDoOutput(true);
            httpConn.setDoInput(true);
            httpConn.setUseCaches(false);
            httpConn.setRequestMethod("POST");
            byte[] requestStringBytes = params.getBytes("GBK");
            // The length is the encoded byte count, not the character count; in GBK each Chinese
            // character takes 2 bytes, so "a中" sends 3.
            httpConn.setRequestProperty("Content-length", "" + requestStringBytes.length);
            httpConn.setRequestProperty("Content-Type", "application/octet-stream");
            httpConn.setRequestProperty("Connection", "Keep-Alive");
            httpConn.setRequestProperty("Charset", "GBK");

            OutputStream outputStream = httpConn.getOutputStream();
            outputStream.write(requestStringBytes);
            outputStream.close();
            if (HttpURLConnection.HTTP_OK == httpConn.getResponseCode()) {
                BufferedReader responseReader = new BufferedReader(new InputStreamReader(
                        httpConn.getInputStream(), "UTF-8"));
                String readLine = null;
                StringBuffer sb = new StringBuffer();
                while ((readLine = responseReader.readLine()) != null) {
                    sb.append(readLine).append("\n");
                }
                responseReader.close();
                result = sb.toString();
            }
        } catch (ConnectTimeoutException ce) {
            Log.d(TAG, "httpPost ConnectTimeout,err=" + ce);

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("result_code", -1);
                result = jsonObject.toString();
            } catch (Exception e) {
                Log.e(TAG, "HttpUtil.JSONObject：" + e);
            }

        } catch (SocketTimeoutException ce) {
            Log.d(TAG, "httpPost SocketTimeout,err=" + ce);

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("result_code", -1);
                result = jsonObject.toString();
            } catch (Exception e) {
                Log.e(TAG, "HttpUtil.JSONObject：" + e);
            }

        } catch (UnknownHostException ce) {
            Log.d(TAG, "httpPost UnknownHost,err=" + ce);

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("result_code", -1);
                result = jsonObject.toString();
            } catch (Exception e) {
                Log.e(TAG, "HttpUtil.JSONObject：" + e);
            }

        } catch (Exception e) {
            Log.d(TAG, "httpPost,err=" + e);
        }
        result = result.replaceAll("\n", "<br/>");
        return result;
    }

    /**
     * Overload that decodes the response as UTF-8.
     */
    public static String httpPost(String url, String params) {
        String result = httpPost(url, "UTF-8", params);
        return result;
    }

    /**
     * Sends xmldata as the only form field, named xmldata, in a URL-encoded form body using GBK.
     * The client uses default parameters rather than the 8 s/30 s limits of the GET helpers, and
     * no newline replacement is done. Any IOException, which covers timeouts, unknown hosts and an
     * unknown charset name, or an IllegalStateException yields {"result_code":-1}; a non-200
     * status gives "".
     */
    public static String httpPost(String url, String decode, String xmldata) {
        String result = "";
        try {
            Map<String, String> parmas = new HashMap<String, String>();
            parmas.put("xmldata", xmldata);

            Log.d(TAG, url + "?xmldata=" + xmldata);

            DefaultHttpClient client = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);

            ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
            if (parmas != null) {
                Set<String> keys = parmas.keySet();
                for (Iterator<String> i = keys.iterator(); i.hasNext(); ) {
                    String key = i.next();
                    pairs.add(new BasicNameValuePair(key, parmas.get(key)));
                }
            }

            UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(pairs, "GBK");
            httpPost.setEntity(p_entity);
            HttpResponse response = client.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                result = EntityUtils.toString(response.getEntity(), decode);
            }
        } catch (IllegalStateException ie) {
            ie.printStackTrace();

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("result_code", -1);
                result = jsonObject.toString();
            } catch (Exception e) {
                Log.e(TAG, "HttpUtil.JSONObject：" + e);
            }

        } catch (IOException ie) {
            ie.printStackTrace();

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("result_code", -1);
                result = jsonObject.toString();
            } catch (Exception e) {
                Log.e(TAG, "HttpUtil.JSONObject：" + e);
            }

        }
        Log.d(TAG, "httpPost,response=" + result);
        return result;
    }
}
