/*
 * Fetches Open Graph tags of web pages and caches them by url. refresh or refreshAsync has to run
 * first: until a load creates the cache, getTag returns null. getTag serves cached tags or
 * downloads the page with Jsoup on the calling thread, and saveToDisk writes the whole map back to
 * the same file in the app cache directory.
 */
package com.veldavia.pickle.ogtag;

import android.util.Log;

import com.belvalor.ui.MainApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class OGTagManager {
	private final String cacheFileName = "ogtag_cache";
	private OGTagHashMap<String, OGTag> tagCache;

	private static OGTagManager instance;

	private OGTagManager() {
	}

	public static OGTagManager getInstance() {
		if (instance == null) {
			instance = new OGTagManager();
		}

		return instance;
	}

	public void refresh() {
		refreshAsync(null);
	}

	public interface Callback {
		void onFinished();
	}

	/**
	 * The load runs on a new thread, and callback.onFinished runs on that same thread, not on the
	 * caller's.
	 */
	public void refreshAsync(final Callback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				loadFromDisk();

				if (callback != null) {
					callback.onFinished();
				}
			}
		}).start();
	}

	public void saveToDisk() {
		File cacheFile = new File(MainApplication.getInstance().getCacheDir(), cacheFileName);
		try (FileOutputStream file = new FileOutputStream(cacheFile);
			 ObjectOutputStream out = new ObjectOutputStream(file)) {
			out.writeObject(tagCache);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void loadFromDisk() {
		File cacheFile = new File(MainApplication.getInstance().getCacheDir(), cacheFileName);
		// The cache is replaced before the file check, so a missing or unreadable file leaves an
		// empty cache rather than the old entries.
		tagCache = new OGTagHashMap<>();
		if (cacheFile == null || !cacheFile.exists()) {
			return;
		}

		try (FileInputStream file = new FileInputStream(cacheFile);
			 ObjectInputStream in = new ObjectInputStream(file)) {
			// A corrupt file or an object of another class lands in the catch below.
			tagCache = (OGTagHashMap<String, OGTag>) in.readObject();
		} catch (Exception e) {
			tagCache = new OGTagHashMap<>();
			e.printStackTrace();
		}
	}

	public OGTag getTag(String url) {
		if (url == null || tagCache == null) {
			return null;
		}

		if (tagCache.get(url) != null) {
			return tagCache.get(url);
		}

		String fetchUrl = url;
		if (!(fetchUrl.startsWith("http://") || fetchUrl.startsWith("https://"))){
			fetchUrl = "http://" + fetchUrl;
		}

		OGTag tag = null;
		try {
			Document document = Jsoup.connect(fetchUrl).get();
			Elements metaforOG = document.select("meta[property^=og:]");
			// The tag is cached even when the page has no og: meta tags at all, with every field
			// left null.
			tag = new OGTag();

			for (int idx=0; idx < metaforOG.size(); idx++) {
				Element metaTag = metaforOG.get(idx);
				String property = metaTag.attr("property");
				if ("og:url".equals(property)) {
					tag.ogUrl = metaTag.attr("content");
				} else if ("og:image".equals(property)) {
					tag.ogImageUrl = metaTag.attr("content");
					Log.d("tk.yoon", "ogtag.ogImageUrl : " + tag.ogImageUrl + ", tt : " + url);
				} else if ("og:description".equals(property)) {
					tag.ogDescription = metaTag.attr("content");
				} else if ("og:title".equals(property)) {
					tag.ogTitle = metaTag.attr("content");
				}
			}
			tag.timeStamp = System.currentTimeMillis();
			tagCache.put(url, tag);

		} catch (Exception e) {
			e.printStackTrace();
			// A network or parse failure returns null and caches nothing, so the next call fetches
			// again.
			tag = null;
		}

		return tag;
	}
}
