/*
 * One parsed license entry: the module name, its resolved ModuleId and whether it is enabled.
 */
package ellanix;

import com.daldato.optimizer.engine.impl.LibModuleConfigs.ModuleId;

public class ModuleConfig {
    ModuleId moduleId;
    String moduleName;
    public boolean enabled;
}
