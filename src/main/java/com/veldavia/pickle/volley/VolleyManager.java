package com.veldavia.pickle.volley;

import android.content.Context;

import com.android.volley.a.a;
import com.android.volley.a.c;
import com.android.volley.a.e;
import com.android.volley.f;

public class VolleyManager {
	private static f queue;

	public static void init(Context context) {
		// 1024 * 1024 = 1,048,576, passed with the app cache directory.
		c cache = new c(context.getCacheDir(), 1024 * 1024);
		a nw = new a(new e());
		// Each call to init replaces the static queue.
		queue = new f(cache, nw);
		queue.a();
	}

}
