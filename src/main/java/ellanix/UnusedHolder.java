/*
 * Declares an empty final class with no members or behaviour.
 */
package ellanix;

public final class UnusedHolder {
}
