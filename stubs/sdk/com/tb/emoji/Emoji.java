// Stand-in for the emoji library's emoji item (not available here): a name, a colour and a "[name]" token.
package com.tb.emoji;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class Emoji {
    private final String name;
    private final int color;

    public Emoji(String name, int color) {
        this.name = name;
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public int getColor() {
        return color;
    }

    /** The text token that stands for this emoji, e.g. "[微笑]". */
    public String getContent() {
        return "[" + name + "]";
    }

    /** A solid round shape in this emoji's colour, sizePx wide and high. */
    public Drawable newDrawable(int sizePx) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        drawable.setSize(sizePx, sizePx);
        drawable.setBounds(0, 0, sizePx, sizePx);
        return drawable;
    }
}
