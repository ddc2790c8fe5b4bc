/*
 * Call-log fields that subclasses fill in; only the id and call type have getters.
 */
package ellanix;

public abstract class BaseCallLog {
    protected long id;
    protected String number;
    protected long date;
    protected int callType;

    public long getId() {
        return id;
    }

    public int getCallType() {
        return callType;
    }

}
