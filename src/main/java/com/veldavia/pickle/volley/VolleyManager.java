package com.veldavia.pickle.volley;

import android.content.Context;

import java.io.File;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

public class VolleyManager {
	private static RequestQueue queue;

	public static void init(Context context) {
		// 1024 * 1024 = 1,048,576, in a folder of the app cache directory: the cache deletes every
		// file of its folder that it did not write, such as OGTagManager's cache file.
		DiskBasedCache cache = new DiskBasedCache(new File(context.getCacheDir(), "volley"), 1024 * 1024);
		BasicNetwork nw = new BasicNetwork(new HurlStack());
		// Each call to init replaces the static queue.
		queue = new RequestQueue(cache, nw);
		queue.start();
	}

}
