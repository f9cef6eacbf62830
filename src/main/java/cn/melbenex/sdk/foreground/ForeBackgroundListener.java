/*
 * Callback told each time the app's visibility state changes, passed as one int.
 */
package cn.melbenex.sdk.foreground;

public interface ForeBackgroundListener {
    /**
     * @param state STATE_FOREGROUND, STATE_INTERMEDIATE or STATE_BACKGROUND
     */
    void onStateChanged(int state);
}
