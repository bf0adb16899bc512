package com.dralatec.traceback.ads;

import com.dralatec.traceback.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class EventCache$2$4 implements InstalledApps.PackageNamesCallback {
	private EventCache$2 outer;
	private HashMap<String, String> cache;
	private Map result;
	
	
	EventCache$2$4(EventCache$2 o, 
					HashMap map, Map map1)
	{
		outer = o;
		cache = map;
		result = map1;
	}
	
	@Override
	public final void onResult(List<String> installedPackages) {
		for (String pkg : installedPackages)
		{
			String entryString = (String) cache.get(EventCache.toStoreKey(pkg));
			long firstInstalled = outer.owner.timestampStore.getFirstInstallTime(pkg);
			try {
				JSONObject entry = new JSONObject(entryString);
				if (firstInstalled <= 0L) {
					long replacesInstallTime = entry.getLong(decodeString(new int[]{}, 9).intern()) - EventCache.EXPIRY_MILLIS;
					entry.put(decodeString(new int[]{}, 15).intern(), System.currentTimeMillis() - replacesInstallTime);
				} else {
					long replacesInstallTime = entry.getLong(decodeString(new int[]{}, 9).intern()) - EventCache.EXPIRY_MILLIS;
					entry.put(decodeString(new int[]{}, 14).intern(), firstInstalled - replacesInstallTime);
				}
				entry.put(decodeString(new int[]{}, 3).intern(), outer.owner.getTimestampStore().getFirstInstallTime(pkg));
				result.put(pkg, entry);
			}
			catch (JSONException parseEx) {
				LogUtils.LogError(decodeString(new int[]{}, 24).intern(), decodeString(new int[]{}, 49).intern() + parseEx.getLocalizedMessage());
			}
			outer.owner.kvStore.removeKeyAsync(EventCache.toStoreKey(pkg));
		}
		
		for (String pkg : EventCache.collectValidKeys(cache)) {
			outer.owner.kvStore.removeKeyAsync(pkg);
		}
		
		outer.callback.onLoaded(result);
	}
	
	// Decodes an obfuscated string by running each pair of ints through the block cipher
	private static String decodeString(int[] key, int length) {
		char[] plain = new char[4];
		char[] source = new char[key.length << 1];
		int pos = 0;
		int[] decipher = keyTable.clone();
		while (pos < key.length) {
			plain[0] = (char)(key[pos] >> 16);
			plain[1] = (char)key[pos];
			plain[2] = (char)(key[pos+1] >> 16);
			plain[3] = (char)key[pos+1];
			
			BlockCipher.process(plain, decipher, false);
			
			source[(pos << 1)] = plain[0];
			source[(pos << 1)+1] = plain[1];
			source[(pos << 1)+2] = plain[2];
			source[(pos << 1)+3] = plain[3];
			pos += 2;
		}
		
		return new String(source, 0, length);
	}
	
	private static int[] keyTable = {};
}
