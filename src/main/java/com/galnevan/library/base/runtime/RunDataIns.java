/*
 * Holds one process-wide RunTimeDataResource, created when the INS constant initialises and
 * reached through getIns.
 */
package com.galnevan.library.base.runtime;

public enum RunDataIns {
    /**
     * 唯一实例
     */
    INS;
    private RunTimeDataResource dataResource;

    RunDataIns() {
        dataResource = new RunTimeDataResource();
    }

    public RunTimeDataResource getIns() {
        return dataResource;
    }
}
