package com.veldavia.pickle.volley;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

public class VolleyManager {
	private static RequestQueue queue;

	public static void init(Context context) {
		// 1024 * 1024 = 1,048,576, passed with the app cache directory.
		DiskBasedCache cache = new DiskBasedCache(context.getCacheDir(), 1024 * 1024);
		BasicNetwork nw = new BasicNetwork(new HurlStack());
		// Each call to init replaces the static queue.
		queue = new RequestQueue(cache, nw);
		queue.start();
	}

}
