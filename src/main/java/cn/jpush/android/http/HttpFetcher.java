/*
 * Fetches a URL over HTTP with retries, either as an HttpResponse through the cn.jiguang.net
 * helpers or as raw bytes through HttpURLConnection. A static initializer fills the STRINGS table
 * once at class load, and the methods take their log tags, message prefixes, request header names
 * and values, and a system property from it by index. downloadBytes wraps the private fetchBytes
 * in an outer retry loop, while httpGet runs its own loop. The retrying methods block the calling
 * thread, sleeping between attempts and ignoring interruption.
 */
package cn.jpush.android.http;

import android.os.Build;

import cn.jiguang.net.HttpRequest;
import cn.jiguang.net.HttpResponse;
import cn.jiguang.net.HttpUtils;
import cn.jpush.android.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.SSLPeerUnverifiedException;

public final class HttpFetcher {
	/**
	 * Filled by the static initializer in index order 0 to 19; the methods read fixed indexes, so
	 * changing the order of the decoding states shifts every log text and header they use.
	 */
	private static final String[] STRINGS;

	// Decodes the obfuscated string table, one entry per state.
	static {
		String[] table = new String[20];
		int index = 0;
		String encoded = "";
		int state = -1;
		// Each pass of this outer loop decodes one string; state starts at -1, so the default
		// branch stores index 0 first, then states 0 through 17 store indexes 1 to 18, and state
		// 18 stores index 19 and leaves the loop.
		decode: while (true) {
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			// a string of at most one character is decoded before the length check
			boolean checkLength = length > 1;
			while (true) {
				if (!checkLength) {
					int key;
					// The key cycles with period five over character positions: position 7 uses 7
					// % 5 = 2, so key 32 is XORed into that character.
					switch (pos % 5) {
					case 0:
						key = 103;
						break;
					case 1:
						key = 57;
						break;
					case 2:
						key = 32;
						break;
					case 3:
						key = 111;
						break;
					default:
						key = 116;
						break;
					}
					chars[pos] = (char) (key ^ chars[pos]);
					pos++;
					checkLength = true;
					continue;
				}
				if (length <= pos) {
					// Interning lets equal decoded strings share one instance.
					String decoded = new String(chars).intern();
					switch (state) {
					case 0:
						table[index] = decoded;
						index = 2;
						encoded = "";
						state = 1;
						continue decode;
					case 1:
						table[index] = decoded;
						index = 3;
						encoded = "";
						state = 2;
						continue decode;
					case 2:
						table[index] = decoded;
						index = 4;
						encoded = "";
						state = 3;
						continue decode;
					case 3:
						table[index] = decoded;
						index = 5;
						encoded = "";
						state = 4;
						continue decode;
					case 4:
						table[index] = decoded;
						index = 6;
						encoded = "";
						state = 5;
						continue decode;
					case 5:
						table[index] = decoded;
						index = 7;
						encoded = "";
						state = 6;
						continue decode;
					case 6:
						table[index] = decoded;
						index = 8;
						encoded = "";
						state = 7;
						continue decode;
					case 7:
						table[index] = decoded;
						index = 9;
						encoded = "";
						state = 8;
						continue decode;
					case 8:
						table[index] = decoded;
						index = 10;
						encoded = "";
						state = 9;
						continue decode;
					case 9:
						table[index] = decoded;
						index = 11;
						encoded = "";
						state = 10;
						continue decode;
					case 10:
						table[index] = decoded;
						index = 12;
						encoded = "";
						state = 11;
						continue decode;
					case 11:
						table[index] = decoded;
						index = 13;
						encoded = "";
						state = 12;
						continue decode;
					case 12:
						table[index] = decoded;
						index = 14;
						encoded = "";
						state = 13;
						continue decode;
					case 13:
						table[index] = decoded;
						index = 15;
						encoded = "";
						state = 14;
						continue decode;
					case 14:
						table[index] = decoded;
						index = 16;
						encoded = "";
						state = 15;
						continue decode;
					case 15:
						table[index] = decoded;
						index = 17;
						encoded = "";
						state = 16;
						continue decode;
					case 16:
						table[index] = decoded;
						index = 18;
						encoded = "";
						state = 17;
						continue decode;
					case 17:
						table[index] = decoded;
						index = 19;
						encoded = "";
						state = 18;
						continue decode;
					case 18:
						table[index] = decoded;
						break decode;
					default:
						table[index] = decoded;
						index = 1;
						encoded = "";
						state = 0;
						continue decode;
					}
				}
				checkLength = false;
			}
		}
		STRINGS = table;
	}

