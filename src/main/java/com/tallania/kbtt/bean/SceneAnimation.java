package com.tallania.kbtt.bean;

import android.widget.ImageView;

/**
 * Plays frames on an ImageView in a loop, one frame every given number of milliseconds, while the
 * view is shown.
 */
public class SceneAnimation implements Runnable {

    private final ImageView view;
    private final int[] frames;
    private final int duration;
    private int current;

    public SceneAnimation(ImageView view, int[] frames, int duration) {
        this.view = view;
        this.frames = frames;
        this.duration = duration;
        view.setImageResource(frames[0]);
        view.postDelayed(this, duration);
    }

    @Override
    public void run() {
        if (view.isShown()) {
            current = (current + 1) % frames.length;
            view.setImageResource(frames[current]);
            view.postDelayed(this, duration);
        }
    }
}
