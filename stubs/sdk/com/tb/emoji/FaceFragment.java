// Stand-in for the emoji library's picker panel (not available here): rows of coloured dots plus a delete cell.
package com.tb.emoji;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class FaceFragment extends Fragment {
    private static final int COLUMNS = 5;

    /** Implemented by the hosting Activity to receive taps on the panel. */
    public interface OnEmojiClickListener {
        void onEmojiClick(Emoji emoji);

        void onEmojiDelete();
    }

    public static FaceFragment Instance() {
        return new FaceFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        float density = getResources().getDisplayMetrics().density;
        int size = Math.round(24 * density);
        int pad = Math.round(8 * density);
        LinearLayout panel = new LinearLayout(getActivity());
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setPadding(pad, pad, pad, pad);

        List<Emoji> emojis = EmojiUtil.getEmojiList();
        LinearLayout row = null;
        for (int i = 0; i <= emojis.size(); i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getActivity());
                row.setOrientation(LinearLayout.HORIZONTAL);
                panel.addView(row, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            View cell = i < emojis.size() ? emojiCell(emojis.get(i), size) : deleteCell();
            cell.setPadding(pad, pad, pad, pad);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, size + 2 * pad, 1f);
            row.addView(cell, params);
        }
        for (int i = emojis.size() + 1; i % COLUMNS != 0; i++) {
            row.addView(new View(getActivity()), new LinearLayout.LayoutParams(0, size + 2 * pad, 1f));
        }
        return panel;
    }

    private View emojiCell(final Emoji emoji, int size) {
        ImageView image = new ImageView(getActivity());
        image.setImageDrawable(emoji.newDrawable(size));
        image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        image.setContentDescription(emoji.getName());
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnEmojiClickListener listener = listener();
                if (listener != null) {
                    listener.onEmojiClick(emoji);
                }
            }
        });
        return image;
    }

    private View deleteCell() {
        TextView delete = new TextView(getActivity());
        delete.setText("删除");
        delete.setGravity(Gravity.CENTER);
        delete.setContentDescription("删除");
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnEmojiClickListener listener = listener();
                if (listener != null) {
                    listener.onEmojiDelete();
                }
            }
        });
        return delete;
    }

    private OnEmojiClickListener listener() {
        return getActivity() instanceof OnEmojiClickListener ? (OnEmojiClickListener) getActivity() : null;
    }
}
