/*
 * Runnable that only asks the given progress bar to redraw itself each time it runs.
 */
package cn.brivovia.uikit.browser;

class ProgressBarInvalidator implements Runnable {

    final ProgressBar progressBar;

    ProgressBarInvalidator(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void run() {
        progressBar.invalidate();
    }
}
