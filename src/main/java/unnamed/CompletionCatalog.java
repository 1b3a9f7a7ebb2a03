/*
 * Builds a map from an object name to the completion items offered after that name and a dot. The
 * map is built once, on first access to lazyMap. Engine docs for macro and system pass through
 * docs, and fixed rows for template and the JavaScript builtins pass through members. Both produce
 * ScriptItem objects from a label, a description and an insert text.
 */
package unnamed;

import com.syneria.autospark.features.autospark.script.SparkScriptEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.LazyKt;

/**
 * Member lists for "X." completion where X is not one of the keys ScriptCompletionProvider
 * handles itself: the ctx.macro, ctx.system and ctx.template objects, and the JavaScript builtins.
 */
public final class CompletionCatalog {
    /**
     * Kotlin's lazy with no mode argument synchronizes initialization, so build runs once even if
     * several threads ask first.
     */
    public static final kotlin.Lazy lazyMap = LazyKt.lazy(CompletionCatalog::build);

    public static Map build() {
        HashMap map = new HashMap();
        map.put("macro", docs(SparkScriptEngine.INSTANCE.getSANDBOX_FUNCTIONS(), false));
        // System docs are forced to be functions, so a system doc whose isFunction is false still
        // inserts name().
        map.put("system", docs(SparkScriptEngine.INSTANCE.getSYSTEM_FUNCTIONS(), true));
        map.put("template", members(new String[][]{{"template", "当前模板 {id, name}"}, {"parent", "父模板 {id, name, childs}"}, {"vars", "模板变量：名字 → 求值结果"}}));
        // Builtin rows have empty descriptions. The "()" in a row marks a call: "abs()" gets the
        // label abs and inserts abs(), while "PI" is the same in both.
        map.put("Math", members(new String[][]{{"abs()", ""}, {"ceil()", ""}, {"floor()", ""}, {"max()", ""}, {"min()", ""}, {"pow()", ""}, {"random()", ""}, {"round()", ""}, {"sqrt()", ""}, {"PI", ""}}));
        map.put("JSON", members(new String[][]{{"parse()", ""}, {"stringify()", ""}}));
        map.put("Date", members(new String[][]{{"now()", ""}, {"parse()", ""}}));
        map.put("String", members(new String[][]{{"fromCharCode()", ""}}));
        map.put("Array", members(new String[][]{{"isArray()", ""}, {"from()", ""}, {"of()", ""}}));
        map.put("Object", members(new String[][]{{"keys()", ""}, {"values()", ""}, {"entries()", ""}, {"assign()", ""}}));
        map.put("Number", members(new String[][]{{"isInteger()", ""}, {"isNaN()", ""}, {"parseFloat()", ""}, {"parseInt()", ""}}));
        return map;
    }

    /**
     * Functions insert name plus "()" and properties their name, like ctx.builtin items. A doc
     * with isFunction false is a property unless all are functions (as in ctx.system).
     */
    public static List docs(List docs, boolean allFunctions) {
        ArrayList items = new ArrayList(docs.size());
        for (Object obj : docs) {
            SparkScriptEngine.Doc doc = (SparkScriptEngine.Doc) obj;
            boolean function = allFunctions || doc.isFunction();
            // A function doc f with params "a, b" is labeled f(a, b) but inserts only f(), so the
            // user types the arguments.
            String label = function ? doc.getName() + "(" + doc.getParams() + ")" : doc.getName();
            items.add(new ScriptItem(label, doc.getDesc(), function ? doc.getName() + "()" : doc.getName()));
        }
        return items;
    }

    /**
     * Each row is {insert text, description}; the label is the name without "()".
     */
    public static List members(String[][] rows) {
        ArrayList items = new ArrayList(rows.length);
        for (String[] row : rows) {
            // replace strips every "()" in the text, not only a trailing one.
            items.add(new ScriptItem(row[0].replace("()", ""), row[1], row[0]));
        }
        return items;
    }
}
