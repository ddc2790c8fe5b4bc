/*
 * Receives the zero-based position of the tapped row.
 */
package ellanix;

public abstract interface OnItemSelectedListener
{
    public abstract void onItemSelected(int itemIndex);
}
