/*
 * Empty type whose only shown use is to select the public PhoneLabelComparator constructor.
 */
package ellanix;

public class ComparatorMarker {

}
