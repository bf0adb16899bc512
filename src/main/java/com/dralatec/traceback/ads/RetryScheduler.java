package com.dralatec.traceback.ads;

final class RetryScheduler implements RecordStore.CountCallback {
    private boolean retryImmediately;
    final EventReporter outer;

    RetryScheduler(EventReporter reporter, boolean retryImmediately) {
        outer = reporter;
        this.retryImmediately = retryImmediately;
    }

    @Override
    public final void onCount(int recordsQuantity) {
        outer.handler.removeCallbacksAndMessages(null);
        DelayedRetryRunnable retryRunnable = new DelayedRetryRunnable(this);
        // Runs at once when a full page is waiting or an immediate retry was asked for.
        long retryDelay = (!(recordsQuantity >= outer.getConfig().getPageSize()) && !retryImmediately) ?
                (((outer.getConfig() == null) || outer.getConfig().isEnabled()) ?
                        100 : outer.getConfig().getRetryCount()) : 0;
        outer.handler.postDelayed(retryRunnable, retryDelay);
    }
}
