/*
 * Downloads one URL with an HTTP GET on a background thread and hands the body to a MyInterface
 * callback on the main thread. Failure is signalled by the string "Error": doInBackground returns
 * it for I/O errors or for statuses of 300 and above. onPostExecute then shows a retry toast
 * instead of calling back.
 */
package com.altelor.voice.notification.alert;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class NewAsyncTask extends AsyncTask<Void, Void, String> {
    private Context context;
    private MyInterface myInterface;
    private String url;

    public NewAsyncTask(Context context, MyInterface myInterface, String url) {
        this.context = context;
        this.myInterface = myInterface;
        this.url = url;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // A body that is literally "Error" is also treated as a failure; a null callback simply
        // drops the result.
        if ( !s.equals("Error")) {
            if (myInterface != null) {
                myInterface.MyInterfaceMethod(s);
            }
        } else {
            Toast.makeText(context, "Please Try Again", Toast.LENGTH_LONG).show();
        }
    }
    @Override
    protected String doInBackground(Void... params) {
        String responseString;
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(url);
        try {
            HttpResponse httpResponse = httpClient.execute(httpGet);
            HttpEntity httpEntity = httpResponse.getEntity();
             responseString = EntityUtils.toString(httpEntity);
            // An error status is a failure, whatever its body.
            if (httpResponse.getStatusLine().getStatusCode() >= 300) {
                responseString = "Error";
            }
        } catch (IOException e) {
            e.printStackTrace();
            responseString = "Error";
        } finally {
            // Runs on success and on failure, closing the client's connections.
            httpClient.getConnectionManager().shutdown();
        }
        return responseString;

    }
}
