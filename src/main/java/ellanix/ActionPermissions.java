/*
 * Holds one allow flag per action code, indexed by the code's ordinal and all cleared at
 * construction; parse builds a set from a rule token and isAllowed answers lookups against it.
 */
package ellanix;

import com.daldato.dxcordova.Action;

public class ActionPermissions {
    /**
     * Sized by Action.codeCount, so every Action.Code ordinal must be below that count or allow
     * and isAllowed throw.
     */
    private boolean[] enabled = new boolean[Action.codeCount];

    public ActionPermissions() {
        reset();
    }

    public void allow(Action.Code code) {
        enabled[code.ordinal()] = true;
    }

    public void setAll(boolean state) {
        for (int i = 0; i < enabled.length; i++) {
            enabled[i] = state;
        }
    }

    public void reset() {
        setAll(false);
    }

    public boolean isAllowed(Action.Code code) {
        return enabled[code.ordinal()];
    }

    public static ActionPermissions parse(String token) {
        ActionPermissions ap = new ActionPermissions();
        if ("all".equals(token)) {
            ap.setAll(true);
        } else {
            // A token such as "x;y" splits into "x" and "y", each resolved by Action.parseCode and
            // enabled; the token must not be null.
            for (String s : token.split("[\\.:;,&]")) {
                ap.allow(Action.parseCode(s));
            }
        }
        return ap;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < enabled.length; i++) {
            // Flags print in ordinal order, each followed by a space, e.g. "true false ".
            sb.append(enabled[i] + " ");
        }
        return sb.toString();
    }
}
