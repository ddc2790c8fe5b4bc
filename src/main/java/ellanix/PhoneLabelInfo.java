/*
 * Holds label data for one phone number. Each constructor fills a different subset of fields and
 * leaves the rest at null, false or zero; only label, count and enabled have setters.
 */
package ellanix;

public class PhoneLabelInfo {
    private String name;
    private String label;
    private String location;
    private boolean flagged;
    private int count;
    private int rank;
    private boolean enabled;

    public PhoneLabelInfo(String number, boolean enabled) {
        // Every constructor stores the phone number in name.
        this.name = number;
        this.enabled = enabled;
    }

    public PhoneLabelInfo(String number, String label) {
        this.name = number;
        this.label = label;
    }

    /**
     * Despite the parameter names, label goes into flagged and type goes into count.
     */
    public PhoneLabelInfo(String number, String location, boolean label, int type) {
        this.name = number;
        this.location = location;
        this.flagged = label;
        this.count = type;
    }

    public PhoneLabelInfo(String number, String location, boolean flagged, int count, int rank) {
        this.name = number;
        this.location = location;
        this.flagged = flagged;
        this.count = count;
        this.rank = rank;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
