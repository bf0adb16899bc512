// Stand-in for the MediaBrix SDK, which is not part of this source: the SDK only names this class
// by its class literal, so it is an empty class.
package com.mediabrix.android.service;

public class MediaBrixService {
}
