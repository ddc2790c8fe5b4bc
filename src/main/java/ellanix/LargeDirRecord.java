/*
 * One row of the large-directories table: a path, a name and a description.
 */
package ellanix;

public class LargeDirRecord {
    public String path;
    public String name;
    public String description;
}
