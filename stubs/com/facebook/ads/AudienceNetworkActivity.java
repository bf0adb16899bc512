// Stand-in for the Facebook Audience Network SDK, which is not part of this source: only the members
// that the SDK calls.
package com.facebook.ads;

import android.app.Activity;

public class AudienceNetworkActivity extends Activity {
}
