// Stand-in for the emoji library's text helper (not available here): a small fixed emoji set drawn as coloured dots.
package com.tb.emoji;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiUtil {
    private static final Pattern TOKEN = Pattern.compile("\\[([^\\[\\]]+)\\]");
    private static final List<Emoji> EMOJIS;

    static {
        List<Emoji> list = new ArrayList<>();
        list.add(new Emoji("微笑", 0xFFFFC107));
        list.add(new Emoji("大笑", 0xFFFF9800));
        list.add(new Emoji("哭", 0xFF2196F3));
        list.add(new Emoji("生气", 0xFFF44336));
        list.add(new Emoji("赞", 0xFF4CAF50));
        list.add(new Emoji("爱心", 0xFFE91E63));
        list.add(new Emoji("惊讶", 0xFF9C27B0));
        list.add(new Emoji("再见", 0xFF607D8B));
        EMOJIS = Collections.unmodifiableList(list);
    }

    private EmojiUtil() {
    }

    /** All known emoji, in panel order. */
    public static List<Emoji> getEmojiList() {
        return EMOJIS;
    }

    /** The emoji whose token is content (e.g. "[微笑]"), or null. */
    public static Emoji getEmoji(String content) {
        for (Emoji emoji : EMOJIS) {
            if (emoji.getContent().equals(content)) {
                return emoji;
            }
        }
        return null;
    }

    /** Sets text on tv with every known "[name]" token shown as its emoji image; other text stays. */
    public static void handlerEmojiText(TextView tv, String text, Context ctx) throws IOException {
        if (text == null) {
            tv.setText(null);
            return;
        }
        int size = tv.getLineHeight();
        if (size <= 0) {
            size = Math.round(tv.getTextSize());
        }
        SpannableString spannable = new SpannableString(text);
        Matcher matcher = TOKEN.matcher(text);
        while (matcher.find()) {
            Emoji emoji = getEmoji(matcher.group());
            if (emoji != null) {
                spannable.setSpan(new ImageSpan(emoji.newDrawable(size), ImageSpan.ALIGN_BOTTOM),
                        matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        tv.setText(spannable);
    }
}
