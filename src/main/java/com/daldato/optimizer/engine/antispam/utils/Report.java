package com.daldato.optimizer.engine.antispam.utils;

import ellanix.SdkConfig;

public class Report {
    /**
     * Shared flag that decides whether caught exceptions in these utilities are printed.
     */
    static final boolean DEBUG = SdkConfig.debugMode;
}
