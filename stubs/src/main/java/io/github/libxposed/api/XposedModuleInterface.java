/*
 * Stand-in for the libxposed API (io.github.libxposed:api), which the Maven registry does not
 * serve: the callback the framework makes when the host app's package is loaded.
 */
package io.github.libxposed.api;

public interface XposedModuleInterface {
    /**
     * This param offers only the package name and the first-package flag. The libxposed param also
     * gives the app's info and its class loaders.
     */
    interface PackageLoadedParam {
        String getPackageName();

        boolean isFirstPackage();
    }

    default void onPackageLoaded(PackageLoadedParam param) {
    }
}
