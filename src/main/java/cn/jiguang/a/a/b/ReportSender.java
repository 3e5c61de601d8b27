/*
 * Asks a remote server, from a background executor, for a phone-number value tied to the
 * identifiers held in imei, simSerial and imsi, and passes on any answer that survives
 * cn.jiguang.c.f.a.a.b and a phone-pattern check. startReport queues a new instance; run picks a
 * server slot from the IMSI prefix with loadServer, then uploadDeviceInfo signs a query and sends
 * it through sendRequest. A reply that is not JSON is saved to fixed-name private files and
 * re-sent as a multipart upload by the handleResponse and requestFallback pair, bounded by
 * retryCount. Instances share a static cookie manager, lock, counter and string table, all set up
 * by the static initializer.
 */
package cn.jiguang.a.a.b;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Patterns;

import cn.jiguang.api.MultiSpHelper;
import cn.jiguang.c.d.l;
import cn.jiguang.core.info.a_2;
import cn.jiguang.net.HttpUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * startReport hands instances to the executor rather than calling start, so run executes on the
 * executor's worker thread, not on a thread of its own.
 */
public final class ReportSender extends Thread {

    /**
     * Replaced by every constructor call and installed as the default CookieHandler; sendRequest
     * copies its cookies into a request header and adds the cookies parsed from each response.
     */
    private static CookieManager cookieManager;

    /**
     * Created in the static initializer with a single worker thread, so queued reports run one
     * after another.
     */
    private static ExecutorService executor;

    /**
     * Counts run calls in progress: run increments it on entry and decrements it in finally, so
     * tasks still waiting in the executor queue are not counted against startReport's limit of 2.
     */
    private static AtomicInteger runningCount;

    /**
     * Used for file access, network calls and the cn.jiguang helper calls; the private files
     * written by saveResponse live under its files directory.
     */
    private Context context;

    /**
     * Base URL set by loadServer as a side effect; uploadDeviceInfo and requestFallback append
     * strings[23] and the query to it, so loadServer must run before either of them.
     */
    private String server;

    /**
     * The three identifier fields are set once in the constructor; run stops early when all three
     * are flagged, and reportSuccess adds each unflagged one to the reported JSON.
     */
    private String imei;

    private String simSerial;

    private String imsi;

    /**
     * Bounds the handleResponse and requestFallback recursion: uploadDeviceInfo resets it to 0 and
     * requestFallback gives up once it exceeds 4, so one query leads to at most six fallback
     * uploads.
     */
    private int retryCount = 0;

    /**
     * Compares type to strings[107], strings[106] and strings[105] ignoring case, in that order,
     * giving 2, 0 or 1; any other value, or one for which cn.jiguang.f.h.a is true, gives -1.
     */
    public static int parseType(String type) {
        int result = -1;
        if (cn.jiguang.f.h.a(type)) {
            return -1;
        }
        if (type.equalsIgnoreCase(strings[107])) {
            result = 2;
        } else if (type.equalsIgnoreCase(strings[106])) {
            result = 0;
        } else if (type.equalsIgnoreCase(strings[105])) {
            result = 1;
        }
        return result;
    }

    private ReportSender() {
    }

    /**
     * Each identifier read passes the field's current value as its second argument; the fields
     * have no initializer, so that value is null at this point and the results are only assigned
     * at the end.
     */
    private ReportSender(Context context) {
        String deviceImei = cn.jiguang.f.a.e(context, this.imei);
        String simSerial = cn.jiguang.f.a.d(context, this.simSerial);
        String imsi = cn.jiguang.f.a.f(context, this.imsi);
        // A fresh manager per instance means cookies kept by an earlier report are not carried
        // over, and ACCEPT_ALL keeps every cookie regardless of origin.
        cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        CookieHandler.setDefault(cookieManager);
        this.context = context;
        this.imei = deviceImei;
        this.simSerial = simSerial;
        this.imsi = imsi;
    }

