/*
 * Public id and name shared by contact records built from cursor rows.
 */
package ellanix;

public abstract class BaseContact {
    public long id;
    public String name;
}