	// Tries up to six times; maxRetries is not used.
	public static HttpResponse httpGet(String url, int maxRetries, long retryInterval) {
		Logger.info(STRINGS[5], STRINGS[3] + url);
		// Intervals out of range fall back to 2000 ms, e.g. 100 or 90000 both become 2000, while
		// 200 and 60000 themselves are kept.
		if (retryInterval < 200 || retryInterval > 60000) {
			retryInterval = 2000;
		}
		HttpRequest httpRequest;
		HttpResponse httpResponse = null;
		int attempt = 0;
		while (true) {
			try {
				httpRequest = new HttpRequest(url);
				httpRequest.setRequestProperty(STRINGS[7], STRINGS[0]);
				httpRequest.setRequestProperty(STRINGS[8], STRINGS[10]);
				// Build.VERSION.SDK is the API level as a string; below FROYO (API 8) the property
				// is set again before every attempt.
				if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
					System.setProperty(STRINGS[4], STRINGS[6]);
				}
				httpResponse = HttpUtils.httpGet(null, httpRequest);
				int responseCode = httpResponse.getResponseCode();
				Logger.debug(STRINGS[5], STRINGS[1] + responseCode);
				if (responseCode == 200) {
					return httpResponse;
				}
			} catch (Exception e) {
				Logger.warn(STRINGS[5], STRINGS[2], e);
			} catch (AssertionError e) {
				Logger.error(STRINGS[5], STRINGS[9] + e.toString());
			}
			// A non-200 answer is retried like an exception; after the final attempt the last
			// response is returned, which is null if every attempt threw.
			if (attempt >= 5) {
				return httpResponse;
			}
			attempt++;
			try {
				// Fixed delay between attempts; an interrupt only cuts the current sleep short and
				// the loop carries on.
				Thread.sleep(retryInterval);
			} catch (InterruptedException e) {
			}
		}
	}

	private static byte[] fetchBytes(String url, int maxRetries, long retryInterval) {
		// Bounds retries to 1..10; e.g. 0 or 11 becomes 1, giving two attempts in total because
		// the first try is not counted.
		if (maxRetries <= 0 || maxRetries > 10) {
			maxRetries = 1;
		}
		if (retryInterval < 200 || retryInterval > 60000) {
			retryInterval = 2000;
		}
		Logger.info(STRINGS[5], STRINGS[19] + url);
		int attempt = 0;
		InputStream inputStream = null;
		HttpURLConnection httpURLConnection = null;
		while (true) {
			int responseCode = 0;
			int contentLength = 0;
			byte[] body = null;
			// set once the server has answered (for a 200, once its body has been read)
			boolean received = false;
			try {
				httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
				httpURLConnection.setRequestProperty(STRINGS[8], STRINGS[10]);
				httpURLConnection.addRequestProperty(STRINGS[7], STRINGS[0]);
				if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
					System.setProperty(STRINGS[4], STRINGS[6]);
				}
				responseCode = httpURLConnection.getResponseCode();
				Logger.debug(STRINGS[5], STRINGS[1] + responseCode);
				if (responseCode == 200) {
					contentLength = httpURLConnection.getContentLength();
					inputStream = httpURLConnection.getInputStream();
					if (inputStream != null) {
						body = HttpUtils.readInputStream(inputStream);
					}
				}
				received = true;
			} catch (SSLPeerUnverifiedException e) {
				Logger.notice(STRINGS[5], STRINGS[15]);
			} catch (Exception e) {
				Logger.warn(STRINGS[5], STRINGS[2], e);
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
					}
				}
				if (httpURLConnection != null) {
					httpURLConnection.disconnect();
				}
			}
			// Any HTTP answer ends the method with no retry; only exceptions, including an
			// unverified SSL peer, reach the retry code below.
			if (received) {
				if (200 == responseCode) {
					try {
						// A zero Content-Length yields null; an unknown length (-1) passes the
						// truncation check, since no body is shorter than -1.
						if (contentLength == 0) {
							Logger.info(STRINGS[5], STRINGS[12]);
							return null;
						}
						// A body shorter than the advertised length is treated as truncated and
						// discarded.
						if (body.length < contentLength) {
							Logger.info(STRINGS[5], STRINGS[16]);
							body = null;
						}
						return body;
					} catch (Exception e) {
						Logger.warn(STRINGS[5], STRINGS[18], e);
						return null;
					}
				}
				if (400 == responseCode) {
					Logger.info(STRINGS[5], STRINGS[14] + url);
					return null;
				}
				if (404 == responseCode) {
					Logger.info(STRINGS[5], STRINGS[17] + url);
					return null;
				}
				Logger.info(STRINGS[5], STRINGS[11] + responseCode + STRINGS[13] + url);
				return null;
			}
			if (attempt >= maxRetries) {
				return null;
			}
			attempt++;
			// Linear backoff: with retryInterval 5000 the waits are 5 s, 10 s, 15 s and so on.
			long delay = attempt * retryInterval;
			try {
				Thread.sleep(delay);
			} catch (InterruptedException e) {
			}
		}
	}

	// Tries up to four times with fixed retry settings; the extra parameters are not used.
	public static byte[] downloadBytes(String url, int maxRetries, long retryInterval, int unused) {
		byte[] result;
		int attempt = 0;
		while (true) {
			// Each call is itself up to six attempts with 5000 ms linear backoff, so when every
			// attempt throws, one call sleeps 5+10+15+20+25 = 75 s and the whole method makes up
			// to 24 connection attempts. A non-200 answer makes fetchBytes return null at once, so
			// this loop is what retries it.
			result = fetchBytes(url, 5, 5000);
			if (result != null) {
				break;
			} else if (attempt >= 3) {
				break;
			} else {
				attempt++;
			}
		}
		return result;
	}
}
