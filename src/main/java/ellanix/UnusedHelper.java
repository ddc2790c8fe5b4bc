/*
 * Empty final class with no fields or methods.
 */
package ellanix;

final class UnusedHelper {
}
