// Stand-in for the AppTracker SDK, which is not part of this source: the SDK only names this class
// by its class literal, so it is an empty class.
package com.apptracker.android.track;

public class AppTracker {
}
