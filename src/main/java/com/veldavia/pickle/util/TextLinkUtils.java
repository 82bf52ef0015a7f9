/*
 * Adds spans to memo text: colored, optionally clickable hashtags matched by Tag.REGEX, background
 * highlights for any regex, and clickable http(s) links found with Patterns.WEB_URL. Link-like
 * strings can also be collected into a caller's list without styling, and a YouTube video id can
 * be pulled from a URL. Tag clicks go out through TagClickSpan to MemoAdapter.OnTagClickListener,
 * link clicks through UrlClickListener.
 */
package com.veldavia.pickle.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import com.veldavia.pickle.custom.SwipableLayout;
import com.veldavia.pickle.data.model.Tag;
import com.belvalor.ui.MemoAdapter;
import com.belvalor.ui.TagClickSpan;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helper class for formatting TextView.
 */
public class TextLinkUtils {

    private static String urlRegex = "((https?:\\/\\/)|(www\\.))([-_.!~*\\'()a-zA-Z0-9;\\/?:\\@&=+\\$,%#]+)" +
            "|\\w+\\.blog\\.me\\/*[\\w\\/]*";

    //rule: http starting, www. starting, [blogid.blog.me]
    private static Pattern urlPattern = Pattern.compile(TextLinkUtils.urlRegex);

    /**
     * Works on a SpannableString copy of the current text and writes it back only when something
     * must be clickable; each tag gets a color span and, if a listener is given, a TagClickSpan
     * carrying the matched text.
     */
    public static void highlightHashtags(final SwipableLayout layout, TextView tv,
                                         final int color, final MemoAdapter.OnTagClickListener listener) {
        SpannableString strSpan = new SpannableString(tv.getText());
        if (strSpan == null) {
            return;
        }

        Pattern hashPattern = Pattern.compile(Tag.REGEX);
        Matcher m = hashPattern.matcher(strSpan);
        boolean foundTag = false;
        while (m.find()) {
            foundTag = true;
            final int start = m.start();
            final int end = m.end();

            strSpan.setSpan(new ForegroundColorSpan(color), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (listener != null) {
                strSpan.setSpan(new TagClickSpan(layout,
                        strSpan.subSequence(start, end).toString(), listener),
                        start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // LinkMovementMethod is what lets ClickableSpans receive taps, so it is installed when
        // tags were found or the TextView already holds URL spans, and removed otherwise, leaving
        // the original text in place.
        if (foundTag || tv.getUrls().length > 0) {
            tv.setText(strSpan);
            tv.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            tv.setMovementMethod(null);
        }
    }

    /**
     * Same tagging as highlightHashtags but on a caller-owned span, returning whether any tag
     * matched; setting the text and a movement method is left to the caller.
     */
    public static boolean highlightHashtagSpans(SpannableString strSpan,
                                                final SwipableLayout layout, final int color, final MemoAdapter.OnTagClickListener listener) {
        Pattern hashPattern = Pattern.compile(Tag.REGEX);
        Matcher m = hashPattern.matcher(strSpan);
        boolean foundTag = false;
        while (m.find()) {
            foundTag = true;
            final int start = m.start();
            final int end = m.end();

            strSpan.setSpan(new ForegroundColorSpan(color), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (listener != null) {
                strSpan.setSpan(new TagClickSpan(layout,
                        strSpan.subSequence(start, end).toString(), listener),
                        start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return foundTag;
    }


    /**
     * Compiles regex on each call and puts a background color span over every match; the result
     * tells whether there was at least one.
     */
    public static boolean highlightMatches(SpannableString strSpan, String regex, int color) {
        Pattern hashPattern = Pattern.compile(regex);
        Matcher m = hashPattern.matcher(strSpan);
        boolean foundTag = false;
        while (m.find()) {
            foundTag = true;
            final int start = m.start();
            final int end = m.end();
            strSpan.setSpan(new BackgroundColorSpan(color), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return foundTag;
    }

    /**
     * Appends link-like substrings matching urlRegex to urls in text order; nothing is added when
     * there is no match.
     */
    public static void extractUrls(String input, ArrayList<String> urls) {
        Matcher m = TextLinkUtils.urlPattern.matcher(input);
        if (m.find()) {
            m.reset();
            int matched_cnt = m.groupCount();
            int start;
            int end;
            for (int k = 0; k < matched_cnt; k++) {
                while (m.find()) {
                    start = m.start(k);
                    end = m.end(k);
                    if (start != end) {
                        urls.add(input.substring(start, end));
                    }
                }
            }
        }
    }

    public static SpannableString linkifyUrls(String input,
                                              final ArrayList<String> urls, final UrlClickListener listener) {
        Matcher m = Patterns.WEB_URL.matcher(input);

        final SpannableString strSpan = new SpannableString(input);
        if (m.find()) {
            m.reset();
            while (m.find()) {
                int start = m.start();
                int end = m.end();
                if (start != end) {
                    final String url = input.substring(start, end);
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        urls.add(url);
                        strSpan.setSpan(new ClickableSpan() {

                            @Override
                            public void onClick(View widget) {
                                if (listener != null) {
                                    listener.onUrlClick(url);
                                }
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setColor(0xff1a79f5);
                                ds.setUnderlineText(false);
                            }
                        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        return strSpan;
    }

    public static String extractYoutubeId(String youTubeUrl) {
        String pattern = "https?:\\/\\/(?:[0-9A-Z-]+\\.)?(?:youtu\\.be\\/|youtube\\.com\\S*[^\\w\\-\\s])" +
                "([\\w\\-]{11})(?=[^\\w\\-]|$)(?![?=&+%\\w]*(?:['\"][^<>]*>|<\\/a>))[?=&+%\\w]*";
        Pattern compiledPattern = Pattern.compile(pattern,
                Pattern.CASE_INSENSITIVE);
        Matcher matcher = compiledPattern.matcher(youTubeUrl);
        String id = null;
        while (matcher.find()) {
            id = matcher.group(1); //URL 에서 동영상 ID 값을 가져온다.
        }

        return id;
    }

    public interface UrlClickListener {
        void onUrlClick(String url);
    }

}
