/*
 * Counts down once a second on a Handler. start() resets currentCount from startCount and posts
 * the runnable, which re-posts itself every 1000 ms while the count is above zero. Its last pass
 * hides the view and fires the listener. cancel() drops pending posts and hides the view without
 * calling the listener.
 */
package com.taldevo.arithmeticoperations.utils;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

/**
 * Shows startCount, startCount-1 ... 1 in a TextView, one number a second, each with the given
 * animation; then hides the text and tells the listener once.
 */
public class CountDownAnimation {

    public interface CountDownListener {
        void onCountDownEnd(CountDownAnimation animation);
    }

    private TextView textView;
    private Animation animation;
    private int startCount;
    private int currentCount;
    private CountDownListener countDownListener;
    /**
     * It is created with no looper argument, so it runs callbacks on the looper of the thread that
     * built this object.
     */
    private final Handler handler = new Handler();

    private final Runnable countDown = new Runnable() {
        @Override
        public void run() {
            // With startCount 3 the view shows 3, 2 and 1 at 0 s, 1 s and 2 s, and the pass at 3 s
            // hides it and calls the listener; a startCount of 0 or less ends on the first pass.
            if (currentCount > 0) {
                textView.setText(String.format("%d", currentCount));
                if (animation != null)
                    textView.startAnimation(animation);
                currentCount--;
                handler.postDelayed(this, 1000);
            } else {
                textView.setVisibility(View.GONE);
                if (countDownListener != null)
                    countDownListener.onCountDownEnd(CountDownAnimation.this);
            }
        }
    };

    public CountDownAnimation(TextView textView, int startCount) {
        this.textView = textView;
        this.startCount = startCount;
    }

    public void start() {
        // Clearing pending posts first stops a restart from running two chains at once, which
        // would count down twice a second.
        handler.removeCallbacks(countDown);
        currentCount = startCount;
        textView.setVisibility(View.VISIBLE);
        handler.post(countDown);
    }

    public void cancel() {
        handler.removeCallbacks(countDown);
        textView.setVisibility(View.GONE);
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    public void setStartCount(int startCount) {
        this.startCount = startCount;
    }

    public void setCountDownListener(CountDownListener countDownListener) {
        this.countDownListener = countDownListener;
    }
}
