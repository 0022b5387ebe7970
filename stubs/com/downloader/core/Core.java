// Stand-in for PRDownloader's Core (com.downloader.core.Core): not served by any registry.
// getInstance() the one instance; getExecutorSupplier() the threads downloads and their callbacks run on.
package com.downloader.core;

public class Core {

    private static Core instance;

    private final DefaultExecutorSupplier executorSupplier = new DefaultExecutorSupplier();

    public static synchronized Core getInstance() {
        if (instance == null)
            instance = new Core();
        return instance;
    }

    public DefaultExecutorSupplier getExecutorSupplier() {
        return executorSupplier;
    }
}
