/*
 * Reports whether a root check ended with root access granted.
 */
package ellanix;

public interface ResultCallback {

    void onResult(boolean success);
}