    /**
     * Sends one request to url, optionally with file as a multipart part named fieldName, and
     * retries failures. It returns an h built from code, headers and body on a 200, null when a
     * redirect is not taken or the failure check stops it, and an h with code -1 and strings[72]
     * after four failed attempts. Errors other than Exception and AssertionError are rethrown
     * after cleanup, which is why every caller catches Throwable.
     */
    private h sendRequest(Context context, String url, int redirects, long retryDelay, boolean followRedirects, File file, String fieldName) {
        cn.jiguang.d.d.a(strings[15], strings[67]);
        cn.jiguang.d.d.a(strings[15], strings[79] + url + strings[66] + (file != null ? file.getAbsolutePath() : file) + strings[84] + fieldName + strings[103] + (file != null ? file.getName() : file) + strings[75] + followRedirects);
        // Delays outside 200 to 60000 ms fall back to 2000: a redirect hop passes 0 and so waits
        // 2000 ms between retries, while the callers here pass 30000, which is kept.
        if (retryDelay < 200 || retryDelay > 60000) {
            retryDelay = 2000;
        }
        // Generated once per call, outside the retry loop, so every attempt of the same call uses
        // the same boundary.
        String boundary = UUID.randomUUID().toString();
        // boundaryPrefix, lineEnd and contentType are fixed table entries, used only when a file
        // is attached.
        String boundaryPrefix = strings[97];
        String lineEnd = strings[92];
        String contentType = strings[64];
        InputStream inputStream = null;
        Map<String, List<String>> headerFields = null;
        int responseCode = -1;
        // Covers use before any instance has been constructed; a manager created here is not
        // installed as the default CookieHandler.
        if (cookieManager == null) {
            cookieManager = new CookieManager();
        }
        HttpURLConnection httpURLConnection = null;
        // Counts retries, not attempts: the loop makes at most four attempts, the first one plus
        // three after a sleep.
        int retries = 0;
        while (true) {
            String body;
            // Reaching the end of this labelled block means a 200 whose body was read; break
            // received sends non-200 codes and caught exceptions to the retry logic after it.
            received:
            {
                try {
                    // A new connection is opened on every attempt, since the previous one is
                    // disconnected before retrying.
                    httpURLConnection = HttpUtils.getHttpURLConnectionWithProxy(context, url);
                    // Each attempt can block for 30 s while connecting and again on each read
                    // before it counts as failed.
                    httpURLConnection.setConnectTimeout(30000);
                    httpURLConnection.setReadTimeout(30000);
                    httpURLConnection.setDoInput(true);
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setUseCaches(false);
                    httpURLConnection.setRequestMethod(strings[76]);
                    httpURLConnection.setRequestProperty(strings[77], strings[5]);
                    httpURLConnection.addRequestProperty(strings[98], strings[89]);
                    // Build.VERSION.SDK is the string form of the API level; parseInt turns it
                    // into a number to compare with FROYO, so the system property is only set on
                    // releases older than FROYO.
                    if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
                        System.setProperty(strings[95], strings[94]);
                    }
                    // All cookies in the shared store are joined with no separator into a single
                    // header value.
                    if (cookieManager.getCookieStore().getCookies().size() > 0) {
                        httpURLConnection.setRequestProperty(strings[83], TextUtils.join("", cookieManager.getCookieStore().getCookies()));
                    }
                    // Callers pass false, so a 302 reaches the code below and is followed by hand,
                    // letting storeCookies run for each hop.
                    httpURLConnection.setInstanceFollowRedirects(followRedirects);
                    cn.jiguang.d.d.a(strings[15], strings[102] + file);
                    // Only a non-null file produces a body; without one, nothing is written to the
                    // output stream.
                    if (file != null) {
                        httpURLConnection.setRequestProperty(strings[85], contentType + strings[87] + boundary);
                        DataOutputStream dataOutputStream = new DataOutputStream(httpURLConnection.getOutputStream());
                        // Writes the opening delimiter, then a part header naming fieldName and
                        // the file name, then a second header line and a blank line before the raw
                        // bytes.
                        dataOutputStream.write(new StringBuffer().append(boundaryPrefix).append(boundary).append(lineEnd).append(strings[93] + fieldName + strings[81] + file.getName() + "" + lineEnd).toString().getBytes());
                        dataOutputStream.write((strings[91] + lineEnd).getBytes());
                        dataOutputStream.write(lineEnd.getBytes());
                        InputStream fileInputStream = new FileInputStream(file);
                        // Copies the file in 1 KB chunks until read returns -1; a file of 2500
                        // bytes goes out as 1024, 1024 and 452 bytes.
                        byte[] buffer = new byte[1024];
                        while (true) {
                            int read = fileInputStream.read(buffer);
                            if (read == -1) {
                                break;
                            }
                            dataOutputStream.write(buffer, 0, read);
                        }
                        fileInputStream.close();
                        dataOutputStream.write(lineEnd.getBytes());
                        // The closing delimiter repeats boundaryPrefix after the boundary, which
                        // ends the multipart body.
                        dataOutputStream.write((boundaryPrefix + boundary + boundaryPrefix + lineEnd).getBytes());
                        dataOutputStream.flush();
                        dataOutputStream.close();
                    }
                    // getResponseCode sends the request if it has not been sent yet; cookies are
                    // stored from every response, redirects and errors included, before the code
                    // is examined.
                    responseCode = httpURLConnection.getResponseCode();
                    storeCookies(httpURLConnection.getHeaderFields());
                    cn.jiguang.d.d.a(strings[15], strings[104] + responseCode);
                    // Only 302 is followed here; other 3xx codes take the non-200 path and are
                    // retried. Each hop passes redirects - 1, a delay of 0 and no file, so the hop
                    // carries no body; once redirects is below 0 no hop is made and null is
                    // returned.
                    if (responseCode == 302) {
                        String redirectUrl = httpURLConnection.getHeaderField(strings[96]);
                        cn.jiguang.d.d.a(strings[15], strings[63] + redirectUrl);
                        h redirected = null;
                        if (redirects >= 0) {
                            redirected = sendRequest(context, redirectUrl, redirects - 1, 0, followRedirects, null, null);
                        }
                        // inputStream is still null on this path, since it is only assigned after
                        // the 200 check; the connection is released before the nested result is
                        // returned.
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (httpURLConnection != null) {
                            httpURLConnection.disconnect();
                        }
                        return redirected;
                    }
                    if (responseCode != 200) {
                        break received;
                    }
                    // The body is produced by cn.jiguang.f.g.a from the stream and turned into
                    // text with the charset name in strings[5].
                    inputStream = httpURLConnection.getInputStream();
                    headerFields = httpURLConnection.getHeaderFields();
                    body = new String(cn.jiguang.f.g.a(inputStream), strings[5]);
                } catch (SSLPeerUnverifiedException e) {
                    cn.jiguang.d.d.i(strings[15], strings[74]);
                    break received;
                } catch (Exception e) {
                    cn.jiguang.d.d.b(strings[15], strings[82], e);
                    break received;
                } catch (AssertionError e) {
                    cn.jiguang.d.d.i(strings[15], strings[80] + e.toString());
                    break received;
                } catch (Throwable throwable) {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                    throw throwable;
                }
                // Reached only after a 200 with the body read; resources are released before the
                // result is built.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
                // Codes are grouped by range; on a 2xx a null body is replaced by strings[101], so
                // the h built below gets a non-null body.
                if (responseCode >= 200 && responseCode < 300) {
                    if (body == null) {
                        try {
                            cn.jiguang.d.d.b(strings[15], strings[88], null);
                            body = strings[101];
                        } catch (Exception e) {
                            cn.jiguang.d.d.a(strings[15], strings[68], e);
                            body = strings[101];
                        }
                    }
                } else if (responseCode >= 400 && responseCode < 500) {
                    // Among 4xx codes, 400 gets strings[65], the listed 401, 404, 406, 408 and 409
                    // get strings[101], and any other 4xx gets a null body.
                    if (400 == responseCode) {
                        cn.jiguang.d.d.c(strings[15], strings[99] + url);
                        body = strings[65];
                    } else if (401 == responseCode) {
                        cn.jiguang.d.d.c(strings[15], strings[78] + url);
                        body = strings[101];
                    } else if (404 == responseCode) {
                        cn.jiguang.d.d.c(strings[15], strings[86] + url);
                        body = strings[101];
                    } else if (406 == responseCode) {
                        cn.jiguang.d.d.c(strings[15], strings[90] + url);
                        body = strings[101];
                    } else if (408 == responseCode) {
                        cn.jiguang.d.d.c(strings[15], strings[71] + url);
                        body = strings[101];
                    } else if (409 == responseCode) {
                        cn.jiguang.d.d.c(strings[15], strings[100] + url);
                        body = strings[101];
                    } else {
                        body = null;
                    }
                } else if (responseCode >= 500 && responseCode < 600) {
                    // Any 5xx, and any code outside 200 to 599 in the branch below, is passed on
                    // with the code and url and given strings[101] as body.
                    cn.jiguang.d.d.c(strings[15], strings[69] + responseCode + strings[73] + url);
                    body = strings[101];
                } else {
                    cn.jiguang.d.d.c(strings[15], strings[70] + responseCode + strings[73] + url);
                    body = strings[101];
                }
                // The h receives the code, the headers read after the 200 check, and the chosen
                // body.
                return new h(responseCode, headerFields, body);
            }
            // Retry path: the failed attempt's stream and connection are released before deciding
            // whether to try again.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            // retries only while the failure is not a 404 and the network is still available
            if (responseCode == 404 || responseCode != 200 && !cn.jiguang.f.a.b(context)) {
                // A 404 stops at once with null; a failed attempt with code -1, for example after
                // a timeout, stops with null only when cn.jiguang.f.a.b(context) is false and
                // otherwise counts as a retry.
                return null;
            }
            // After the fourth failed attempt retries is already 3, so the loop exits and the -1
            // result below is returned.
            if (retries >= 3) {
                break;
            }
            retries++;
            try {
                // The sleep blocks the executor's only worker, so a slow retry delays every queued
                // report; an interrupt only cuts the wait short and the loop goes on.
                Thread.sleep(retryDelay);
            } catch (InterruptedException e) {
            }
        }
        // The -1 code tells callers no attempt succeeded; headerFields holds headers only if some
        // attempt got a 200 and then failed while reading the body.
        return new h(-1, headerFields, strings[72]);
    }

    /**
     * Resets server to strings[123], then, for index 0, 1 or 2 only, replaces it with
     * cn.jiguang.c.a.a.b called with the key strings[121] plus the index and strings[123]; index
     * 2, for example, uses the key strings[121] followed by 2. Any other index, such as -1, keeps
     * strings[123]. The result is stored in server and returned.
     */
    private String loadServer(int index) {
        this.server = strings[123];
        if (index >= 0 && index < 3) {
            this.server = cn.jiguang.c.a.a.b(this.context, strings[121] + index, this.server);
        }
        cn.jiguang.d.d.a(strings[15], strings[122] + this.server);
        return this.server;
    }

    /**
     * Calls requestFallback only when saveResponse reports true, returning its value, and gives
     * null otherwise; since requestFallback calls back here, the pair recurses until a reply is
     * JSON or empty, a request fails, or retryCount passes 4.
     */
    private String handleResponse(String query, h response) {
        if (saveResponse(this.context, response)) {
            return requestFallback(query);
        }
        return null;
    }

    /**
     * TreeMap iterates in sorted key order, so the values are concatenated in key order whatever
     * the insertion order; the result of cn.jiguang.a.b.a.a is appended, the whole is passed to
     * cn.jiguang.f.a.a and upper-cased. An empty map gives null, which uploadDeviceInfo never
     * passes because it always adds three entries first.
     */
    private String computeSign(TreeMap<String, String> params) {
        if (params.size() == 0) {
            cn.jiguang.d.d.g(strings[15], strings[60]);
            return null;
        }
        Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
        StringBuilder sb = new StringBuilder();
        while (it.hasNext()) {
            sb.append(it.next().getValue());
        }
        String key = cn.jiguang.a.b.a.a(this.context);
        cn.jiguang.d.d.a(strings[15], strings[59]);
        String sign = cn.jiguang.f.a.a(sb.toString() + key).toUpperCase();
        cn.jiguang.d.d.a(strings[15], strings[58] + sb);
        cn.jiguang.d.d.a(strings[15], strings[57] + sign);
        return sign;
    }

    /**
     * Takes the header list under strings[0] and keeps only the first cookie parsed from each
     * value, stored with a null URI; HttpCookie.parse throws IllegalArgumentException on malformed
     * input, which inside sendRequest lands in the Exception catch and triggers a retry.
     */
    private static void storeCookies(Map<String, List<String>> headerFields) {
        List<String> cookieHeaders = headerFields.get(strings[0]);
        if (cookieHeaders != null) {
            for (String header : cookieHeaders) {
                cookieManager.getCookieStore().add(null, HttpCookie.parse(header).get(0));
            }
        }
    }

    /**
     * Skips the report when two or more run calls are already in progress; otherwise an instance
     * is built and queued.
     */
    public static void startReport(Context context) {
        cn.jiguang.d.d.a(strings[15], strings[56]);
        if (runningCount.get() >= 2) {
            cn.jiguang.d.d.a(strings[15], strings[55]);
        } else {
            // The instance is built on the caller's thread, so its identifier reads and the cookie
            // manager swap happen before the task is queued.
            executor.execute(new ReportSender(context));
        }
    }

    /**
     * Writes the reply's headers and body as text into the private file strings[3], then passes a
     * list holding that file and the target file strings[19] to cn.jiguang.f.d.a; requestFallback
     * later uploads strings[19]. Returns false for a null context or reply, for any write failure
     * and for an IOException from that step, and true otherwise.
     */
    private static boolean saveResponse(Context context, h response) {
        if (context == null) {
            cn.jiguang.d.d.g(strings[15], strings[116]);
            return false;
        } else if (response != null) {
            try {
                // The log step is wrapped so that an exception while turning the reply into text
                // cannot stop the save.
                cn.jiguang.d.d.a(strings[15], strings[114] + response);
            } catch (Exception e) {
                cn.jiguang.d.d.c(strings[15], strings[119], e);
            }
            // The file name is fixed, so every reply replaces the same file, which is why
            // uploadDeviceInfo holds the static lock around this work.
            String fileName = strings[3];
            StringBuilder sb = new StringBuilder("");
            // One line per header: the key followed by strings[109], then the values joined by
            // strings[111]; the status line, which HttpURLConnection reports under a null key, is
            // written with its values only. After the headers come strings[113] and the body, if
            // non-empty.
            if (response.c != null && response.c.size() > 0) {
                for (Map.Entry<String, List<String>> entry : response.c.entrySet()) {
                    if (entry.getKey() != null) {
                        sb.append(entry.getKey()).append(strings[109]);
                    }
                    Iterator<String> values = entry.getValue().iterator();
                    if (values.hasNext()) {
                        sb.append(values.next());
                        while (values.hasNext()) {
                            sb.append(strings[111]).append(values.next());
                        }
                    }
                    sb.append("\n");
                }
            }
            sb.append(strings[113]);
            if (!TextUtils.isEmpty(response.b)) {
                sb.append(response.b);
            }
            FileOutputStream fileOutputStream = null;
            try {
                // The old file is deleted before reopening so no earlier content remains; the text
                // is encoded with the charset name in strings[5].
                context.deleteFile(fileName);
                fileOutputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                fileOutputStream.write(sb.toString().getBytes(strings[5]));
            } catch (FileNotFoundException e) {
                cn.jiguang.d.d.c(strings[15], strings[115] + fileName + strings[108] + e.getMessage());
                l.a(fileOutputStream);
                return false;
            } catch (UnsupportedEncodingException e) {
                cn.jiguang.d.d.c(strings[15], strings[118] + fileName + strings[120] + e.getMessage());
                l.a(fileOutputStream);
                return false;
            } catch (IOException e) {
                cn.jiguang.d.d.c(strings[15], strings[117] + fileName + strings[120] + e.getMessage());
                l.a(fileOutputStream);
                return false;
            } catch (NullPointerException e) {
                cn.jiguang.d.d.c(strings[15], strings[110] + fileName + strings[112] + e.getMessage());
                l.a(fileOutputStream);
                return false;
            } catch (Throwable throwable) {
                l.a(fileOutputStream);
                throw throwable;
            }
            l.a(fileOutputStream);
            // The target file is deleted before cn.jiguang.f.d.a produces it; an IOException there
            // makes the save count as failed, so requestFallback is not called.
            try {
                String targetName = strings[19];
                context.deleteFile(targetName);
                // Both paths are built from getFilesDir, the directory openFileOutput and
                // deleteFile use, so cn.jiguang.f.d.a receives the file just written.
                String dir = context.getFilesDir() + File.separator;
                List inputFileList = new ArrayList();
                inputFileList.add(new File(dir + strings[3]));
                cn.jiguang.f.d.a(inputFileList, new File(dir + targetName));
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Builds a sorted parameter map from the unflagged identifiers plus three fixed entries, signs
     * it, sends it to server and reads the reply. Returns true only when a phone value came back
     * and reportSuccess was called. A JSON reply must carry 200 under strings[10]; a non-JSON
     * reply with headers or a body goes through the file fallback; every other outcome gives
     * false.
     */
    private boolean uploadDeviceInfo(String imei, String simSerial, String imsi) {
        cn.jiguang.d.d.a(strings[15], strings[14] + imei + strings[7] + simSerial + strings[13] + imsi);
        // The sorted key order is what both computeSign and the query loop below rely on.
        TreeMap<String, String> params = new TreeMap<>();
        // An identifier is added only when cn.jiguang.f.h.a is false for it, so it then leaves no
        // key in either the query or the signature.
        if (!cn.jiguang.f.h.a(imei)) {
            params.put(strings[16], imei);
        }
        if (!cn.jiguang.f.h.a(simSerial)) {
            params.put(strings[17], simSerial);
        }
        if (!cn.jiguang.f.h.a(imsi)) {
            params.put(strings[18], imsi);
        }
        // These three entries are added whatever the identifiers are, so the map always has at
        // least three entries when it is signed.
        params.put(strings[2], cn.jiguang.c.a.a.b(this.context, strings[12], strings[1]));
        params.put(strings[22], cn.jiguang.c.a.a.b(this.context, strings[9], ""));
        params.put(strings[4], a_2.b());
        // The signature is computed before its own entry is added, so it covers only the other
        // entries; its key strings[11] then takes its sorted place in the query.
        params.put(strings[11], computeSign(params));
        String query = "";
        // Each key and its URL-encoded value are appended in key order; a pair whose encoding
        // throws is skipped without notice.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            try {
                query = query + "" + entry.getKey() + "" + URLEncoder.encode(entry.getValue(), strings[5]);
            } catch (UnsupportedEncodingException e) {
            }
        }
        cn.jiguang.d.d.a(strings[15], strings[20] + query);
        h response;
        try {
            // Up to 10 manual redirect hops, 30 s between retries, no automatic redirects and no
            // file attached; any throwable from the call gives false.
            response = sendRequest(this.context, this.server + strings[23] + query, 10, 30000, false, null, null);
        } catch (Throwable throwable) {
            return false;
        }
        if (response == null) {
            return false;
        }
        cn.jiguang.d.d.a(strings[15], strings[8] + response.a + strings[6] + response.b);
        // Only a 200 counts, so the -1 result after exhausted retries also ends here with false.
        if (response.a != 200) {
            return false;
        }
        String phone = null;
        JSONObject json = parseJson(response.b);
        if (json != null) {
            // A JSON reply without 200 under strings[10] fails the call, including one lacking
            // that field, because optInt then returns the -1 default.
            if (json.optInt(strings[10], -1) != 200) {
                return false;
            }
            // optString gives an empty string when strings[21] is missing, which parsePhone then
            // rejects or accepts by its own checks.
            phone = parsePhone(json.optString(strings[21]));
        } else if (response.c != null || !TextUtils.isEmpty(response.b)) {
            // The lock is static and the file names are fixed, so two instances never save, upload
            // or delete the fallback files at once; the files are deleted afterwards whatever the
            // outcome, and a throwable from the fallback is swallowed so the deletions still run.
            synchronized (lock) {
                retryCount = 0;
                try {
                    phone = handleResponse(query, response);
                } catch (Throwable throwable) {
                }
                this.context.deleteFile(strings[3]);
                this.context.deleteFile(strings[19]);
            }
        }
        // TextUtils.isEmpty treats null and an empty string alike, so a rejected value from
        // parsePhone and a failed fallback both end here.
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        reportSuccess(phone);
        return true;
    }

    /**
     * Created in the static initializer; held by uploadDeviceInfo around the save, upload and
     * deletion of the fixed-name fallback files.
     */
    private static Object lock;

    /**
     * Filled by the static initializer with 124 entries, indexed 0 to 123; the class's messages,
     * keys, header names and URL pieces are looked up here by index.
     */
    private static final String[] strings;

    /**
     * Passes encrypted and the first 16 characters of cn.jiguang.a.b.a.a(context) to
     * cn.jiguang.c.f.a.a.b; if that value is shorter than 16, substring throws
     * StringIndexOutOfBoundsException, which, like any other exception here, gives null.
     */
    private String decryptString(String encrypted) {
        try {
            return cn.jiguang.c.f.a.a.b(encrypted, cn.jiguang.a.b.a.a(this.context).substring(0, 16));
        } catch (Exception e) {
            cn.jiguang.d.d.g(strings[15], strings[48] + e.getMessage());
            return null;
        }
    }

    /**
     * Re-sends the same query with the file strings[19] attached as multipart field strings[50].
     * Returns the parsePhone result for a JSON reply with 200 under strings[10]; null for a JSON
     * reply with another code, an empty reply, a failed request or retryCount above 4; and
     * otherwise increments retryCount and recurses through handleResponse.
     */
    private String requestFallback(String query) {
        h response;
        cn.jiguang.d.d.c(strings[15], strings[49] + query);
        // An empty query gives null before any request is made.
        if (TextUtils.isEmpty(query)) {
            cn.jiguang.d.d.g(strings[15], strings[51]);
            return null;
        }
        try {
            // Any throwable, including an Error rethrown by sendRequest, gives null.
            response = sendRequest(this.context, this.server + strings[23] + query, 10, 30000, false, new File(this.context.getFilesDir() + File.separator + strings[19]), strings[50]);
        } catch (Throwable throwable) {
            return null;
        }
        if (response == null) {
            return null;
        }
        cn.jiguang.d.d.a(strings[15], strings[8] + response.a + strings[6] + response.b);
        if (response.a != 200) {
            return null;
        }
        String phone = null;
        JSONObject json = parseJson(response.b);
        if (json != null) {
            // A JSON reply with any other code leaves phone null without recursing.
            if (json.optInt(strings[10], -1) == 200) {
                phone = parsePhone(json.optString(strings[21]));
            }
        } else if (response.c == null && TextUtils.isEmpty(response.b)) {
            // A reply with no header map and an empty body ends the recursion with null.
            phone = null;
        } else if (this.retryCount > 4) {
            return null;
        } else {
            this.retryCount++;
            try {
                phone = handleResponse(query, response);
            } catch (Throwable throwable) {
            }
        }
        return phone;
    }

    /**
     * Accepts the result only when cn.jiguang.f.h.a is false for it and Patterns.PHONE matches the
     * whole string; matches() rather than find() means extra text around a number is rejected.
     * Each rejection gives null, which callers treat as no result.
     */
    private String parsePhone(String encrypted) {
        String decrypted = decryptString(encrypted);
        cn.jiguang.d.d.a(strings[15], strings[54] + decrypted);
        if (cn.jiguang.f.h.a(decrypted)) {
            cn.jiguang.d.d.g(strings[15], strings[53]);
            return null;
        } else if (!Patterns.PHONE.matcher(decrypted).matches()) {
            cn.jiguang.d.d.g(strings[15], strings[52]);
            return null;
        } else {
            return decrypted;
        }
    }

    /**
     * Returns null for an empty string and for anything that does not parse as a JSON object, such
     * as a JSON array or plain text; callers use that null to pick the file fallback.
     */
    private static JSONObject parseJson(String json) {
        try {
            return !TextUtils.isEmpty(json) ? new JSONObject(json) : null;
        } catch (JSONException e) {
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Passes phone to cn.jiguang.c.a.a.a under the getDeviceSign result, or under strings[32] when
     * cn.jiguang.f.h.a is true for that result, then builds a JSON of phone and the unflagged
     * identifiers, runs it through getEncryptedString and hands a wrapper object to
     * cn.jiguang.a.c.c.a.
     */
    private void reportSuccess(String phone) {
        String encryptedString;
        cn.jiguang.d.d.a(strings[15], strings[31] + phone);
        Context context = this.context;
        String deviceSign = getDeviceSign(context);
        String key = deviceSign;
        if (cn.jiguang.f.h.a(deviceSign)) {
            key = strings[32];
        }
        cn.jiguang.c.a.a.a(context, key, phone);
        // A JSONException from any put ends the report; the earlier call to cn.jiguang.c.a.a.a has
        // already happened and stays in effect.
        try {
            JSONObject json = new JSONObject();
            json.put(strings[21], phone);
            // The identifiers use the same keys strings[16], strings[18] and strings[17] as the
            // query built in uploadDeviceInfo.
            if (!cn.jiguang.f.h.a(this.imei)) {
                json.put(strings[16], this.imei);
            }
            if (!cn.jiguang.f.h.a(this.imsi)) {
                json.put(strings[18], this.imsi);
            }
            if (!cn.jiguang.f.h.a(this.simSerial)) {
                json.put(strings[17], this.simSerial);
            }
            String plain = json.toString();
            // If getEncryptedString throws, the plain JSON text is sent in its place.
            try {
                encryptedString = cn.jiguang.c.a.a.getEncryptedString(plain);
            } catch (Exception e) {
                e.printStackTrace();
                encryptedString = plain;
            }
            // The wrapper is built only when cn.jiguang.f.h.a is false for the text; strings[30]
            // always carries the fixed value strings[25] and strings[24] the result of
            // cn.jiguang.c.a.a.g().
            if (!cn.jiguang.f.h.a(encryptedString)) {
                JSONObject report = new JSONObject();
                report.put(strings[33], encryptedString);
                report.put(strings[24], cn.jiguang.c.a.a.g());
                report.put(strings[30], strings[25]);
                cn.jiguang.d.d.a(strings[15], strings[27] + encryptedString);
                cn.jiguang.d.d.a(strings[15], strings[26] + report.toString());
                cn.jiguang.a.c.c.a(this.context, report);
                // Cleared only after the hand-off, so a JSONException earlier leaves the flag as
                // it was; once cleared, run skips the server query while cn.jiguang.f.h.a is false
                // for the value from cn.jiguang.a.b.a.b.
                MultiSpHelper.commitBoolean(this.context, strings[29], false);
            }
        } catch (JSONException e) {
            cn.jiguang.d.d.e(strings[15], strings[28], e);
        }
    }

    /**
     * Concatenates the results of cn.jiguang.f.a.e, d and f, each called with an empty second
     * argument, in that order, and passes the joined text to cn.jiguang.f.a.a; the constructor
     * calls the same three methods for its identifier fields. A null context gives an empty
     * string.
     */
    public static String getDeviceSign(Context context) {
        if (context == null) {
            cn.jiguang.d.d.g(strings[15], strings[62]);
            return "";
        }
        String md5Hex = cn.jiguang.f.a.a(cn.jiguang.f.a.e(context, "") + cn.jiguang.f.a.d(context, "") + cn.jiguang.f.a.f(context, ""));
        cn.jiguang.d.d.a(strings[15], strings[61] + md5Hex);
        return md5Hex;
    }

    /**
     * Swallows every Exception, so a failed report ends quietly and the executor's worker goes on
     * to the next queued task.
     */
    @Override
    public final void run() {
        runningCount.incrementAndGet();
        try {
            // Nothing is sent when cn.jiguang.f.h.a is true for all three identifier fields.
            if (cn.jiguang.f.h.a(this.imei) && cn.jiguang.f.h.a(this.simSerial) && cn.jiguang.f.h.a(this.imsi)) {
                cn.jiguang.d.d.g(strings[15], strings[46]);
                return;
            }
            String deviceSign = cn.jiguang.a.b.a.b(this.context);
            // The server query runs when cn.jiguang.f.h.a flags the value from cn.jiguang.a.b.a.b
            // or the boolean strings[29] is true; otherwise that value goes straight to
            // reportSuccess. The current time is committed under strings[34] before any request.
            if (cn.jiguang.f.h.a(deviceSign) || MultiSpHelper.getBoolean(this.context, strings[29], false)) {
                MultiSpHelper.commitLong(cn.jiguang.c.a_2.e, strings[34], System.currentTimeMillis());
                String imsi = this.imsi;
                int type;
                // The IMSI prefix picks the server slot: strings[41], [40], [39] and [35] give 0,
                // strings[42], [37] and [38] give 1, strings[45], [47] and [36] give 2; the groups
                // are tested in that order, and a flagged or unmatched IMSI gives -1.
                if (!cn.jiguang.f.h.a(imsi)) {
                    if (imsi.startsWith(strings[41]) || imsi.startsWith(strings[40]) || imsi.startsWith(strings[39]) || imsi.startsWith(strings[35])) {
                        type = 0;
                    } else if (imsi.startsWith(strings[42]) || imsi.startsWith(strings[37]) || imsi.startsWith(strings[38])) {
                        type = 1;
                    } else if (imsi.startsWith(strings[45]) || imsi.startsWith(strings[47]) || imsi.startsWith(strings[36])) {
                        type = 2;
                    } else {
                        type = -1;
                    }
                } else {
                    type = -1;
                }
                cn.jiguang.d.d.a(strings[15], strings[44] + type);
                // With no slot known, slots 0 to 2 are tried in turn, stopping at the first upload
                // that succeeds. A flagged server, or one equal to the last one tried, is skipped,
                // but only the last one is remembered: with servers A, A, B only A and B are
                // tried, while with A, B, A server A is tried twice.
                if (type == -1) {
                    String lastServer = "";
                    for (int i = 0; i < 3; i++) {
                        loadServer(i);
                        cn.jiguang.d.d.a(strings[15], strings[44] + i);
                        if (cn.jiguang.f.h.a(this.server) || lastServer.equals(this.server)) {
                            cn.jiguang.d.d.a(strings[15], strings[43]);
                        } else {
                            lastServer = this.server;
                            if (uploadDeviceInfo(this.imei, this.simSerial, this.imsi)) {
                                break;
                            }
                        }
                    }
                    return;
                }
                // A known slot gets one server and one upload, and run ends either way.
                loadServer(type);
                if (cn.jiguang.f.h.a(this.server)) {
                    return;
                }
                if (uploadDeviceInfo(this.imei, this.simSerial, this.imsi)) {
                    return;
                }
            } else {
                // The value from cn.jiguang.a.b.a.b is passed as the phone argument, so it is
                // reported again without a server query.
                reportSuccess(deviceSign);
            }
        } catch (Exception e) {
        } finally {
            // Runs on every exit, the early returns included, so runningCount is always
            // decremented after the increment at the top.
            runningCount.decrementAndGet();
        }
    }

    static {
        // decodes the obfuscated string table
        String[] table = new String[124];
        // index is the slot for the next decoded entry and state selects the switch case; the
        // starting state -1 is handled by the default branch.
        int index = 0;
        String encoded = "";
        int state = -1;
        next:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            // decode starts true when length is at most 1, so a single character is transformed
            // before the length check would end the loop; longer strings reach the same transform
            // through decode = true at the bottom of the loop.
            boolean decode = length <= 1;
            while (true) {
                if (decode) {
                    // Each character is XORed with one of five constants chosen by its position
                    // modulo 5, so positions 0, 5 and 10 share one constant, positions 1, 6 and 11
                    // the next, and so on.
                    chars[pos] = (char) (chars[pos] ^ (pos % 5 != 0 ? pos % 5 != 1 ? pos % 5 != 2 ? pos % 5 != 3 ? 96 : 67 : 76 : 61 : 98));
                    pos++;
                    decode = false;
                    continue;
                }
                // Once every position has been transformed, the text is interned and the switch
                // stores it at index and sets the next index and state.
                if (length <= pos) {
                    String decoded = new String(chars).intern();
                    // Each case k stores its entry at index k + 1 and moves to state k + 1 with
                    // index k + 2, so case 4, for example, fills slot 5 and sets index to 6; the
                    // order of the two assignments differs between cases without effect.
                    switch (state) {
                        case 0:
                            table[index] = decoded;
                            encoded = "";
                            state = 1;
                            index = 2;
                            continue next;
                        case 1:
                            table[index] = decoded;
                            encoded = "";
                            state = 2;
                            index = 3;
                            continue next;
                        case 2:
                            table[index] = decoded;
                            encoded = "";
                            state = 3;
                            index = 4;
                            continue next;
                        case 3:
                            table[index] = decoded;
                            encoded = "";
                            state = 4;
                            index = 5;
                            continue next;
                        case 4:
                            table[index] = decoded;
                            encoded = "";
                            index = 6;
                            state = 5;
                            continue next;
                        case 5:
                            table[index] = decoded;
                            encoded = "";
                            index = 7;
                            state = 6;
                            continue next;
                        case 6:
                            table[index] = decoded;
                            encoded = "";
                            index = 8;
                            state = 7;
                            continue next;
                        case 7:
                            table[index] = decoded;
                            encoded = "";
                            state = 8;
                            index = 9;
                            continue next;
                        case 8:
                            table[index] = decoded;
                            encoded = "";
                            state = 9;
                            index = 10;
                            continue next;
                        case 9:
                            table[index] = decoded;
                            encoded = "";
                            state = 10;
                            index = 11;
                            continue next;
                        case 10:
                            table[index] = decoded;
                            encoded = "";
                            state = 11;
                            index = 12;
                            continue next;
                        case 11:
                            table[index] = decoded;
                            encoded = "";
                            state = 12;
                            index = 13;
                            continue next;
                        case 12:
                            table[index] = decoded;
                            encoded = "";
                            state = 13;
                            index = 14;
                            continue next;
                        case 13:
                            table[index] = decoded;
                            encoded = "";
                            state = 14;
                            index = 15;
                            continue next;
                        case 14:
                            table[index] = decoded;
                            encoded = "";
                            state = 15;
                            index = 16;
                            continue next;
                        case 15:
                            table[index] = decoded;
                            encoded = "";
                            state = 16;
                            index = 17;
                            continue next;
                        case 16:
                            table[index] = decoded;
                            encoded = "";
                            state = 17;
                            index = 18;
                            continue next;
                        case 17:
                            table[index] = decoded;
                            encoded = "";
                            state = 18;
                            index = 19;
                            continue next;
                        case 18:
                            table[index] = decoded;
                            encoded = "";
                            state = 19;
                            index = 20;
                            continue next;
                        case 19:
                            table[index] = decoded;
                            encoded = "";
                            state = 20;
                            index = 21;
                            continue next;
                        case 20:
                            table[index] = decoded;
                            encoded = "";
                            state = 21;
                            index = 22;
                            continue next;
                        case 21:
                            table[index] = decoded;
                            encoded = "";
                            state = 22;
                            index = 23;
                            continue next;
                        case 22:
                            table[index] = decoded;
                            encoded = "";
                            state = 23;
                            index = 24;
                            continue next;
                        case 23:
                            table[index] = decoded;
                            encoded = "";
                            state = 24;
                            index = 25;
                            continue next;
                        case 24:
                            table[index] = decoded;
                            encoded = "";
                            state = 25;
                            index = 26;
                            continue next;
                        case 25:
                            table[index] = decoded;
                            encoded = "";
                            state = 26;
                            index = 27;
                            continue next;
                        case 26:
                            table[index] = decoded;
                            encoded = "";
                            state = 27;
                            index = 28;
                            continue next;
                        case 27:
                            table[index] = decoded;
                            encoded = "";
                            state = 28;
                            index = 29;
                            continue next;
                        case 28:
                            table[index] = decoded;
                            encoded = "";
                            state = 29;
                            index = 30;
                            continue next;
                        case 29:
                            table[index] = decoded;
                            encoded = "";
                            state = 30;
                            index = 31;
                            continue next;
                        case 30:
                            table[index] = decoded;
                            encoded = "";
                            state = 31;
                            index = 32;
                            continue next;
                        case 31:
                            table[index] = decoded;
                            encoded = "";
                            state = 32;
                            index = 33;
                            continue next;
                        case 32:
                            table[index] = decoded;
                            encoded = "";
                            state = 33;
                            index = 34;
                            continue next;
                        case 33:
                            table[index] = decoded;
                            encoded = "";
                            state = 34;
                            index = 35;
                            continue next;
                        case 34:
                            table[index] = decoded;
                            encoded = "";
                            state = 35;
                            index = 36;
                            continue next;
                        case 35:
                            table[index] = decoded;
                            encoded = "";
                            state = 36;
                            index = 37;
                            continue next;
                        case 36:
                            table[index] = decoded;
                            encoded = "";
                            state = 37;
                            index = 38;
                            continue next;
                        case 37:
                            table[index] = decoded;
                            encoded = "";
                            state = 38;
                            index = 39;
                            continue next;
                        case 38:
                            table[index] = decoded;
                            encoded = "";
                            state = 39;
                            index = 40;
                            continue next;
                        case 39:
                            table[index] = decoded;
                            encoded = "";
                            state = 40;
                            index = 41;
                            continue next;
                        case 40:
                            table[index] = decoded;
                            encoded = "";
                            state = 41;
                            index = 42;
                            continue next;
                        case 41:
                            table[index] = decoded;
                            encoded = "";
                            state = 42;
                            index = 43;
                            continue next;
                        case 42:
                            table[index] = decoded;
                            encoded = "";
                            state = 43;
                            index = 44;
                            continue next;
                        case 43:
                            table[index] = decoded;
                            encoded = "";
                            state = 44;
                            index = 45;
                            continue next;
                        case 44:
                            table[index] = decoded;
                            encoded = "";
                            state = 45;
                            index = 46;
                            continue next;
                        case 45:
                            table[index] = decoded;
                            encoded = "";
                            state = 46;
                            index = 47;
                            continue next;
                        case 46:
                            table[index] = decoded;
                            encoded = "";
                            state = 47;
                            index = 48;
                            continue next;
                        case 47:
                            table[index] = decoded;
                            encoded = "";
                            state = 48;
                            index = 49;
                            continue next;
                        case 48:
                            table[index] = decoded;
                            encoded = "";
                            state = 49;
                            index = 50;
                            continue next;
                        case 49:
                            table[index] = decoded;
                            encoded = "";
                            state = 50;
                            index = 51;
                            continue next;
                        case 50:
                            table[index] = decoded;
                            encoded = "";
                            state = 51;
                            index = 52;
                            continue next;
                        case 51:
                            table[index] = decoded;
                            encoded = "";
                            state = 52;
                            index = 53;
                            continue next;
                        case 52:
                            table[index] = decoded;
                            encoded = "";
                            state = 53;
                            index = 54;
                            continue next;
                        case 53:
                            table[index] = decoded;
                            encoded = "";
                            state = 54;
                            index = 55;
                            continue next;
                        case 54:
                            table[index] = decoded;
                            encoded = "";
                            state = 55;
                            index = 56;
                            continue next;
                        case 55:
                            table[index] = decoded;
                            encoded = "";
                            state = 56;
                            index = 57;
                            continue next;
                        case 56:
                            table[index] = decoded;
                            encoded = "";
                            state = 57;
                            index = 58;
                            continue next;
                        case 57:
                            table[index] = decoded;
                            encoded = "";
                            state = 58;
                            index = 59;
                            continue next;
                        case 58:
                            table[index] = decoded;
                            encoded = "";
                            state = 59;
                            index = 60;
                            continue next;
                        case 59:
                            table[index] = decoded;
                            encoded = "";
                            state = 60;
                            index = 61;
                            continue next;
                        case 60:
                            table[index] = decoded;
                            encoded = "";
                            state = 61;
                            index = 62;
                            continue next;
                        case 61:
                            table[index] = decoded;
                            encoded = "";
                            state = 62;
                            index = 63;
                            continue next;
                        case 62:
                            table[index] = decoded;
                            encoded = "";
                            state = 63;
                            index = 64;
                            continue next;
                        case 63:
                            table[index] = decoded;
                            encoded = "";
                            state = 64;
                            index = 65;
                            continue next;
                        case 64:
                            table[index] = decoded;
                            encoded = "";
                            index = 66;
                            state = 65;
                            continue next;
                        case 65:
                            table[index] = decoded;
                            encoded = "";
                            state = 66;
                            index = 67;
                            continue next;
                        case 66:
                            table[index] = decoded;
                            encoded = "";
                            index = 68;
                            state = 67;
                            continue next;
                        case 67:
                            table[index] = decoded;
                            encoded = "";
                            index = 69;
                            state = 68;
                            continue next;
                        case 68:
                            table[index] = decoded;
                            encoded = "";
                            state = 69;
                            index = 70;
                            continue next;
                        case 69:
                            table[index] = decoded;
                            encoded = "";
                            state = 70;
                            index = 71;
                            continue next;
                        case 70:
                            table[index] = decoded;
                            encoded = "";
                            index = 72;
                            state = 71;
                            continue next;
                        case 71:
                            table[index] = decoded;
                            encoded = "";
                            index = 73;
                            state = 72;
                            continue next;
                        case 72:
                            table[index] = decoded;
                            encoded = "";
                            state = 73;
                            index = 74;
                            continue next;
                        case 73:
                            table[index] = decoded;
                            encoded = "";
                            state = 74;
                            index = 75;
                            continue next;
                        case 74:
                            table[index] = decoded;
                            encoded = "";
                            state = 75;
                            index = 76;
                            continue next;
                        case 75:
                            table[index] = decoded;
                            encoded = "";
                            state = 76;
                            index = 77;
                            continue next;
                        case 76:
                            table[index] = decoded;
                            encoded = "";
                            state = 77;
                            index = 78;
                            continue next;
                        case 77:
                            table[index] = decoded;
                            encoded = "";
                            state = 78;
                            index = 79;
                            continue next;
                        case 78:
                            table[index] = decoded;
                            encoded = "";
                            state = 79;
                            index = 80;
                            continue next;
                        case 79:
                            table[index] = decoded;
                            encoded = "";
                            state = 80;
                            index = 81;
                            continue next;
                        case 80:
                            table[index] = decoded;
                            encoded = "";
                            state = 81;
                            index = 82;
                            continue next;
                        case 81:
                            table[index] = decoded;
                            encoded = "";
                            state = 82;
                            index = 83;
                            continue next;
                        case 82:
                            table[index] = decoded;
                            encoded = "";
                            index = 84;
                            state = 83;
                            continue next;
                        case 83:
                            table[index] = decoded;
                            encoded = "";
                            state = 84;
                            index = 85;
                            continue next;
                        case 84:
                            table[index] = decoded;
                            encoded = "";
                            index = 86;
                            state = 85;
                            continue next;
                        case 85:
                            table[index] = decoded;
                            encoded = "";
                            state = 86;
                            index = 87;
                            continue next;
                        case 86:
                            table[index] = decoded;
                            encoded = "";
                            index = 88;
                            state = 87;
                            continue next;
                        case 87:
                            table[index] = decoded;
                            encoded = "";
                            index = 89;
                            state = 88;
                            continue next;
                        case 88:
                            table[index] = decoded;
                            encoded = "";
                            state = 89;
                            index = 90;
                            continue next;
                        case 89:
                            table[index] = decoded;
                            encoded = "";
                            index = 91;
                            state = 90;
                            continue next;
                        case 90:
                            table[index] = decoded;
                            encoded = "";
                            index = 92;
                            state = 91;
                            continue next;
                        case 91:
                            table[index] = decoded;
                            encoded = "";
                            index = 93;
                            state = 92;
                            continue next;
                        case 92:
                            table[index] = decoded;
                            encoded = "";
                            index = 94;
                            state = 93;
                            continue next;
                        case 93:
                            table[index] = decoded;
                            encoded = "";
                            state = 94;
                            index = 95;
                            continue next;
                        case 94:
                            table[index] = decoded;
                            encoded = "";
                            state = 95;
                            index = 96;
                            continue next;
                        case 95:
                            table[index] = decoded;
                            encoded = "";
                            state = 96;
                            index = 97;
                            continue next;
                        case 96:
                            table[index] = decoded;
                            encoded = "";
                            state = 97;
                            index = 98;
                            continue next;
                        case 97:
                            table[index] = decoded;
                            encoded = "";
                            state = 98;
                            index = 99;
                            continue next;
                        case 98:
                            table[index] = decoded;
                            encoded = "";
                            state = 99;
                            index = 100;
                            continue next;
                        case 99:
                            table[index] = decoded;
                            encoded = "";
                            state = 100;
                            index = 101;
                            continue next;
                        case 100:
                            table[index] = decoded;
                            encoded = "";
                            state = 101;
                            index = 102;
                            continue next;
                        case 101:
                            table[index] = decoded;
                            encoded = "";
                            index = 103;
                            state = 102;
                            continue next;
                        case 102:
                            table[index] = decoded;
                            encoded = "";
                            state = 103;
                            index = 104;
                            continue next;
                        case 103:
                            table[index] = decoded;
                            encoded = "";
                            index = 105;
                            state = 104;
                            continue next;
                        case 104:
                            table[index] = decoded;
                            encoded = "";
                            state = 105;
                            index = 106;
                            continue next;
                        case 105:
                            table[index] = decoded;
                            encoded = "";
                            state = 106;
                            index = 107;
                            continue next;
                        case 106:
                            table[index] = decoded;
                            encoded = "";
                            state = 107;
                            index = 108;
                            continue next;
                        case 107:
                            table[index] = decoded;
                            encoded = "";
                            index = 109;
                            state = 108;
                            continue next;
                        case 108:
                            table[index] = decoded;
                            encoded = "";
                            index = 110;
                            state = 109;
                            continue next;
                        case 109:
                            table[index] = decoded;
                            encoded = "";
                            index = 111;
                            state = 110;
                            continue next;
                        case 110:
                            table[index] = decoded;
                            encoded = "";
                            index = 112;
                            state = 111;
                            continue next;
                        case 111:
                            table[index] = decoded;
                            encoded = "";
                            state = 112;
                            index = 113;
                            continue next;
                        case 112:
                            table[index] = decoded;
                            encoded = "";
                            state = 113;
                            index = 114;
                            continue next;
                        case 113:
                            table[index] = decoded;
                            encoded = "";
                            index = 115;
                            state = 114;
                            continue next;
                        case 114:
                            table[index] = decoded;
                            encoded = "";
                            state = 115;
                            index = 116;
                            continue next;
                        case 115:
                            table[index] = decoded;
                            encoded = "";
                            state = 116;
                            index = 117;
                            continue next;
                        case 116:
                            table[index] = decoded;
                            encoded = "";
                            state = 117;
                            index = 118;
                            continue next;
                        case 117:
                            table[index] = decoded;
                            encoded = "";
                            state = 118;
                            index = 119;
                            continue next;
                        case 118:
                            table[index] = decoded;
                            encoded = "";
                            state = 119;
                            index = 120;
                            continue next;
                        case 119:
                            table[index] = decoded;
                            encoded = "";
                            state = 120;
                            index = 121;
                            continue next;
                        case 120:
                            table[index] = decoded;
                            encoded = "";
                            state = 121;
                            index = 122;
                            continue next;
                        case 121:
                            table[index] = decoded;
                            encoded = "";
                            state = 122;
                            index = 123;
                            continue next;
                        // The last case fills slot 123, the 124th entry, then publishes the table
                        // and creates the executor, lock and counter, so these four static fields
                        // are only set once the whole table is filled.
                        case 122:
                            table[index] = decoded;
                            strings = table;
                            // One worker thread means queued instances run one at a time in
                            // submission order.
                            executor = Executors.newSingleThreadExecutor();
                            lock = new Object();
                            runningCount = new AtomicInteger();
                            break next;
                        // Handles the starting state -1: it stores the first entry at slot 0 and
                        // moves to state 0 with index 1.
                        default:
                            table[index] = decoded;
                            encoded = "";
                            index = 1;
                            state = 0;
                            continue next;
                    }
                }
                // Reached once per position that has not been transformed yet, so together with
                // the initial decode flag every character is XORed exactly once.
                decode = true;
            }
        }
    }
}
