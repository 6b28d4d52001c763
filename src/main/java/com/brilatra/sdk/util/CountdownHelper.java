/*
 * Drives the send-code button through a 60-second countdown. The button is disabled, its text
 * shows the seconds left, and when the time runs out or resetButton is called it gets back its
 * original text and is enabled again. One helper holds at most one running timer.
 */
package com.brilatra.sdk.util;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Disables the send-code button and counts the seconds down on it.
 */
public class CountdownHelper {
    private static final int SECONDS = 60;
    private CountDownTimer timer;
    /**
     * Captured once, on the first countdown, so that starting again mid-countdown does not save a
     * "45s" label as the original text.
     */
    private CharSequence originalText;

    public void startCountdown(final Button button) {
        // Any earlier timer is stopped first, so two timers never write to the button at once.
        cancel();
        if (originalText == null) {
            originalText = button.getText();
        }
        button.setEnabled(false);
        timer = new CountDownTimer(SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds the remaining time up to whole seconds; for example, 59400 ms shows "60s"
                // and 400 ms shows "1s".
                button.setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                resetButton(button);
            }
        }.start();
    }

    public void resetButton(Button button) {
        cancel();
        // Before the first countdown there is no saved text, so the button keeps its label and is
        // only enabled.
        if (originalText != null) {
            button.setText(originalText);
        }
        button.setEnabled(true);
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
