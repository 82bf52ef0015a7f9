/*
 * Insertion-ordered map that drops its eldest entry whenever a put brings it to 50, so it never
 * holds more than 49.
 */
package com.veldavia.pickle.ogtag;

import java.util.LinkedHashMap;
import java.util.Map;

@SuppressWarnings("serial")
public class OGTagHashMap<K, V> extends LinkedHashMap<K, V> {
	private final int MAX_SIZE = 50;

	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
		return size() >= this.MAX_SIZE;
	}
}
