/*
 * Carries one target state and applies it with setState when run, so polled changes follow the
 * same notify-on-change rule.
 */
package cn.melbenex.sdk.foreground;

class StateUpdateTask implements Runnable {

    final ForeBackgroundState owner;
    final int state;

    StateUpdateTask(ForeBackgroundState owner, int state) {
        this.owner = owner;
        this.state = state;
    }

    @Override
    public void run() {
        owner.setState(state);
    }
}
