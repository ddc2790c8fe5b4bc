/*
 * Mantissa and binary exponent pair that toScaled returns for combineProbabilities.
 */
package ellanix;

class ScaledDouble {
	public int exponent = 0;
	public double mantissa = 0.0D;
}
