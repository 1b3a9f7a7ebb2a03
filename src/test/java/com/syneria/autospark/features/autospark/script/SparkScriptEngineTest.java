package com.syneria.autospark.features.autospark.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.RhinoException;
import org.robolectric.RobolectricTestRunner;

import unnamed.MacroScript;
import unnamed.SandboxVariable;
import unnamed.SparkConfig;
import unnamed.TemplateVar;
import unnamed.UserFunction;

@RunWith(RobolectricTestRunner.class)
public class SparkScriptEngineTest {
    private static final SparkScriptEngine ENGINE = SparkScriptEngine.INSTANCE;
    private static final Map<String, Object> VARS = Map.of("name", "小明");
    private static final SparkConfig CFG = new SparkConfig(true, null, List.of(), List.of(), Map.of(), List.of(),
            Set.of(), Set.of(),
            List.of(new MacroScript("m1", "计数", "var n = (ctx.macro.getvar('n') || 0) + 1; ctx.macro.setvar('n', n);"
                    + " ctx.system.mountMacro('m1'); ctx.system.unmountAll(); $spark_result$.push('第' + n + '次');", Set.of("c1"), Set.of(), 0L)),
            List.of(new UserFunction("f1", "greet", "who", "return '你好，' + who;", "", 0L)),
            List.of(new SandboxVariable("macro:m1", "n", "2")), "", 0L, 0L, true);
    private static final String SOURCE = TemplateVarPrelude.INSTANCE.of(List.of(new TemplateVar("who", "ctx.io.name + '同学'")))
            + CFG.buildScriptSource("$spark_result$ = ctx.functions.greet(ctx.template.vars.who);", CFG.macros);

    @Test
    public void templateWithFunctionAndMacroRenders() {
        assertEquals("你好，小明同学\n第3次", ENGINE.render(SOURCE, VARS, PreviewData.INSTANCE.env(CFG, "c1")));
    }

    @Test
    public void macroSetvarComesBackAsSandboxWrite() {
        SparkScriptEngine.SandboxEnv p = PreviewData.INSTANCE.env(CFG, "c1");
        SparkScriptEngine.Rendered r = ENGINE.renderFull(SOURCE, VARS, new SparkScriptEngine.SandboxEnv(p.getData(),
                p.getConversations(), p.getMountTargets(), p.getTemplateInfo(), p.getMacroNames(), p.getInfo(), false), "", "");
        assertEquals(List.of(new SandboxVariable("macro:m1", "n", "3")), r.getSandboxWrites());
        assertEquals(List.of(new SparkScriptEngine.MacroOp("mount", "m1", "", true),
                new SparkScriptEngine.MacroOp("unmountAll", "", "", true)), r.getMacroOps());
    }

    @Test
    public void previewWritesNothing() {
        SparkScriptEngine.Rendered r = ENGINE.renderFull(SOURCE, VARS, PreviewData.INSTANCE.env(CFG, "c1"), "", "");
        assertTrue(r.getSandboxWrites().isEmpty() && r.getMacroOps().isEmpty());
    }

    @Test
    public void formatDateWithoutPatternGivesTheDay() {
        assertEquals("2024-03-05", ENGINE.render("$spark_result$.push(ctx.builtin.formatDate(new Date(2024, 2, 5).getTime()));",
                Collections.emptyMap()));
    }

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
