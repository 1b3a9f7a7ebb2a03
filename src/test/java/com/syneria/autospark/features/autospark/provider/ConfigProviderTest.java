package com.syneria.autospark.features.autospark.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ConfigIo;
import unnamed.ConfigUris;
import unnamed.ConversationEntry;
import unnamed.ConversationTemplate;
import unnamed.SparkConfig;

@RunWith(RobolectricTestRunner.class)
public class ConfigProviderTest {
    private static Bundle call(String method, String arg, String key, Object value) {
        Bundle extras = null;
        if (key != null) {
            extras = new Bundle();
            if (value instanceof Long) extras.putLong(key, (Long) value); else extras.putString(key, (String) value);
        }
        return RuntimeEnvironment.getApplication().getContentResolver().call(ConfigUris.CONFIG_URI, method, arg, extras);
    }

    private static SparkConfig read() {
        Bundle b = call("read", null, null, null);
        assertTrue(b.getBoolean("ok"));
        return ConfigIo.parse(b.getString("json"));
    }

    private static SparkConfig config(boolean enabled, ConversationTemplate... conversations) {
        return SparkConfig.copy(new SparkConfig(), enabled, null, null, Arrays.asList(conversations), null, null, null, null,
                null, null, null, null, 0L, 0L, false, 32759 - 1);
    }

    @Test
    public void writeStoresTheConfigThatReadReturns() {
        SparkConfig cfg = config(true);
        assertTrue(call("write", null, "json", ConfigIo.serialize(cfg)).getBoolean("ok"));
        assertEquals(cfg, read());
        assertFalse(call("write", null, null, null).getBoolean("ok"));
        assertFalse(call("unknown", null, null, null).getBoolean("ok"));
    }

    @Test
    public void hostCallsReplaceOnlyTheirOwnFields() {
        call("write", null, "json", ConfigIo.serialize(config(true)));
        assertTrue(call("touchHost", null, "time", 5L).getBoolean("ok"));
        assertTrue(call("note", "成功 1", "time", 7L).getBoolean("ok"));
        assertTrue(call("putSnapshots", null, "json", "[{\"id\":\"0:1:a:b\",\"name\":\"小明\",\"remark\":\"明哥\",\"days\":3}]")
                .getBoolean("ok"));
        SparkConfig cfg = read();
        assertEquals(5L, cfg.hostAliveAt);
        assertEquals("成功 1", cfg.hostNote);
        assertEquals(7L, cfg.hostNoteAt);
        assertEquals(1, cfg.snapshots.size());
        ConversationEntry snapshot = cfg.snapshots.get(0);
        assertEquals("明哥", snapshot.title());
        assertEquals(3, snapshot.days);
        assertTrue(cfg.enabled);
        assertFalse(call("putSnapshots", null, null, null).getBoolean("ok"));
        assertFalse(call("note", null, "time", 8L).getBoolean("ok"));
    }

    @Test
    public void markSentRecordsTheDayOfTheConversation() {
        assertTrue(call("markSent", "0:1:a:b", "day", "2024-12-15").getBoolean("ok"));
        assertEquals("2024-12-15", read().sentDays.get("0:1:a:b"));
        assertFalse(call("markSent", "0:1:a:b", null, null).getBoolean("ok"));
    }

    @Test
    public void pruneDropsStaleConversationTemplates() {
        ConversationTemplate stale = new ConversationTemplate("0:1:x:y", null, "", "h", false, 0L, 0L, Collections.emptyList());
        call("write", null, "json", ConfigIo.serialize(config(false, stale)));
        assertTrue(call("prune", null, "time", 100L).getBoolean("ok"));
        assertTrue(read().conversations.isEmpty());
    }
}
