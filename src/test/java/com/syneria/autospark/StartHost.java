package com.syneria.autospark;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.syneria.autospark.features.autospark.provider.ConfigProvider;

import host.HostChats;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.github.libxposed.api.XposedModuleInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ConfigIo;
import unnamed.ConfigUris;
import unnamed.ConversationTemplate;
import unnamed.PromptTemplates;
import unnamed.SparkConfig;

/**
 * The module's start (README): the host's part and no more. It loads the module's entry into the
 * stand-in host app (stubs/) under Robolectric, with the app's ConfigProvider registered, starts
 * an activity and prints what the host sent. Its name keeps it out of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartHost {
    @Test
    public void start() throws Exception {
        Robolectric.setupContentProvider(ConfigProvider.class, "config.sparkflame.example");
        // What the settings app holds: auto-send on, and a conversation template made from the
        // built-in "streak" template for the first chat.
        String streak = PromptTemplates.findTemplate("streak").body;
        SparkConfig saved = new SparkConfig(true, null, List.of(), List.of(new ConversationTemplate("0:1:1111:2222",
                "builtin:streak", streak, null, false, 0L, 0L, List.of())), Map.of(), List.of(), Set.of(), Set.of(),
                List.of(), List.of(), List.of(), "", 0L, 0L, true);
        Bundle json = new Bundle();
        json.putString("json", ConfigIo.serialize(saved));
        RuntimeEnvironment.getApplication().getContentResolver().call(ConfigUris.CONFIG_URI, "write", null, json);

        // The host app: its chat list, then the framework loading the module into it.
        HostChats.chats.add(new HostChats.Chat("0:1:1111:2222", "小明", "明哥", "", "2222", false, 37, 1, "今日待续", true, true, false));
        HostChats.chats.add(new HostChats.Chat("0:1:1111:3333", "小红", "", "", "3333", false, 5, 0, "", true, false, false));
        new HookEntry().onPackageLoaded(new XposedModuleInterface.PackageLoadedParam() {
            public String getPackageName() { return HookEntry.HOST_PACKAGE; }
            public boolean isFirstPackage() { return true; }
        });
        shadowOf(Looper.getMainLooper()).idle();

        Robolectric.buildActivity(Activity.class).setup();
        for (int i = 0; i < 500 && readNote().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
        for (HostChats.Message m : HostChats.sent) System.out.println("Sent to " + m.chatId + ": " + m.text);
        System.out.println("Note: " + readNote());
    }

    private static String readNote() {
        Bundle b = RuntimeEnvironment.getApplication().getContentResolver().call(ConfigUris.CONFIG_URI, "read", null, null);
        return ConfigIo.parse(b.getString("json")).hostNote;
    }
}
