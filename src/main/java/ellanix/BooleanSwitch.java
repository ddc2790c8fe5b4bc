/*
 * Base flag type whose isEnabled reports false unless a subclass overrides it.
 */
package ellanix;

public abstract class BooleanSwitch {
    public boolean isEnabled() {
        return false;
    }
}
