/*
 * Serializable record of one page's Open Graph image, title, description and url plus the fetch
 * time, which toString leaves out.
 */
package com.veldavia.pickle.ogtag;

import java.io.Serializable;

public class OGTag implements Serializable {
	public String ogImageUrl;
	public String ogTitle;
	public String ogDescription;
	public String ogUrl;

	public long timeStamp;

	public String toString() {
		String retStr = "ogImageUrl : " + ogImageUrl;
		retStr += " ogTitle: " + ogTitle;
		retStr += " ogDescription: " + ogDescription;
		retStr += " ogUrl: " + ogUrl;
		return retStr;
	}
}
