/*
 * Sends one HTTP request with the Apache client, either a POST carrying the gathered form pairs
 * encoded as UTF-8 or a plain GET, with ten-second connect and read timeouts. Callers add pairs,
 * call doResponse with a URL and read the body with inputStreamToString. A class-wide flag is
 * cleared before each request is sent and set when a request throws, in which case doResponse
 * returns null.
 */
package info.renlavan.scafom_rux;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

class WebServiceTask {
	private static final String TAG = "WebServiceTask";
	public static final int POST_TASK = 1;
	public static final int GET_TASK = 2;
	private static final int CONN_TIMEOUT = 10000;
	private static final int SOCKET_TIMEOUT = 10000;
	private static boolean isGPRSSettingsImproper = false;
	/**
	 * Any value other than POST_TASK or GET_TASK sends nothing, and doResponse returns null.
	 */
	private int taskType = GET_TASK;
	/**
	 * Only the POST branch uses these pairs.
	 */
	private ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

	public WebServiceTask(int taskType) {

		this.taskType = taskType;
	}

	public void addNameValuePair(String name, String value) {

		params.add(new BasicNameValuePair(name, value));
	}

	private HttpParams getHttpParams() {

		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, CONN_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, SOCKET_TIMEOUT);
		return httpParams;
	}

	HttpResponse doResponse(String url) {

		// A new client is built on each call, so requests share no connections.
		HttpClient httpclient = new DefaultHttpClient(getHttpParams());
		HttpResponse response = null;
		try {
			switch (taskType) {
			case POST_TASK:
				HttpPost httppost = new HttpPost(url);
				httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				isGPRSSettingsImproper = false;
				Log.i("myLog", "httppost:"+httppost.toString()+"::params.tostring:"+params.toString());
				response = httpclient.execute(httppost);
				break;
			case GET_TASK:
				HttpGet httpget = new HttpGet(url);
				isGPRSSettingsImproper = false;
				response = httpclient.execute(httpget);
				break;
			}
		} catch (Exception ex) {
			// All branches set the flag, so any exception marks the settings as improper and
			// leaves the response null.
			String e = ex.toString().toLowerCase();
			Log.i("myLog", "webservertask:exceptions e:" + e);
			if (e.indexOf("httphostconnectionexception") > -1) {
				isGPRSSettingsImproper = true;

			} else if (e.indexOf("unreachable") > -1) {

				isGPRSSettingsImproper = true;

			} else if (e.indexOf("timed out") > -1) {

				isGPRSSettingsImproper = true;

			} else {
				isGPRSSettingsImproper = true;
			}
		}
		return response;
	}

	public static boolean isGPRSSettingsImproper() {

		return isGPRSSettingsImproper;
	}

	/**
	 * Reads the stream line by line and joins the lines with no separators, so "a\nb" becomes
	 * "ab". It decodes with the platform default charset, and after a read error it returns what
	 * was read so far. Closing the stream is left to the caller.
	 */
	String inputStreamToString(InputStream is) {

		String line = "";
		StringBuilder total = new StringBuilder();

		BufferedReader rd = new BufferedReader(new InputStreamReader(is));

		try {
			while ((line = rd.readLine()) != null) {
				total.append(line);
			}
		} catch (IOException e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
		}

		return total.toString();
	}
}
