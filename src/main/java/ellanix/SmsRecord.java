/*
 * Mutable holder for one SMS: owner manager, sender number, text, timestamp, plus body, label and
 * status that callers set afterwards.
 */
package ellanix;

final class SmsRecord {
    final AntiSpamSmsManagerImpl owner;
    public String label;
    String number;
    String content;
    private long timestamp;
    private String body;
    int status;

    SmsRecord(AntiSpamSmsManagerImpl antiSpamSmsMgr, String sender, String text, long tme) {
        owner = antiSpamSmsMgr;
        number = sender;
        content = text;
        timestamp = tme;
    }

    public void setBody(String c) {
        body = c;
    }

    public String getBody() {
        return body;
    }
}
