package com.dralatec.traceback.ads;

import com.dralatec.traceback.SafeRunnable;

final class ResetRunnable extends SafeRunnable {
    private BackgroundEventSender owner;

    ResetRunnable(BackgroundEventSender sender) {
        this.owner = sender;
    }

    @Override
    public final void safeRun() {
        this.owner.outer.scheduleRefresh(false);
    }
}
