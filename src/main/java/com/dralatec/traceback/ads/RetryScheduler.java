package com.dralatec.traceback.ads;

final class RetryScheduler implements RecordStore.CountCallback {
    private boolean RetryImmediately;
    final EventReporter outer;

    RetryScheduler(EventReporter reporter, boolean retryImmediately) {
        outer = reporter;
        RetryImmediately = retryImmediately;
    }

    @Override
    public final void onCount(int recordsQuantity) {
        outer.handler.removeCallbacksAndMessages(null);
        DelayedRetryRunnable RetryRunnable = new DelayedRetryRunnable(this);
        // Runs at once when a full page is waiting or an immediate retry was asked for.
        long retryDelay = (!(recordsQuantity >= outer.getConfig().getPageSize()) && !RetryImmediately) ?
                (((outer.getConfig() == null) || outer.getConfig().isEnabled()) ?
                        100 : outer.getConfig().getRetryCount()) : 0;
        outer.handler.postDelayed(RetryRunnable, retryDelay);
    }
}
