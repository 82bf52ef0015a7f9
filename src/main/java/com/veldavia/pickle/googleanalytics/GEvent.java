/*
 * Fixed catalogue of analytics events, each holding the category, action and label strings that
 * AnalyticsTracker.sendEvent copies into an event hit.
 */
package com.veldavia.pickle.googleanalytics;

public enum GEvent {

	/**
	 * Category and action need not be unique: MAIN_TOP_FILTER and MAIN_MEMO_FILTER share main and
	 * filter and differ only by label, so reports tell them apart by label alone.
	 */
	MAIN_TOP_FILTER("main", "filter", "top center filter button"),
	MAIN_TOP_SEARCH("main", "search", "top right search button"),

	MAIN_BOTTOM_ADD("main", "add", "bottom add button"),
	MAIN_BOTTOM_HASHTAG("main", "hashtag", "bottom hashtag button"),
	MAIN_BOTTOM_CAMERA("main", "camera", "bottom camera button"),

	MAIN_MEMO_MODIFY("main", "modify", "modify memo"),
	MAIN_MEMO_COPY("main", "copy", "copy text to clipboard"),
	MAIN_MEMO_DELETE("main", "delete", "delete memo"),
	MAIN_MEMO_FILTER("main", "filter", "filter by clicking tag in memo"),
	MAIN_MEMO_MOVE("main", "move", "move memo by dragging"),

	/**
	 * Reported under the main category, so it is counted with the main screen events.
	 */
	SETTING_DELETE_ALL("main", "delete all", "setting delete all button"),

	SETTING_BACKUP("backup", "backup", "backup notes"),
	SETTING_RESTORE("backup", "restore", "restore notes"),

	SETTING_FONT_SMALL("font", "small", "setting fontsize small"),
	SETTING_FONT_MIDDLE("font", "middle", "setting fontsize middle"),
	SETTING_FONT_LARGE("font", "large", "setting fontsize large"),

	/**
	 * Both purchase entries share category and action; the label tells which screen opened the
	 * purchase.
	 */
	PURCHASE_EXPIRED_DIALOG("purchase", "buy_pickle_permantly", "expired dialog"),
	PURCHASE_NAVIGATIONDRAWER_DIALOG("purchase","buy_pickle_permantly", "navigation drawer"),

	SETTING_THEME_A("theme", "a", "setting theme a"),
	SETTING_THEME_B("theme", "b", "setting theme b"),
	SETTING_THEME_C("theme", "c", "setting theme c"),
	SETTING_THEME_D("theme", "d", "setting theme d"),
	SETTING_THEME_E("theme", "e", "setting theme e"),
	SETTING_THEME_F("theme", "f", "setting theme f"),
	SETTING_THEME_G("theme", "g", "setting theme g"),
	SETTING_THEME_H("theme", "h", "setting theme h");


	private String category;
	private String action;
	private String label;

	/**
	 * Each constant's strings are set once here and nothing reassigns them.
	 */
	private GEvent(String category, String action, String label) {
		this.category = category;
		this.action = action;
		this.label = label;
	}

	public String getCategory() {
		return category;
	}

	public String getAction() {
		return action;
	}

	public String getLabel() {
		return label;
	}
}
