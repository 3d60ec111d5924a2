/*
 * Returns a new InstallTask on every call; no instance is cached.
 */
package com.qisi.plugin.manager;

import app.install.InstallTask;

public final class InstallTaskFactory {
    private InstallTaskFactory() {
    }

    public static InstallTask create() {
        return new InstallTask();
    }
}
