package com.dralatec.traceback.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalEventBroadcaster {

	// lookup table and grid width for decodeKey
	private static char[] keyAlphabet;

	private static char keyGridWidth;

	// encoded text and key for decodeReceiverString
	private static final char[] receiverStrings = {};

	private static final long receiverStringKey = -1045609133120060511L;
	
	private static Map<String, Object> pendingArguments;
	
	private static Map<String, Integer> receiverCounts;
	
	private static Map<String, Integer> pendingCounts;

	private static Map<BroadcastReceiver, String> receiverEvents;

	static {
		initKeyDecoder();
		pendingArguments = new HashMap<String, Object>();
		receiverCounts = new HashMap<String, Integer>();
		pendingCounts = new HashMap<String, Integer>();
		receiverEvents = new HashMap<BroadcastReceiver, String>();
	}

	public static void sendEvent(Context context, String eventName, JSONObject eventData, Object... arguments) {

		Intent i = new Intent(eventName)
			.putExtra(AdKeys.EXTRA_EVENT_DATA, eventData.toString());

		if (arguments != null) {
			for (int j = 0; j < arguments.length; j++) {				
				i.putExtra(AdKeys.EXTRA_ARG_PREFIX + j, storeArgument(arguments[j], eventName));
			}
		}

		LocalBroadcastManager
			.getInstance(context)
			.sendBroadcast(i);
	}

	private synchronized static String storeArgument(Object argument, String eventName) {
		String uuid = UUID.randomUUID().toString();
		// With no receiver, nothing would ever take the argument back.
		if (receiverCounts.get(eventName) == null) {
			return uuid;
		}

		pendingArguments.put(uuid, argument);
		pendingCounts.put(eventName + decodeKey("", 1, (byte) 59).intern() + uuid, receiverCounts.get(eventName));

		return uuid;
    }

    private synchronized static Object takeArgument(String uuid) {
        if(uuid == null) {
            return null;
        }
    	return pendingArguments.get(uuid);
    }

	public static void registerEvent(Context context, final String eventName, final LocalEvent event) {

		BroadcastReceiver broadcastReceiver;

		event.setBroadcastReceiver(broadcastReceiver =  new BroadcastReceiver() {

			@Override
			public final void onReceive(Context context, Intent intent) {
                String delimiter = decodeReceiverString('\0', 84, 1).intern();
                String tag = decodeReceiverString('\0', 0, 32).intern();
                LogUtils.LogDebug(tag, decodeReceiverString('\uedd7', 32, 15).intern() + intent.getAction() + decodeReceiverString('\0', 47, 13).intern() + intent.getExtras());

                JSONObject eventData = new JSONObject();
				List<String> argumentsKeys = new ArrayList<String>();
				List<Object> arguments = new ArrayList<Object>();

				try{
					String eventDataString = intent.getStringExtra(AdKeys.EXTRA_EVENT_DATA);
					if(eventDataString != null){
						eventData = new JSONObject(eventDataString);
					}
					String argKey;
					for (int i = 0; (argKey = intent.getStringExtra(AdKeys.EXTRA_ARG_PREFIX + i)) != null; i++) {
						argumentsKeys.add(argKey);
						Object arg = LocalEventBroadcaster.takeArgument(argKey);
						arguments.add(arg);
						LogUtils.LogDebug(tag, decodeReceiverString('\ueb4c', 60, 13).intern() + arg + decodeReceiverString('\0', 73, 11).intern() + argKey);
					}

					// Looking for pendingArguments and cleaning after...
					synchronized (LocalEventBroadcaster.class) {
						for (String pendingArgumentKey : argumentsKeys) {
							Integer receiversLeft = pendingCounts.get(intent.getAction() + delimiter + pendingArgumentKey);
							if (receiversLeft == null || receiversLeft == 1) {
								pendingArguments.remove(pendingArgumentKey);
								pendingCounts.remove(eventName + delimiter + pendingArgumentKey);
							} else {
								pendingCounts.put(eventName + delimiter + pendingArgumentKey, receiversLeft - 1);
							}

						}
					}
				} catch (JSONException je) {
					LogUtils.LogError(tag, decodeReceiverString('\ub71b', 85, 39).intern() + eventName);
					LogUtils.LogError(tag, decodeReceiverString('\0', 124, 8).intern() + je.getLocalizedMessage());
				}

                try {
                    event.onEvent(eventData, arguments.toArray());
                } catch (Throwable throwable) {
                    // listener failures are reported, never rethrown
                    try {
                        String _name = eventName;
                        if (_name.contains(delimiter)) {
                            _name = _name.substring(_name.indexOf(delimiter) + 1);
                        }
                        ErrorLogger.logThrowable(tag, (decodeReceiverString('\u45c6', 132, 21).intern() + eventName), decodeReceiverString('\u2c9d', 153, 6).intern() +  _name + decodeReceiverString('\ua376', 159, 1).intern() , throwable);
                        LogUtils.LogError(tag, (decodeReceiverString('\u45c6', 132, 21).intern() + _name));
                        LogUtils.LogError(tag, decodeReceiverString('\ue392', 160, 8).intern(), throwable);
                    } catch (Exception ex) {
                        // ignored
                    }
                }
            }


		});

		LocalBroadcastManager
			.getInstance(context)
			.registerReceiver(broadcastReceiver, new IntentFilter(eventName));

		synchronized (LocalEventBroadcaster.class) {
			Integer count = receiverCounts.get(eventName);
			if (count == null) {
				count = 0;
			}

			receiverCounts.put(eventName, count+1);
			receiverEvents.put(broadcastReceiver, eventName);
		}
	}

	public static void unregisterEvent(Context context, LocalEvent event) {
		LocalBroadcastManager
			.getInstance(context)
			.unregisterReceiver(event.getBroadcastReceiver());

		synchronized (LocalEventBroadcaster.class) {
			String eventName = receiverEvents.remove(event.getBroadcastReceiver());
			if (eventName != null && receiverCounts.get(eventName) > 1) {
				receiverCounts.put(eventName, receiverCounts.get(eventName) - 1);
			} else if (eventName != null) {
				receiverCounts.remove(eventName);
			}
		}
	}

	// decodes text stored in receiverStrings by XOR with a position-dependent key
	private static String decodeReceiverString(char key, int offset, int length) {
		char[] result = new char[length];
		for (int k = 0; k < length; k++) {
			result[k] = (char) (receiverStrings[offset + k] ^ k * receiverStringKey ^ key);
		}
		return new String(result);
	}

	// decodes text encoded pairwise on the keyAlphabet grid
	private static String decodeKey(String encoded, int length, byte shift) {
		char[] source = encoded != null ? encoded.toCharArray() : null;
		char[] alphabet = keyAlphabet;
		char width = keyGridWidth;
		char[] result = new char[length];
		if (length % 2 != 0) {
			length--;
			result[length] = (char) (source[length] - shift);
		}
		if (length > 1) {
			for (int pos = 0; pos < length; pos += 2) {
				char first = source[pos];
				char second = source[pos + 1];
				if (first == second) {
					result[pos] = (char) (first - shift);
					result[pos + 1] = (char) (second - shift);
				} else {
					int firstRow = GridCipher.rowOf(first, width);
					int firstColumn = GridCipher.columnOf(first, width);
					int secondRow = GridCipher.rowOf(second, width);
					int secondColumn = GridCipher.columnOf(second, width);
					if (firstColumn == secondColumn) {
						int firstShifted = GridCipher.step(firstRow, width);
						int secondShifted = GridCipher.step(secondRow, width);
						result[pos] = alphabet[GridCipher.cellIndex(firstShifted, firstColumn, width)];
						result[pos + 1] = alphabet[GridCipher.cellIndex(secondShifted, secondColumn, width)];
					} else if (firstRow == secondRow) {
						int firstShifted = GridCipher.step(firstColumn, width);
						int secondShifted = GridCipher.step(secondColumn, width);
						result[pos] = alphabet[GridCipher.cellIndex(firstRow, firstShifted, width)];
						result[pos + 1] = alphabet[GridCipher.cellIndex(secondRow, secondShifted, width)];
					} else {
						result[pos] = alphabet[GridCipher.cellIndex(firstRow, secondColumn, width)];
						result[pos + 1] = alphabet[GridCipher.cellIndex(secondRow, firstColumn, width)];
					}
				}
			}
		}
		return new String(result);
	}

	static void initKeyDecoder() {
		keyGridWidth = '\u0001';
		keyAlphabet = new char[]{':'};
	}
}
