/*
 * Holds animation resource ids as int constants. Two of them are blank finals set in the static
 * block, so javac does not inline them into callers.
 */
package ellanix;

/**
 * Anim resource ids.
 */
public final class AnimRes {

    public static final int dx_enter_anim;

    public static final int dx_exit_anim;

    public static final int dx_push_up_in = 0x7f040006;

    public static final int dx_slide_right_over = 0x7f040007;

    public static final int dx_titlebar_loading = 0x7f040008;

    static {
        dx_enter_anim = 0x7f040004;
        dx_exit_anim = 0x7f040005;
    }
}
