/*
 * Declares a pair of string conversions on phone numbers: convert and revert.
 */
package ellanix;

public interface NumberTransformer {

    String convert(String number);

    String revert(String number);

}
