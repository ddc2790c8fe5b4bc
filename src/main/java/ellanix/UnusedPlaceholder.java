/*
 * Empty package-private class with only the default constructor.
 */
package ellanix;

class UnusedPlaceholder {
}
