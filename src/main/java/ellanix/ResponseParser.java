package ellanix;

import org.json.JSONObject;

/**
 * Reads the envelope of the server's answers: {"responseHeader":{"status":200,...},"response":{...}}.
 */
public class ResponseParser {

    /**
     * True when the answer's responseHeader carries status 200.
     */
    public static boolean isResponseValid(JSONObject json) {
        JSONObject header = json.optJSONObject("responseHeader");
        return header != null && header.optInt("status") == 200;
    }
}
