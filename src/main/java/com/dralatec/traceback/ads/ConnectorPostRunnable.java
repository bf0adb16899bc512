/*
 * Hands a ConnectorFinishRunnable's next step to its manager's connector handler by posting a
 * ConnectorPostTask that holds this runnable.
 */
package com.dralatec.traceback.ads;

import com.dralatec.traceback.SafeRunnable;

final class ConnectorPostRunnable extends SafeRunnable {

    final ConnectorFinishRunnable finisher;

    ConnectorPostRunnable(ConnectorFinishRunnable finisher) {
        super();
        this.finisher = finisher;
    }

    @Override
    public void safeRun() {
        finisher.manager.agent.getConnectorHandler()
            .post(new ConnectorPostTask(this));
    }

}
