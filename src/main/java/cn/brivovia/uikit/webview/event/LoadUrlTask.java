/*
 * Runnable posted to the main looper that loads the event script into the center's view, skipping
 * it once the view has been collected.
 */
package cn.brivovia.uikit.webview.event;

class LoadUrlTask implements Runnable {
    final JsEventCenter owner;
    final String script;

    LoadUrlTask(JsEventCenter owner, String script) {
        this.owner = owner;
        this.script = script;
    }

    @Override
    public void run() {
        if (owner.viewRef != null && owner.viewRef.get() != null) {
            owner.viewRef.get().loadUrl(script);
        }
    }
}
