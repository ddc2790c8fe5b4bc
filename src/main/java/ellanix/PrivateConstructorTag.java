/*
 * Empty type whose instance is the argument PinnedHeader's public constructor takes.
 */
package ellanix;

public class PrivateConstructorTag {

}
