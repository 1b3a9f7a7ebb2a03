/*
 * Stand-in for the libxposed API (io.github.libxposed:api), which the Maven registry does not
 * serve: the base class of a module's entry, which the framework builds with no arguments.
 */
package io.github.libxposed.api;

public abstract class XposedModule extends XposedInterfaceWrapper implements XposedModuleInterface {
    public XposedModule() {
    }
}
