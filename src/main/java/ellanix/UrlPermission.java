/*
 * Pairs a compiled URL pattern with the actions it allows; PermissionManager scans these in order.
 */
package ellanix;

import java.util.regex.Pattern;

class UrlPermission {
    public Pattern pattern;
    public ActionPermissions permissions;

    public UrlPermission(Pattern pattern, ActionPermissions permissions) {
        this.pattern = pattern;
        this.permissions = permissions;
    }
}
