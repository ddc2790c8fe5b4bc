package ellanix;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An intercepted SMS as it is queued for the report server (smsreport rows, sent with type 5), or
 * a message sent to the cloud scan.
 */
public class InterceptMessage {
    private static final boolean DEBUG = Config2.debugMode;

    public long id;
    public String address;
    public String body;
    public long date;
    /**
     * The report type: 5 for an intercepted SMS.
     */
    public int type;
    /**
     * 1 when body is the message text, 2 when it is the message's label.
     */
    public int msgType;
    public String serviceCenter;
    public String categoryId;
    /**
     * Why the message was intercepted (55 black list, 56 contact, 57 stranger, 58 keyword, 59
     * category, 52 and above smart verdicts); 0 when not given.
     */
    public int reason;
    public int cellId;
    /**
     * The version of the category model that judged the message.
     */
    public String useDbVersion;
    public int isp;
    public String deviceId;
    public String appVersion;
    public String installId;
    public String channel;
    public String locale;

    private String hash;

    /**
     * The MD5 of address, body and date, made on first use unless set.
     */
    public String getHash() {
        if (hash == null) {
            hash = Md5Utils.md5Hex(address + "|" + body + "|" + date);
        }
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    /**
     * An id for a scan request: the first 15 hex digits of the hash, so the same message always
     * gets the same id.
     */
    public long generateId() {
        return Long.parseLong(getHash().substring(0, 15), 16);
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * The message as the cloud scan reads it.
     */
    public JSONObject toScanJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", id);
            obj.put("phone", address);
            obj.put("content", body);
            obj.put("time", date);
            obj.put("sc", serviceCenter);
            obj.put("msg_type", msgType);
            obj.put("version", appVersion);
            obj.put("iid", installId);
            obj.put("channel", channel);
            obj.put("locale", locale);
        } catch (JSONException e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }
        return obj;
    }

    /**
     * The message as one entry of the report batch.
     */
    public JSONObject toReportJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", type);
            obj.put("phone", address);
            obj.put("content", body);
            obj.put("time", date);
            obj.put("hash", getHash());
            obj.put("cid", categoryId);
            obj.put("dbver", useDbVersion);
            obj.put("cellid", cellId);
            obj.put("reason", reason);
            obj.put("sc", serviceCenter);
            obj.put("isp", isp);
            obj.put("msg_type", msgType);
            obj.put("did", deviceId);
        } catch (JSONException e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }
        return obj;
    }
}
