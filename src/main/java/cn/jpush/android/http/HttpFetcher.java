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
	private static final String[] STRINGS;

	// Decodes the obfuscated string table, one entry per state.
	static {
		String[] strArr = new String[20];
		int index = 0;
		String encoded = "";
		int state = -1;
		decode: while (true) {
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			// a string of at most one character is decoded before the length check
			boolean checkLength = length > 1;
			while (true) {
				if (!checkLength) {
					int key;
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
					String decoded = new String(chars).intern();
					switch (state) {
					case 0:
						strArr[index] = decoded;
						index = 2;
						encoded = "";
						state = 1;
						continue decode;
					case 1:
						strArr[index] = decoded;
						index = 3;
						encoded = "";
						state = 2;
						continue decode;
					case 2:
						strArr[index] = decoded;
						index = 4;
						encoded = "";
						state = 3;
						continue decode;
					case 3:
						strArr[index] = decoded;
						index = 5;
						encoded = "";
						state = 4;
						continue decode;
					case 4:
						strArr[index] = decoded;
						index = 6;
						encoded = "";
						state = 5;
						continue decode;
					case 5:
						strArr[index] = decoded;
						index = 7;
						encoded = "";
						state = 6;
						continue decode;
					case 6:
						strArr[index] = decoded;
						index = 8;
						encoded = "";
						state = 7;
						continue decode;
					case 7:
						strArr[index] = decoded;
						index = 9;
						encoded = "";
						state = 8;
						continue decode;
					case 8:
						strArr[index] = decoded;
						index = 10;
						encoded = "";
						state = 9;
						continue decode;
					case 9:
						strArr[index] = decoded;
						index = 11;
						encoded = "";
						state = 10;
						continue decode;
					case 10:
						strArr[index] = decoded;
						index = 12;
						encoded = "";
						state = 11;
						continue decode;
					case 11:
						strArr[index] = decoded;
						index = 13;
						encoded = "";
						state = 12;
						continue decode;
					case 12:
						strArr[index] = decoded;
						index = 14;
						encoded = "";
						state = 13;
						continue decode;
					case 13:
						strArr[index] = decoded;
						index = 15;
						encoded = "";
						state = 14;
						continue decode;
					case 14:
						strArr[index] = decoded;
						index = 16;
						encoded = "";
						state = 15;
						continue decode;
					case 15:
						strArr[index] = decoded;
						index = 17;
						encoded = "";
						state = 16;
						continue decode;
					case 16:
						strArr[index] = decoded;
						index = 18;
						encoded = "";
						state = 17;
						continue decode;
					case 17:
						strArr[index] = decoded;
						index = 19;
						encoded = "";
						state = 18;
						continue decode;
					case 18:
						strArr[index] = decoded;
						break decode;
					default:
						strArr[index] = decoded;
						index = 1;
						encoded = "";
						state = 0;
						continue decode;
					}
				}
				checkLength = false;
			}
		}
		STRINGS = strArr;
	}

	public static HttpResponse httpGet(String str, int i, long j) {
		Logger.info(STRINGS[5], STRINGS[3] + str);
		if (j < 200 || j > 60000) {
			j = 2000;
		}
		HttpRequest httpRequest;
		HttpResponse httpResponse = null;
		int i2 = 0;
		while (true) {
			try {
				httpRequest = new HttpRequest(str);
				httpRequest.setRequestProperty(STRINGS[7], STRINGS[0]);
				httpRequest.setRequestProperty(STRINGS[8], STRINGS[10]);
				if (Integer.parseInt(Build.VERSION.SDK) < 8) {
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
			} catch (AssertionError e2) {
				Logger.error(STRINGS[5], STRINGS[9] + e2.toString());
			}
			if (i2 >= 5) {
				return httpResponse;
			}
			i2++;
			try {
				Thread.sleep(j);
			} catch (InterruptedException e3) {
			}
		}
	}

	private static byte[] fetchBytes(String str, int i, long j) {
		if (i <= 0 || i > 10) {
			i = 1;
		}
		if (j < 200 || j > 60000) {
			j = 2000;
		}
		Logger.info(STRINGS[5], STRINGS[19] + str);
		int i2 = 0;
		InputStream inputStream = null;
		HttpURLConnection httpURLConnection = null;
		while (true) {
			int responseCode = 0;
			int contentLength = 0;
			byte[] readInputStream = null;
			// set once the server has answered (for a 200, once its body has been read)
			boolean received = false;
			try {
				httpURLConnection = (HttpURLConnection) new URL(str).openConnection();
				httpURLConnection.setRequestProperty(STRINGS[8], STRINGS[10]);
				httpURLConnection.addRequestProperty(STRINGS[7], STRINGS[0]);
				if (Integer.parseInt(Build.VERSION.SDK) < 8) {
					System.setProperty(STRINGS[4], STRINGS[6]);
				}
				responseCode = httpURLConnection.getResponseCode();
				Logger.debug(STRINGS[5], STRINGS[1] + responseCode);
				if (responseCode == 200) {
					contentLength = httpURLConnection.getContentLength();
					inputStream = httpURLConnection.getInputStream();
					if (inputStream != null) {
						readInputStream = HttpUtils.readInputStream(inputStream);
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
			if (received) {
				if (200 == responseCode) {
					try {
						if (contentLength == 0) {
							Logger.info(STRINGS[5], STRINGS[12]);
							return null;
						}
						if (readInputStream.length < contentLength) {
							Logger.info(STRINGS[5], STRINGS[16]);
							readInputStream = null;
						}
						return readInputStream;
					} catch (Exception e) {
						Logger.warn(STRINGS[5], STRINGS[18], e);
						return null;
					}
				}
				if (400 == responseCode) {
					Logger.info(STRINGS[5], STRINGS[14] + str);
					return null;
				}
				if (404 == responseCode) {
					Logger.info(STRINGS[5], STRINGS[17] + str);
					return null;
				}
				Logger.info(STRINGS[5], STRINGS[11] + responseCode + STRINGS[13] + str);
				return null;
			}
			if (i2 >= i) {
				return null;
			}
			i2++;
			long j3 = i2 * j;
			try {
				Thread.sleep(j3);
			} catch (InterruptedException e) {
			}
		}
	}

	// Tries up to four times with fixed retry settings; the extra parameters are not used.
	public static byte[] downloadBytes(String str, int i, long j, int i2) {
		byte[] result;
		int i3 = 0;
		while (true) {
			result = fetchBytes(str, 5, 5000);
			if (result != null) {
				break;
			} else if (i3 >= 3) {
				break;
			} else {
				i3++;
			}
		}
		return result;
	}
}
