/*
 * Adapts a BgAccInterfaceActivity to the ActivityFinisher interface, so that dismiss() finishes
 * the wrapped activity.
 */
package ellanix;

import com.daldato.optimizer.module.accelerate.util.BgAccInterfaceActivity;

public class BgAccActivityFinisher implements ActivityFinisher {
    final BgAccInterfaceActivity activity;

    public BgAccActivityFinisher(BgAccInterfaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void dismiss() {
        this.activity.finish();
    }
}
