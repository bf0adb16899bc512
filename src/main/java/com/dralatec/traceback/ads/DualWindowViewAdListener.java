/*
 * Adds the IWindowViewAdListener type to DualActivityAdListener without new behaviour; its
 * constructor passes the bridge and both listeners up unchanged.
 */
package com.dralatec.traceback.ads;

import com.dralatec.traceback.IWindowViewAdListener;

/**
 * The {@link DualActivityAdListener} of ads shown in windows of their own.
 */
final class DualWindowViewAdListener extends DualActivityAdListener implements IWindowViewAdListener {
    DualWindowViewAdListener(AbstractAdsBridge bridge, IWindowViewAdListener direct, IWindowViewAdListener task) {
        super(bridge, direct, task);
    }
}
