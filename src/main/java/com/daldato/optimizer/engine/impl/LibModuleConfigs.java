/*
 * Decides whether a library module is enabled and maps data-file or feature names to module ids.
 * While modulesEnabled is false every module counts as enabled. Once it is true, only modules that
 * have a config in moduleConfigs with its enabled flag set count. Both are public statics that
 * nothing here changes; the singleton instance only holds the application context.
 */
package com.daldato.optimizer.engine.impl;

import android.content.Context;

import ellanix.ModuleConfig;

import java.util.HashMap;

/**
 * Configuration of library modules.
 */
public class LibModuleConfigs {
    /**
     * The library modules that a data file or a feature belongs to.
     */
    public enum ModuleId {
        MODULE_ID_AD, MODULE_ID_ANTI_SPAM, MODULE_ID_TRASH, MODULE_ID_PROCESS_MGR, MODULE_ID_BOOT_MGR,
        MODULE_ID_INVALID
    }

    public static boolean modulesEnabled = false;

    /**
     * A raw map keyed by ModuleId; a lookup with any other key type returns null and reads as
     * disabled.
     */
    public static HashMap moduleConfigs = new HashMap<ModuleId, ModuleConfig>();

    private Context appContext;

    private static volatile LibModuleConfigs sInstance = null;

    private LibModuleConfigs(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Uses double-checked locking on a volatile field; the context of the first call wins and
     * later arguments are ignored.
     */
    public static LibModuleConfigs getInstance(Context context) {
        if (sInstance == null) {
            synchronized (LibModuleConfigs.class) {
                if (sInstance == null) {
                    sInstance = new LibModuleConfigs(context);
                }
            }
        }
        return sInstance;
    }

    public static boolean isModuleEnabled(ModuleId moduleId) {
        boolean enabled = true;
        if (modulesEnabled) {
            ModuleConfig mc = (ModuleConfig) moduleConfigs.get(moduleId);
            if (mc == null) {
                enabled = false;
            } else {
                enabled = mc.enabled;
            }
        }

        return enabled;
    }

    public boolean isModuleSupported(ModuleId moduleId) {
        return true;
    }

    /**
     * Unknown names, and null, fall through to MODULE_ID_INVALID; for example "largedirs" maps to
     * MODULE_ID_TRASH.
     */
    public static ModuleId getModuleId(String name) {
        if ("ad".equals(name)) {
            return ModuleId.MODULE_ID_AD;
        } else if ("antispam_keywords".equals(name) 
                || "antispam_phonelabel".equals(name) 
                || "classified_public_phone".equals(name) 
                || "antispam_phonelocation".equals(name)) {
            return ModuleId.MODULE_ID_ANTI_SPAM;
        } else if ("apptrash".equals(name) || "largedirs".equals(name)) {
            return ModuleId.MODULE_ID_TRASH;
        } else if ("process_whitelist".equals(name) || "system_whitelist".equals(name)) {
            return ModuleId.MODULE_ID_PROCESS_MGR;
        } else if ("boot_whitelist".equals(name)) {
            return ModuleId.MODULE_ID_BOOT_MGR;
        } else {
            return ModuleId.MODULE_ID_INVALID;
        }
    }
}
