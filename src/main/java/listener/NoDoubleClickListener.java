/*
 * Implementers override only onNoDoubleClick; the default onClick compares each click against one
 * static timestamp in LastClick.
 */
package listener;

import android.view.View;

/**
 * Click listener that drops a click arriving within MIN_CLICK_DELAY_TIME of the previous one and
 * hands the others to onNoDoubleClick. Written in Java so that implementers may declare the view
 * parameter as View or View?, as the callers do. The time of the last click is shared by every
 * listener, so a quick second tap on another view is dropped too.
 */
public interface NoDoubleClickListener extends View.OnClickListener {

    long MIN_CLICK_DELAY_TIME = 1000L;

    @Override
    default void onClick(View v) {
        long now = System.currentTimeMillis();
        // Example: a click at 5000 ms is taken; one at 5600 is dropped and leaves the time at
        // 5000; one at 6000 is taken, exactly 1000 apart.
        if (now - LastClick.time >= MIN_CLICK_DELAY_TIME) {
            LastClick.time = now;
            onNoDoubleClick(v);
        }
    }

    /**
     * Empty by default, so without an override every click is ignored.
     */
    default void onNoDoubleClick(View v) {
    }

    /** Holds the time of the last accepted click. */
    final class LastClick {
        static long time = 0L;

        private LastClick() {
        }
    }
}
