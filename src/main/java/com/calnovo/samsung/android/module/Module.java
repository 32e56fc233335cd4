package com.calnovo.samsung.android.module;

public interface Module {
    /**
     * Identifies the module type.
     * Used by ModuleRegistry
     * @return The Module type.
     */
    public Class getModuleClass();
}
