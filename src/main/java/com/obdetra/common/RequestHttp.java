/*
 * Sends a form-encoded HTTP POST on a background thread and passes the response body to a callback
 * on the main thread. request turns each top-level key of a JSONObject into a name/value pair
 * using the value's toString, stores the URL and callback, and starts the AsyncTask.
 * doInBackground runs goHttpPost, and onPostExecute hands the stored result on. An AsyncTask can
 * be executed only once, so every request needs a new RequestHttp.
 */
package com.obdetra.common;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestHttp extends AsyncTask<Void, Void, Void> {
    public interface Callback {
        void responseHttp(String data);
    }
    Callback listener;

    /**
     * Stays empty when the POST throws IOException, so the callback receives an empty string
     * rather than an error.
     */
    String result = "";
    String url = "";
    List<NameValuePair> nameValuePairs=null;

    public void request(String Url, JSONObject js, Callback cb) {
        url = Url;
        nameValuePairs = new ArrayList<NameValuePair>(1);
        // A null object, or one with no keys (names() then returns null), yields an empty form
        // body.
        if(js != null && js.names() != null) {
            for (int i = 0; i < js.names().length(); i++) {
                try {
                    Log.v("javara", "key = " + js.names().getString(i));
                    String key = js.names().getString(i);
                    Object value = js.get(key);
                    nameValuePairs.add(new BasicNameValuePair(key, value.toString()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // A null callback leaves any earlier listener in place.
        if(cb != null) listener = cb;
        execute();
    }

    @Override protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if(listener != null) listener.responseHttp(result);
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            result = goHttpPost(url, nameValuePairs);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }



    public String goHttpPost(String url,List<NameValuePair> nameValuePairs) throws ClientProtocolException, IOException {
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(url);
        try {
            // Encodes the pairs as application/x-www-form-urlencoded in UTF-8. For example, keys
            // a=1 and b="x y" become a=1&b=x+y.
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
        } catch (UnsupportedEncodingException e1) { e1.printStackTrace();
        }

        ResponseHandler<String> responseHandler = new BasicResponseHandler();
        // BasicResponseHandler returns the body for 2xx statuses and throws for 300 and above,
        // which ends up as the empty result.
        return httpclient.execute(httppost,responseHandler);
    }
}
