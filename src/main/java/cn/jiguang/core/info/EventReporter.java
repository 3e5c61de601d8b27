/*
 * Keeps per-key event counters in a local RecordDatabase and sends them as one JSON report.
 * recordEvent builds a key from the identifier, event type, registration id and local IPv4
 * address, then inserts a new row or adds to the counters of the existing one. syncAll builds and
 * sends the report through uploadRecords and then deletes stored rows through clearOldRecords. The
 * three database methods are static synchronized, so within one process they hold the class lock
 * one at a time.
 */
package cn.jiguang.core.info;

import android.content.Context;
import android.database.Cursor;

import cn.jiguang.core.service.ReportSender;
import cn.jiguang.core.storage.CoreConfig;
import cn.jiguang.core.storage.RecordDatabase;
import cn.jiguang.core.storage.RecordEntry;
import cn.jiguang.device.DeviceHelper;
import cn.jiguang.device.IdentityUtils;
import cn.jiguang.device.StringUtils;
import cn.jiguang.log.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EventReporter {
    private static final String[] strings = {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("")
    };

    // Strings are stored XOR-masked with a repeating five-value mask and unmasked on class load.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 85;
                    break;
                case 1:
                    mask = 50;
                    break;
                case 2:
                    mask = 41;
                    break;
                case 3:
                    mask = 69;
                    break;
                default:
                    mask = 123;
                    break;
            }
            chars[index] = (char) (mask ^ chars[index]);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    /**
     * Writes identifier, registration id, IP address, type and count without the duration buckets;
     * a JSONException is only printed, so the caller may receive a partly filled object.
     */
    private static JSONObject entryToJsonBasic(RecordEntry entry) {
        JSONObject json = new JSONObject();
        try {
            json.put(strings[5], entry.getIdentifier());
            json.put(strings[3], entry.getRegistrationId());
            json.put(strings[4], entry.getIpAddress());
            json.put(strings[6], entry.getType());
            json.put(strings[7], entry.getCount());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Same five fields as entryToJsonBasic plus a nested object under strings[0] holding the fast,
     * medium and slow counts.
     */
    private static JSONObject entryToJson(RecordEntry entry) {
        JSONObject json = new JSONObject();
        try {
            json.put(strings[5], entry.getIdentifier());
            json.put(strings[3], entry.getRegistrationId());
            json.put(strings[4], entry.getIpAddress());
            json.put(strings[6], entry.getType());
            json.put(strings[7], entry.getCount());
            JSONObject durations = new JSONObject();
            durations.put(strings[8], entry.getFastCount());
            durations.put(strings[1], entry.getMediumCount());
            durations.put(strings[2], entry.getSlowCount());
            json.put(strings[0], durations);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Does nothing when CoreConfig.isReportEnabled() is false; otherwise the report header carries
     * the user id, a fixed value, the CoreConfig timestamp formatted with strings[12], and two
     * time bounds from the database.
     */
    private static synchronized void uploadRecords(Context context) {
        RecordDatabase database;
        Cursor cursor = null;
        if (CoreConfig.isReportEnabled()) {
            JSONObject report = new JSONObject();
            database = RecordDatabase.getInstance(context);
            try {
                report.put(strings[17], CoreConfig.getUserId());
                report.put(strings[11], strings[19]);
                report.put(strings[20], new SimpleDateFormat(strings[12]).format(new Date(CoreConfig.getTimestamp())));
                // When open fails, only an error is logged and no report is sent.
                if (database.open(false)) {
                    report.put(strings[16], database.getTimeBound(true));
                    report.put(strings[13], database.getTimeBound(false));
                    JSONArray records = new JSONArray();
                    cursor = database.queryRecords();
                    if (cursor != null) {
                        // The do-while reads a row before the first moveToNext, so it relies on
                        // queryRecords returning a cursor already on a row; entries that are null
                        // or have an empty key are skipped with a verbose log.
                        do {
                            RecordEntry entry = database.readRecord(cursor);
                            if (entry == null || StringUtils.isEmpty(entry.getKey())) {
                                Logger.verbose(strings[10], strings[15]);
                            } else {
                                records.put(entryToJsonBasic(entry));
                            }
                        } while (cursor.moveToNext());
                        cursor.close();
                        cursor = null;
                    }
                    // Rows from queryRecords go under strings[18] in basic form, and rows from
                    // queryTimedRecords go under strings[9] with their duration buckets.
                    report.put(strings[18], records);
                    records = new JSONArray();
                    cursor = database.queryTimedRecords();
                    if (cursor != null) {
                        do {
                            RecordEntry entry = database.readRecord(cursor);
                            if (entry == null || StringUtils.isEmpty(entry.getKey())) {
                                Logger.verbose(strings[10], strings[15]);
                            } else {
                                records.put(entryToJson(entry));
                            }
                        } while (cursor.moveToNext());
                        cursor.close();
                    }
                    report.put(strings[9], records);
                    // The database is closed before sending, so ReportSender works from the
                    // finished JSON object and not from open storage.
                    database.close();
                    ReportSender.send(context, report);
                } else {
                    Logger.error(strings[10], strings[14]);
                }
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            } catch (JSONException e) {
                // JSONException and any other Exception are logged and swallowed after cleanup,
                // while other Throwables are cleaned up and rethrown.
                Logger.error(strings[10], "");
                e.printStackTrace();
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            } catch (Exception e) {
                Logger.error(strings[10], "");
                e.printStackTrace();
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            } catch (Throwable throwable) {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
                throw throwable;
            }
        }
    }

    /**
     * Opens with true, deletes the stored records and closes; nothing here checks whether an
     * upload happened.
     */
    private static synchronized void clearOldRecords(Context context) {
        RecordDatabase database = RecordDatabase.getInstance(context);
        if (database != null) {
            database.open(true);
            database.clearRecords();
            database.close();
        }
    }

    /**
     * Uploading must come before clearing, otherwise the report would be built from an emptied
     * table. Because clearOldRecords runs even when reporting is disabled, rows are then deleted
     * without being sent.
     */
    public static void syncAll(Context context) {
        if (context != null) {
            uploadRecords(context);
            clearOldRecords(context);
        }
    }

    public static synchronized void recordEvent(Context context, int type, long duration, int errorCode) {
        Logger.debug(strings[10], strings[28]);
        String identifier = IdentityUtils.getIdentifier(context);
        String registrationId;
        if (CoreConfig.getRegistrationId() == null) {
            registrationId = "";
        } else {
            registrationId = CoreConfig.getRegistrationId();
        }
        // The four parts are concatenated in this order, so events that differ in identifier,
        // type, registration id or local address are counted in separate rows.
        String key = identifier + "" + type + "" + registrationId + "" + DeviceHelper.getLocalIpv4Address();
        Logger.verbose(strings[10], new StringBuilder().append(strings[22]).append(key).append(strings[23]).append(duration).toString());
        // Durations are bucketed only for events without an error code.
        int fastCount = 0;
        int mediumCount = 0;
        int slowCount = 0;
        // Trace: with errorCode 0, a duration of 1000 counts as fast, 2500 as medium and 3001 as
        // slow; with a non-zero errorCode all three stay 0 but the event still adds to the count
        // and the error total.
        if (errorCode == 0) {
            if (duration <= 1000L) {
                fastCount = 1;
            }
            if (duration > 1000L && duration <= 3000L) {
                mediumCount = 1;
            }
            if (duration > 3000L) {
                slowCount = 1;
            }
        }
        RecordDatabase database = RecordDatabase.getInstance(context);
        if (database != null) {
            if (database.open(true)) {
                // For an existing key the stored row is rewritten with errorCode added to its
                // error total, count plus one, each bucket increased, and the reserved value
                // unchanged.
                if (database.hasRecord(key)) {
                    Logger.debug(strings[10], strings[25] + key + strings[27]);
                    Cursor cursor = null;
                    try {
                        cursor = database.queryRecord(key);
                        // A null cursor is only logged and is still handed to readRecord; any
                        // exception that follows is caught below and the row stays as it was.
                        if (cursor == null) {
                            Logger.info(strings[10], strings[24]);
                        }
                        RecordEntry entry = database.readRecord(cursor);
                        if (entry != null) {
                            database.updateRecord(key, identifier, registrationId, DeviceHelper.getLocalIpv4Address(), "" + type,
                                    entry.getErrorTotal() + errorCode, entry.getCount() + 1, fastCount + entry.getFastCount(),
                                    mediumCount + entry.getMediumCount(), slowCount + entry.getSlowCount(), entry.getReserved() + 0);
                        } else {
                            Logger.info(strings[10], strings[26]);
                        }
                    } catch (Exception e) {
                        // a failed update leaves the stored record as it was
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                } else {
                    Logger.debug(strings[10], strings[25] + key + strings[21]);
                    // A new row starts with count 1, the error total equal to errorCode, the
                    // buckets computed above and reserved 0.
                    database.insertRecord(key, identifier, registrationId, DeviceHelper.getLocalIpv4Address(), "" + type, errorCode, 1, fastCount, mediumCount, slowCount, 0);
                }
                // Closed on both the insert and update paths; if open(true) fails, the event is
                // lost and only an error is logged.
                database.close();
            } else {
                Logger.error(strings[10], strings[14]);
            }
        }
    }
}
