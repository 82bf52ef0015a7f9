/*
 * Adds styling spans to memo text. The tag highlighters colour each '#' run and, when given a
 * listener, attach a TagClickableSpan to it. The background highlighters shade each match of a
 * search pattern. setUrlLinkable makes http and https addresses clickable and collects them.
 * extractUrl and extractYoutubeVId only read text. TextView overloads set the text back only when
 * something matched; SpannableString overloads edit the caller's string and report whether
 * anything matched.
 */
package com.veldavia.pickle.Util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import com.veldavia.pickle.MemoAdapter;
import com.veldavia.pickle.TagClickableSpan;
import com.veldavia.pickle.custom.SwipableLayout;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * TextView에 대한 Util
 */
public class TextUtil {

    private static String REGEX_URL = "((https?:\\/\\/)|(www\\.))([-_.!~*\\'()a-zA-Z0-9;\\/?:\\@&=+\\$,%#]+)|\\w+\\.blog\\.me\\/*[\\w\\/]*";
    /**
     * Compiled once and shared by every extractUrl call.
     */
    private static Pattern mUrlPattern = Pattern.compile(REGEX_URL);

    /**
     * TextView 하이라이트 기능 설정
     *
     * @param textView 하이라이트 설정이 적용될 뷰
     * @param textColor  하이라잍트 되는 텍스트 컬러
     * @param tagClickEvent tag click event listener
     */
    public static void highlight(SwipableLayout itemview, TextView textView, int textColor, MemoAdapter.TagClickEvent tagClickEvent) {
        SpannableString ss = new SpannableString(textView.getText());

        if (ss != null) {
            boolean hasTag = false;
            // A tag is '#' followed by 1 to 20 characters from [\w+], meaning ASCII word
            // characters or '+'. In '#ab+c d' the match is '#ab+c'. After '#' plus 25 letters,
            // only the first 20 letters are coloured, because the next find starts at a letter,
            // not at '#'.
            Pattern mPattern = Pattern.compile("#[\\w+]{1,20}");
            Matcher matcher = mPattern.matcher(ss);

            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                ss.setSpan(new ForegroundColorSpan(textColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                if (tagClickEvent != null) {
                    TagClickableSpan tagClickableSpan = new TagClickableSpan(itemview, ss.subSequence(start, end).toString(), tagClickEvent);
                    ss.setSpan(tagClickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                hasTag = true;
            }

            // getUrls lists URLSpans already in the view's text, so text with links keeps the link
            // movement method even without tags.
            if (hasTag == true || textView.getUrls().length > 0) {
                textView.setText(ss);
                textView.setMovementMethod(LinkMovementMethod.getInstance());  // TextView 에서 Link를 정상적으로 동작하게하려면 LinkMovementMethod를 설정해주어야 함
            } else {
                // Removes any link movement method the view already had when there is nothing to
                // click.
                textView.setMovementMethod(null);
            }
        }
    }

    /**
     * Same tag search as the TextView overload. Here the caller sets the text and any movement
     * method.
     */
    public static boolean highlight(SpannableString ss, SwipableLayout itemview, int textColor, MemoAdapter.TagClickEvent tagClickEvent) {
        int start, end;
        boolean hasTag = false;
        Pattern mPattern = Pattern.compile("#[\\w+]{1,20}");
        Matcher matcher = mPattern.matcher(ss);

        while (matcher.find()) {
            start = matcher.start();
            end = matcher.end();
            ss.setSpan(new ForegroundColorSpan(textColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (tagClickEvent != null) {
                TagClickableSpan tagClickableSpan = new TagClickableSpan(itemview, ss.subSequence(start, end).toString(), tagClickEvent);
                ss.setSpan(tagClickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            hasTag = true;
        }

        return hasTag;
    }

    public static boolean highlightBG(SpannableString ss, String target, int bgColor) {
        int start, end;
        boolean hasMatching = false;
        // target is compiled as a regular expression, so '.' matches any character: 'a.c' shades
        // both 'abc' and 'a.c'. Unlike the TextView overload, there is no empty-target check here.
        Pattern mPattern = Pattern.compile(target);
        Matcher matcher = mPattern.matcher(ss);

        while (matcher.find()) {
            start = matcher.start();
            end = matcher.end();
            ss.setSpan(new BackgroundColorSpan(bgColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            hasMatching = true;
        }

        return hasMatching;
    }

    /**
     * TextView 내의 일부 텍스트에 특정 스타일 적용
     *
     * @param textView 스타일이 적용될 뷰
     * @param target 검색 글자
     * @param bgColor 적용될 배경 색
     */
    public static void highlightBG(TextView textView, String target, int bgColor) {
        SpannableString ss = new SpannableString(textView.getText());

        // A null or empty target leaves the view untouched.
        if (ss != null && !TextUtils.isEmpty(target)) {
            int start, end;
            boolean hasMatching = false;
            Pattern mPattern = Pattern.compile(target);
            Matcher matcher = mPattern.matcher(ss);

            while (matcher.find()) {
                start = matcher.start();
                end = matcher.end();
                ss.setSpan(new BackgroundColorSpan(bgColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                hasMatching = true;
            }

            if (hasMatching == true) {
                /* SpannableString 데이터를 TextView에서 사용을 하려면 반드시 setText로 설정을 해주어야 한다. */
                textView.setText(ss);
            }
        }
    }

    private void applyStyle(SpannableString ss, int start, int end, int textColor, int style, int spannedType) {
    }

    public static void extractUrl(String text, ArrayList<String> listUrl) {
        Matcher matcher = mUrlPattern.matcher(text);

        if (matcher.find()) {
            // The first find only tests for a match. reset rewinds the matcher so the loop starts
            // from the beginning and the first match is not lost.
            matcher.reset();
            for (int groupIndex = 0; groupIndex < matcher.groupCount(); groupIndex++) {
                while (matcher.find()) {
                    // Group 0 is the whole match. Results are appended to listUrl without clearing
                    // it or removing duplicates.
                    int startIndex = matcher.start(groupIndex);
                    int endIndex = matcher.end(groupIndex);

                    if (startIndex == endIndex) {
                        continue;
                    }

                    String matchedUrl = text.substring(startIndex, endIndex);
                    listUrl.add(matchedUrl);
                }
            }
        }
    }



    public static SpannableString setUrlLinkable(String message, ArrayList<String> urls, final OnClickUrlListener urlClickListener) {
        Matcher matcher = Patterns.WEB_URL.matcher(message);
        SpannableString spannableString = new SpannableString(message);

        if (matcher.find()) {
            matcher.reset();
            while (matcher.find()) {
                int startIndex = matcher.start();
                int endIndex = matcher.end();

                if (startIndex == endIndex) {
                    continue;
                }

                final String matchedUrl = message.substring(startIndex, endIndex);
                if (matchedUrl.startsWith("http://") || matchedUrl.startsWith("https://")) {
                    urls.add(matchedUrl);

                    spannableString.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            if (urlClickListener != null) {
                                urlClickListener.onClick(matchedUrl);
                            }
                        }
                        @Override
                        public void updateDrawState(TextPaint textPaint) {
                            // The colour and the missing underline come from here, so every URL
                            // span looks the same whatever the TextView's link colour is.
                            textPaint.setColor(0xFF1A79F5);
                            textPaint.setUnderlineText(false);
                        }
                    }, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        return spannableString;
    }

    public interface OnClickUrlListener {
        void onClick(String url);
    }

    public static String extractYoutubeVId(String url) {
        String vid = null;
        // Group 1 captures an 11-character id of [\w-] after youtu.be/ or after a youtube.com path
        // ending in a non-word character. The id must be followed by a non-id character or the end
        // of the text. The lookahead rejects an id followed by a quote and '>' or by '</a>'.
        String regexp = "https?:\\/\\/(?:[0-9A-Z-]+\\.)?(?:youtu\\.be\\/|youtube\\.com\\S*[^\\w\\-\\s])([\\w\\-]{11})(?=[^\\w\\-]|$)(?![?=&+%\\w]*(?:['\"][^<>]*>|<\\/a>))[?=&+%\\w]*";
        Pattern compiledPattern = Pattern.compile(regexp, Pattern.CASE_INSENSITIVE);
        Matcher matcher = compiledPattern.matcher(url);

        // With several video links the last id found wins; null comes back when none match.
        while (matcher.find()) {
            vid = matcher.group(1);
        }

        return vid;
    }
}
