package com.syneria.autospark.features.autospark.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The rules of the function editor's parse: one declaration, nothing around it. */
public class SparkFunctionSourceTest {
    private static final SparkFunctionSource SOURCE = SparkFunctionSource.INSTANCE;

    @Test
    public void oneDeclarationIsParsedAndRebuilt() {
        // Brackets inside strings and comments don't count; semicolons and comments may follow.
        SparkFunctionSource.Result r = SOURCE.parse("  async function f( a, b ){ return ')}' /* } */; } ; // end\n");
        assertEquals(new SparkFunctionSource.Parsed("f", "a, b", "function f(a, b) { return ')}' /* } */; }"), r.getParsed());
    }

    @Test
    public void eachMalformedShapeHasItsMessage() {
        String[][] cases = {
                {" \n", "内容为空，写一个 function 声明"},
                {"var f = 1;", "要以 function 名字(形参) { … } 开头"},
                {"function f(a { }", "形参括号没有闭合"},
                {"function f(a)", "缺少函数体 { … }"},
                {"function f(a): number { }", "形参括号后面直接跟 { 开始函数体"},
                {"function f() { if (x) { }", "函数体花括号没有闭合"},
                {"function f() { }\nf();", "只能包含一个函数，声明之后不要写别的代码"},
        };
        for (String[] c : cases) {
            SparkFunctionSource.Result r = SOURCE.parse(c[0]);
            assertNull(c[0], r.getParsed());
            assertEquals(c[0], c[1], r.getError());
        }
    }
}
