// Stand-in for the Facebook Audience Network SDK, which is not part of this source: only the members
// that the SDK calls.
package com.facebook.ads;

public class AdError {
}
