/*
 * Holds one process-wide HttpClient and a connectivity check. isConnect asks the
 * ConnectivityManager for the active network and, when there is none, posts a toast to the main
 * looper, so it can be called from any thread. getHttpClient builds the client on its first call
 * under the class lock, and every later call returns that same instance with its pooled
 * connections.
 */
package com.ALLEVEX.identity.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ALLEVEX.identity.widget.ScaleToast;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/* 网络状态检查与共享的 HttpClient */
public class HttpClientUtils {

	private static final int TIMEOUT = 20000;
	private static HttpClient httpClient;

	/* 当前是否有可用网络；没有时提示用户 */
	public static boolean isConnect(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager is treated the same as having no active network.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info != null && info.isConnected())
			return true;
		// The application context is used instead of the caller's, so the posted toast does not
		// hold on to an activity.
		final Context appContext = context.getApplicationContext();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				ScaleToast.makeText(appContext, "网络连接不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
			}
		});
		return false;
	}

	/* 线程安全的 HttpClient，各线程共用 */
	public static synchronized HttpClient getHttpClient() {
		if (httpClient == null) {
			// The pool allows 100 connections in total and all 100 on one route, so requests to a
			// single server are not held below the total.
			PoolingClientConnectionManager manager = new PoolingClientConnectionManager();
			manager.setMaxTotal(100);
			manager.setDefaultMaxPerRoute(100);
			DefaultHttpClient client = new DefaultHttpClient(manager);
			HttpParams params = client.getParams();
			// The connect timeout and the read timeout are both TIMEOUT, 20000 ms or 20 seconds.
			HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, TIMEOUT);
			httpClient = client;
		}
		return httpClient;
	}
}
