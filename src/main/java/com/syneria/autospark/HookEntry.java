package com.syneria.autospark;

import android.app.Application;

import io.github.libxposed.api.XposedModule;

import unnamed.ActivityTracker;
import unnamed.ParamUtils;
import unnamed.SparkAutoSender;

/**
 * 模块入口（META-INF/xposed/java_init.list）：宿主加载时登记框架接口，
 * 并在宿主 Application 建好后注册 ActivityTracker。
 */
public final class HookEntry extends XposedModule {
    public static final String HOST_PACKAGE = "com.ss.android.ugc.aweme";

    @Override
    public void onPackageLoaded(PackageLoadedParam param) {
        if (!HOST_PACKAGE.equals(param.getPackageName()) || !param.isFirstPackage()) return;
        ParamUtils.xposedInterface = this;
        // Runs after bindApplication, when the host's Application exists.
        SparkAutoSender.mainHandler.post(() -> {
            Application app = currentApplication();
            if (app == null) return;
            SparkAutoSender.appContext = app;
            app.registerActivityLifecycleCallbacks(new ActivityTracker(app));
        });
    }

    /** ActivityThread.currentApplication(), which the SDK hides. */
    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
