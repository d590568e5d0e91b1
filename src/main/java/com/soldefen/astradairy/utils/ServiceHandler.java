/*
 * Client for one JSON web API, plus checks for network reachability. Each request builds its URL
 * by plain concatenation of getDomainName() and a path. The GET helpers all go through one private
 * method that returns the body or null, while PUT and POST each open their own connection and
 * return an empty JSONObject on failure. Every request method blocks on network I/O, so callers
 * keep it off the main thread. Of the three reachability checks, the ping and HTTP probes both
 * record their outcome in the shared networkStatus field, and getInstance hands out one shared
 * object.
 */
package com.soldefen.astradairy.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceHandler {
    /**
     * The latest ping subprocess, kept as a field so the finally block can destroy it; it is
     * shared across calls on the same instance.
     */
    Process process;
    /**
     * The last outcome written by isConnectionAvailable or hasActiveInternetConnection, whichever
     * ran most recently.
     */
    public boolean networkStatus;
    private static final String TAG = "ServiceHandler";

    /**
     * Created on the first getInstance call and reused afterwards, so every caller of getInstance
     * shares process and networkStatus.
     */
    static ServiceHandler serviceHandler;


    private static final String DOMAIN_NAME = "https://erp.dairy-portal.example/index.php/api/";

    public static ServiceHandler getInstance() {
        if (serviceHandler == null) {
            serviceHandler = new ServiceHandler();
        }
        return serviceHandler;
    }

    /**
     * Checks the mobile and wifi networks only. CONNECTING counts as available, so this can return true
     * before any traffic can flow. The final return makes every other state false.
     */
    public boolean isInternetAvailable(Context context) {
        // The system service can be cast directly because CONNECTIVITY_SERVICE returns a
        // ConnectivityManager.
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A device without mobile data (or without wifi) has no NetworkInfo of that type.
        NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // && binds tighter than ||, so each clause is a null check paired with a state test on the
        // same network.
        if (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED
                || mobile != null && mobile.getState() == NetworkInfo.State.CONNECTING
                || wifi != null && wifi.getState() == NetworkInfo.State.CONNECTING
                || wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED) {

            return true;
        } else if (mobile != null && mobile.getState() == NetworkInfo.State.DISCONNECTED
                || wifi != null && wifi.getState() == NetworkInfo.State.DISCONNECTED) {

            return false;
        }
        return false;
    }

    /**
     * This looks only at the default active network, unlike isInternetAvailable, which checks the
     * mobile and wifi slots separately. A null result means there is no active network, and any
     * exception, such as a null context, also yields false.
     */
    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isConnectionAvailable() {
        boolean result = false;
        try {
            // Sends a single echo request to a fixed public host; the call blocks until the ping
            // process exits.
            process = Runtime.getRuntime().exec("ping -c 1 www.google.com");
            // Exit status 0 means a reply arrived, and any other status counts as no connection.
            result = process.waitFor() == 0;
            if (result) {
                networkStatus = true;
                Log.i(TAG, "Connection Successful");
            } else {
                networkStatus = false;
                Log.e(TAG, "No Connection Successful");
            }
        } catch (Exception e) {
            // On an exception, result stays false but networkStatus keeps its previous value.
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return result;
    }

    // The check runs on a background thread, and this waits for it to finish.
    public boolean hasActiveInternetConnection(Context context) {
        if (isNetworkAvailable(context)) {
            // Reset before the probe so a true from an earlier call cannot leak into this answer.
            networkStatus = false;
            Thread check = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // networkStatus turns true only on a 200 answer; a failure leaves it false.
                        HttpURLConnection urlc = (HttpURLConnection) (new URL("http://www.google.com").openConnection());
                        // A request that has no User-Agent header is refused by some hosts, so one
                        // is set here.
                        urlc.setRequestProperty("User-Agent", "Test");
                        urlc.setRequestProperty("Connection", "close");
                        // The connect step fails after 1500 ms, and that failure lands in the
                        // SocketTimeoutException branch.
                        urlc.setConnectTimeout(1500);
                        urlc.connect();
                        if (urlc.getResponseCode() == 200) {
                            networkStatus = true;
                        }
                        urlc.disconnect();
                    } catch (SocketTimeoutException e) {
                        Log.e(TAG, "Socket Timeout Exception Ping to server got timeout");
                    } catch (SocketException e) {
                        Log.e(TAG, "Socket Exception Unable to reach Server");
                    } catch (Exception e) {
                        Log.e(TAG, "No Internet Connection", e);
                    }
                }

            });
            check.start();
            try {
                // join makes the thread's write to networkStatus visible here. If the wait is
                // interrupted, the method returns whatever value networkStatus has at that moment,
                // usually false.
                check.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return networkStatus;
        } else {
            // Without an active network no probe is started, and the method falls through to
            // return false.
            Log.d(TAG, "No network available!");
        }
        return false;
    }


    /**
     * The request string is both appended to the URL and written as the body. For example, url
     * "orders/" with request "12" targets getDomainName() + "orders/12". A 200 answer with a JSON
     * object body is parsed and returned; any other status or any exception gives an empty
     * JSONObject, never null.
     */
    public JSONObject contactServerWithPUT(String url, String request) {
        Log.e(TAG, "PUT call URL : " + url);
        Log.e(TAG, "PUT call request : " + request);
        String line = "";
        JSONObject jsonObject = null;
        HttpURLConnection urlConnection;
        try {
            URL server = new URL(getDomainName() + url + request);
            Log.e(TAG, "Final URL : " + server);
            urlConnection = (HttpURLConnection) server.openConnection();
            urlConnection.setRequestMethod("PUT");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            // The body is written after connect, and the stream is closed before getResponseCode
            // is asked, which finishes sending the request.
            urlConnection.connect();

            OutputStream out = new BufferedOutputStream(urlConnection.getOutputStream());
            out.write(request.getBytes());
            out.flush();
            out.close();

            Log.i(TAG, urlConnection.getResponseMessage());
            Log.i(TAG, "Code :: " + urlConnection.getResponseCode());
            if (urlConnection.getResponseCode() == 200) {
                Log.e(TAG, "status 200");

                InputStream inputStream = urlConnection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder buffer = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                // A 200 body that is not a JSON object throws JSONException and ends in the
                // empty-object result.
                jsonObject = new JSONObject(String.valueOf(buffer));
            } else {
                Log.e(TAG, "Status not 200 ::" + urlConnection.getResponseMessage());
                InputStream inputStream = urlConnection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder buffer = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                Log.e(TAG, "PUT response : " + buffer.toString());
                // A non-200 body is logged and then discarded; the caller sees only an empty
                // object.
                jsonObject = new JSONObject();
            }
        } catch (MalformedURLException e) {
            jsonObject = new JSONObject();
            e.printStackTrace();
        } catch (ProtocolException e) {
            jsonObject = new JSONObject();
            e.printStackTrace();
        } catch (IOException e) {
            jsonObject = new JSONObject();
            e.printStackTrace();
        } catch (JSONException e) {
            jsonObject = new JSONObject();
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Unlike contactServerWithPUT, the URL is not extended, and the body is the JSON text of
     * requestObject. It returns the same result as that method: the parsed object on 200,
     * otherwise an empty JSONObject.
     */
    public JSONObject contactServerWithJsonObjectPUT(String url, JSONObject requestObject) {
        Log.e(TAG, "PUT call URL : " + url);
        Log.e(TAG, "PUT requestObject : " + requestObject);
        String line = "";
        JSONObject jsonObject = null;
        HttpURLConnection urlConnection;
        try {
            URL server = new URL(getDomainName() + url);
            Log.e(TAG, "PUT Final URL : " + server);
            urlConnection = (HttpURLConnection) server.openConnection();
            urlConnection.setRequestMethod("PUT");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.connect();

            OutputStream out = new BufferedOutputStream(urlConnection.getOutputStream());
            // getBytes uses the platform default charset to encode the JSON text.
            out.write(requestObject.toString().getBytes());
            out.flush();
            out.close();

            Log.i(TAG, urlConnection.getResponseMessage());
            Log.i(TAG, "PUT Code :: " + urlConnection.getResponseCode());
            if (urlConnection.getResponseCode() == 200) {
                Log.e(TAG, "PUT status 200");

                InputStream inputStream = urlConnection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder buffer = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                jsonObject = new JSONObject(String.valueOf(buffer));
            } else {
                Log.e(TAG, "PUT Status not 200 ::" + urlConnection.getResponseMessage());
                InputStream inputStream = urlConnection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder buffer = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                Log.e(TAG, "PUT response : " + buffer.toString());
                jsonObject = new JSONObject();
            }
        } catch (MalformedURLException e) {
            jsonObject = new JSONObject();
            e.printStackTrace();
        } catch (ProtocolException e) {
            jsonObject = new JSONObject();
            e.printStackTrace();
        } catch (IOException e) {
            jsonObject = new JSONObject();
            e.printStackTrace();
        } catch (JSONException e) {
            jsonObject = new JSONObject();
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * request must not be null, because its toString is called for logging before the try block.
     * The body is the JSON text of request, sent under a form-urlencoded Content-Type header. The
     * result follows the PUT methods: the parsed object on a 200 answer, otherwise an empty
     * JSONObject.
     */
    public JSONObject contactServerWithPOST(String url, JSONObject request) {
        Log.e(TAG, "POST call URL : " + url);
        Log.e(TAG, "POST call request : " + request.toString());
        String line = "";
        JSONObject jsonObject = null;
        HttpURLConnection urlConnection;
        try {
            URL server = new URL(getDomainName() + url);
            Log.e(TAG, "Final URL : " + server);
            urlConnection = (HttpURLConnection) server.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.setRequestProperty("Content-Type", " application/x-www-form-urlencoded");
            urlConnection.connect();

            OutputStream out = new BufferedOutputStream(urlConnection.getOutputStream());
            out.write(request.toString().getBytes());
            out.flush();
            out.close();

            // Only exactly 200 is parsed; a 201 or 204 answer takes the non-200 branch.
            if (urlConnection.getResponseCode() == 200) {
                Log.e(TAG, "status 200");

                InputStream inputStream = urlConnection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder buffer = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                Log.d(TAG, "POST 200 Response : " + buffer.toString());
                jsonObject = new JSONObject(String.valueOf(buffer));
            } else {
                Log.e(TAG, "status not 200 ::" + urlConnection.getResponseMessage());
                InputStream inputStream = urlConnection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder buffer = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                Log.e(TAG, "POST response : " + buffer.toString());
                jsonObject = new JSONObject();
            }
        } catch (MalformedURLException e) {
            jsonObject = new JSONObject();
            e.printStackTrace();
        } catch (ProtocolException e) {
            jsonObject = new JSONObject();
            e.printStackTrace();
        } catch (IOException e) {
            jsonObject = new JSONObject();
            e.printStackTrace();
        } catch (JSONException e) {
            jsonObject = new JSONObject();
            e.printStackTrace();
        }
        return jsonObject;
    }

    /** GET of getDomainName() + url without a token; null on any failure. */
    public JSONObject contactServerUsingGET(String url) {
        return contactServerGETUseToken(url, null);
    }

    /** GET of getDomainName() + url answered by a JSON array, without a token; null on any failure. */
    public JSONArray contactServerUsingGETRetArray(String url) {
        return contactServerGETUseTokenJsonArray(url, null);
    }

    /** GET of getDomainName() + url with the token in the "token" header; null on any failure. */
    public JSONObject contactServerGETUseToken(String url, String token) {
        try {
            String body = contactServerGET(url, token);
            // A null body passes through as null, and a 200 body that is a JSON array rather than
            // an object throws and also yields null.
            return body == null ? null : new JSONObject(body);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Like contactServerGETUseToken, for answers that are a JSON array; null on any failure. */
    public JSONArray contactServerGETUseTokenJsonArray(String url, String token) {
        try {
            String body = contactServerGET(url, token);
            // Mirror of the object case: a 200 body that is a JSON object rather than an array
            // throws and yields null.
            return body == null ? null : new JSONArray(body);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The body of a 200 answer to a GET, or null. The call blocks, so it must not run on the main thread. */
    private String contactServerGET(String url, String token) {
        Log.e(TAG, "GET call URL : " + url);
        String line = "";
        try {
            // MalformedURLException is an IOException, so a bad path ends in the catch below and
            // returns null.
            URL server = new URL(getDomainName() + url);
            HttpURLConnection urlConnection = (HttpURLConnection) server.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoInput(true);
            // The header is added only when a token is given, so the token-free wrappers send
            // none.
            if (token != null) {
                urlConnection.setRequestProperty("token", token);
            }
            urlConnection.connect();
            // Only exactly 200 returns a body; any other code is logged and gives null.
            if (urlConnection.getResponseCode() == 200) {
                InputStream inputStream = urlConnection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder buffer = new StringBuilder();
                // readLine drops line breaks, so a multi-line body is joined into one line. That
                // is harmless for JSON, which allows whitespace between tokens.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                Log.d(TAG, "GET 200 Response : " + buffer.toString());
                return buffer.toString();
            }
            Log.e(TAG, "GET status not 200 ::" + urlConnection.getResponseCode());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The property is read on every call, so setting it at runtime redirects the next request. The
     * default base ends in a slash and url is appended as is; for example, url "area/list" yields
     * the base followed directly by "area/list".
     */
    public static String getDomainName() {
        // The system property "astradairy.domain" points the app at another server (the stand-in
        // backend of stubs/ in tests and in the start command).
        return System.getProperty("astradairy.domain", "https://erp.dairy-portal.example/index.php/api/");
    }

}
