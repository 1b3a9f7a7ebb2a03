package com.syneria.autospark.features.autospark.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.RhinoException;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SparkScriptEngineTest {
    private static final SparkScriptEngine ENGINE = SparkScriptEngine.INSTANCE;

    @Test(timeout = 10_000)
    public void endlessLoopEndsInTimeout() {
        assertThrows(ScriptTimeoutException.class,
                () -> ENGINE.render("while (true) {}", Collections.emptyMap()));
    }

    @Test
    public void scriptThatSetsNoResultIsAnError() {
        IllegalStateException e = assertThrows(IllegalStateException.class,
                () -> ENGINE.render("var x = 1;", Collections.emptyMap()));
        assertTrue(e.getMessage().contains("是空的"));
    }

    @Test
    public void macroVariablesThrowOutsideMacroSection() {
        RhinoException e = assertThrows(RhinoException.class,
                () -> ENGINE.render("$spark_result$.push(ctx.macro.getvar('n'));", Collections.emptyMap()));
        assertTrue(e.getMessage().contains("只能在宏脚本里用"));
    }
}
