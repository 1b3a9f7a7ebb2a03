/*
 * Produces completion candidates for a script editor at a cursor position. complete takes the
 * identifier prefix left of the cursor; when a dot precedes it, the name before the dot picks a
 * member list: engine docs, user functions, six ctx namespaces or a shared catalog. Otherwise it
 * scans the script up to the cursor for declared names and parameters, then adds ctx,
 * $spark_result$, keywords and builtin objects. Entries matching the prefix are added to the
 * CompletionResult under its lock, and a FlushTask is posted once a batch fills.
 */
package unnamed;

import android.os.Bundle;

import com.syneria.autospark.features.autospark.script.SparkScriptEngine;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Simple completion provider that recommends:
 * 1. Static builtin objects/variables/API
 * 2. Variables defined in current script (var, let, const, function parameters)
 */
public final class ScriptCompletionProvider extends BaseCompletionProvider {
    /**
     * Language keywords offered in general completion, each with the same keyword description.
     */
    public static final Set keywords = SetOps.setOf(new String[]{"var", "let", "const", "function", "return", "if", "else", "for", "while", "do", "break", "continue", "true", "false", "null", "undefined", "new", "typeof", "in", "of"});
    /**
     * JavaScript global objects and functions offered in general completion.
     */
    public static final Set builtinObjects = SetOps.setOf(new String[]{"Math", "JSON", "Date", "String", "Number", "Array", "Object", "parseInt", "parseFloat", "isNaN"});
    /**
     * Names of the engine's builtin function docs, collected once in the static block.
     */
    public static final Set functionNames;
    /**
     * Names of the engine's variable docs of every scope, collected once in the static block.
     */
    public static final Set variableNames;
    /**
     * Each pattern captures a declared name in group 1.
     */
    public static final List declarationPatterns;
    /**
     * Group 1 holds the text of a parameter list; in the arrow form, group 2 holds a single
     * parameter written without parentheses.
     */
    public static final List parameterPatterns;
    /**
     * Matched against whole parameter names to keep only plain identifiers.
     */
    public static final PatternWrapper identifierPattern;
    /**
     * Offered when the name before the dot is functions.
     */
    public final List userFunctions;
    public final ViewExtras state = new ViewExtras(6);

    static {
        // These name sets are taken from the engine once, at class load, and are not refreshed
        // afterwards.
        Iterable functions = SparkScriptEngine.INSTANCE.getBUILTIN_FUNCTIONS();
        ArrayList functionItems = new ArrayList(ArrayUtils.collectionSizeOrDefault(functions));
        for (Object obj : functions) {
            functionItems.add(((SparkScriptEngine.Doc)obj).getName());
        }
        functionNames = CollectionOps.toSet(functionItems);
        Iterable variables = SparkScriptEngine.INSTANCE.getVARIABLES();
        ArrayList variableItems = new ArrayList(ArrayUtils.collectionSizeOrDefault(variables));
        for (Object obj : variables) {
            variableItems.add(((SparkScriptEngine.Doc)obj).getName());
        }
        variableNames = CollectionOps.toSet(variableItems);
        // For example, "let count = 1" yields count, and "function build(" yields build.
        declarationPatterns = CollectionsUtil.listOf(new PatternWrapper[]{new PatternWrapper("\\b(?:var|let|const)\\s+([A-Za-z_$][\\w$]*)"), new PatternWrapper("\\bfunction\\s+([A-Za-z_$][\\w$]*)")});
        // "function f(a, b)" gives group 1 "a, b"; "(x, y) =>" gives group 1 "x, y"; "item =>"
        // gives group 2 "item".
        parameterPatterns = CollectionsUtil.listOf(new PatternWrapper[]{new PatternWrapper("\\bfunction(?:\\s+[A-Za-z_$][\\w$]*)?\\s*\\(([^)]*)\\)"), new PatternWrapper("(?:\\(([^)]*)\\)|([A-Za-z_$][\\w$]*))\\s*=>")});
        identifierPattern = new PatternWrapper("[A-Za-z_$][\\w$]*");
    }

    /**
     * The list is kept as given, so functions added to it later appear in later completions.
     */
    public ScriptCompletionProvider(List userFunctions) {
        super();
        this.userFunctions = userFunctions;
    }

    @Override
    public final VariableSource getState() {
        return state;
    }

    @Override
    public final int getMode() {
        return 2;
    }

    @Override
    public final void complete(CharSequenceView view, CursorPosition position, CompletionResult result, Bundle extra) {
        view.getClass();
        position.getClass();
        result.getClass();
        extra.getClass();

        int line = position.line;
        // prepare is called before each read of view.source, here and again in the line loop
        // below.
        view.prepare();
        TextContent content = view.source;
        String lineText = content.getLine(line);

        // A column past the line end is clamped, so a stale position still yields a valid
        // substring.
        int cursor = Objects2.clamp(position.column, 0, lineText.length());
        int prefixStart = cursor;
        // Walks left over identifier characters; the prefix is the text from there to the cursor
        // and may be empty.
        while (prefixStart > 0 && Objects2.isIdentifierChar(lineText.charAt(prefixStart - 1))) {
            prefixStart--;
        }
        String prefix = lineText.substring(prefixStart, cursor);

        // The identifier before a '.' selects member completions
        String contextKey = null;
        if (prefixStart != 0) {
            // In "ctx.ma" with the cursor at 6, if letters are identifier characters and the dot
            // is not, prefixStart is 4, the prefix is "ma", and the dot at 3 makes the key "ctx".
            int possibleDotIndex = prefixStart - 1;
            if (lineText.charAt(possibleDotIndex) == '.') {
                int keyStart = possibleDotIndex;
                while (keyStart > 0 && Objects2.isIdentifierChar(lineText.charAt(keyStart - 1))) {
                    keyStart--;
                }
                String key = lineText.substring(keyStart, possibleDotIndex);
                // A dot with no identifier before it, as in ".ma", gives no key and falls through
                // to general completion.
                contextKey = key.length() == 0 ? null : key;
            }
        }

        List entries;
        if (contextKey != null) {
            // Four keys are built here on every call; any other key is looked up in
            // CompletionCatalog, and an absent key yields EmptyItemList.
            switch (contextKey) {
                case "builtin": {
                    Iterable functions = SparkScriptEngine.INSTANCE.getBUILTIN_FUNCTIONS();
                    ArrayList functionItems = new ArrayList(ArrayUtils.collectionSizeOrDefault(functions));
                    for (Object obj : functions) {
                        SparkScriptEngine.Doc doc = (SparkScriptEngine.Doc)obj;
                        // Labels add the parameter list only for docs marked as functions, while
                        // insertText is the name plus "()" for every entry in this list.
                        String label = doc.isFunction() ? doc.getName() + "(" + doc.getParams() + ")" : doc.getName();
                        String description = doc.getDesc();
                        String insertText = doc.getName() + "()";
                        functionItems.add(new ScriptItem(label, description, insertText));
                    }
                    Iterable variables = SparkScriptEngine.INSTANCE.getVARIABLES();
                    ArrayList builtinVariables = new ArrayList();
                    for (Object obj : variables) {
                        // Only variables whose scope is "builtin" join this list; those with scope
                        // "io" appear under the io key instead.
                        if (Objects2.equal(((SparkScriptEngine.Doc)obj).getScope(), "builtin")) {
                            builtinVariables.add(obj);
                        }
                    }
                    ArrayList variableItems = new ArrayList(ArrayUtils.collectionSizeOrDefault(builtinVariables));
                    for (Object obj : builtinVariables) {
                        SparkScriptEngine.Doc doc = (SparkScriptEngine.Doc)obj;
                        variableItems.add(new ScriptItem(doc.getName(), doc.getDesc(), doc.getName()));
                    }
                    // Functions come first, then builtin variables.
                    entries = CollectionOps.plus(functionItems, variableItems);
                    break;
                }
                case "ctx": {
                    // Each insertText ends with a dot, so the next request sees the namespace as
                    // its key: builtin, io and functions are handled in this switch, and the rest
                    // go through the catalog.
                    entries = CollectionsUtil.listOf(new ScriptItem[]{new ScriptItem("builtin", "内置能力：日期时间 + 内置函数", "ctx.builtin."), new ScriptItem("io", "宿主数据：从抖音取到的会话信息", "ctx.io."), new ScriptItem("macro", "宏自己的变量与挂载查询", "ctx.macro."), new ScriptItem("system", "系统接口：会话列表与宏挂载", "ctx.system."), new ScriptItem("template", "模板变量（在「变量」卡里定义）", "ctx.template."), new ScriptItem("functions", "自定义函数（在「宏/函数」页定义）", "ctx.functions.")});
                    break;
                }
                case "io": {
                    Iterable variables = SparkScriptEngine.INSTANCE.getVARIABLES();
                    ArrayList ioVariables = new ArrayList();
                    for (Object obj : variables) {
                        if (Objects2.equal(((SparkScriptEngine.Doc)obj).getScope(), "io")) {
                            ioVariables.add(obj);
                        }
                    }
                    ArrayList variableItems = new ArrayList(ArrayUtils.collectionSizeOrDefault(ioVariables));
                    for (Object obj : ioVariables) {
                        SparkScriptEngine.Doc doc = (SparkScriptEngine.Doc)obj;
                        variableItems.add(new ScriptItem(doc.getName(), doc.getDesc(), doc.getName()));
                    }
                    entries = variableItems;
                    break;
                }
                case "functions": {
                    ArrayList functionEntries = new ArrayList();
                    for (Object value : userFunctions) {
                        UserFunction fn = (UserFunction)value;
                        // Functions with a null or empty name are skipped.
                        if (!StringUtils.isNullOrEmpty(fn.name)) {
                            functionEntries.add(value);
                        }
                    }
                    ArrayList userItems = new ArrayList(ArrayUtils.collectionSizeOrDefault(functionEntries));
                    for (Object value : functionEntries) {
                        UserFunction fn = (UserFunction)value;
                        // The label lists the parsed parameters joined by ", ", such as sum(a, b);
                        // insertText is only the name with empty parentheses.
                        String label = fn.name + "(" + CollectionOps.joinToString(fn.parseParams(), ", ", null, 62) + ")";
                        String description = fn.description;
                        if (StringUtils.isNullOrEmpty(description)) {
                            // An empty or missing description falls back to a fixed placeholder
                            // description.
                            description = "自定义函数";
                        }
                        String insertText = fn.name + "()";
                        userItems.add(new ScriptItem(label, description, insertText));
                    }
                    entries = userItems;
                    break;
                }
                default:
                    entries = (List)((Map)CompletionCatalog.lazyMap.getValue()).get(contextKey);
                    if (entries == null) {
                        entries = EmptyItemList.INSTANCE;
                    }
            }
        } else {
            // Script text up to the cursor line, scanned for declared names
            StringBuilder contentBuilder = new StringBuilder();
            int totalLines = position.line;
            if (totalLines >= 0) {
                int currentLine = 0;
                while (true) {
                    view.prepare();
                    String scriptLine = content.getLine(currentLine);
                    if (currentLine == position.line) {
                        // The cursor line is cut at the clamped cursor column.
                        scriptLine = StringUtils.take(cursor, scriptLine);
                    }
                    contentBuilder.append(scriptLine);
                    contentBuilder.append('\n');
                    // The exit check comes after the append, so the cursor line itself is
                    // included.
                    if (currentLine == totalLines) break;
                    currentLine++;
                }
            }

            String scriptText = contentBuilder.toString();
            // LinkedHashSet drops repeated names and keeps first-seen order: var, let and const
            // names, then function names, then parameters.
            LinkedHashSet variableNames = new LinkedHashSet();

            for (Object pattern : declarationPatterns) {
                // matchSequence yields RegexMatchCursor objects, which SequenceIterator steps
                // through.
                ViewExtras matches = PatternWrapper.matchSequence((PatternWrapper)pattern, scriptText);
                SequenceIterator iterator = new SequenceIterator(matches);
                while (iterator.hasNext()) {
                    RegexMatchCursor match = (RegexMatchCursor)iterator.next();
                    variableNames.add(match.getGroups().get(1));
                }
            }

            for (Object pattern : parameterPatterns) {
                ViewExtras matches = PatternWrapper.matchSequence((PatternWrapper)pattern, scriptText);
                SequenceIterator iterator = new SequenceIterator(matches);
                while (iterator.hasNext()) {
                    RegexMatchCursor match = (RegexMatchCursor)iterator.next();
                    CharSequence group = (CharSequence)match.getGroups().get(1);
                    String paramsText;
                    // An empty group 1, as with "() =>", makes the code read group 2 instead.
                    if (group.length() == 0) {
                        paramsText = (String)match.getGroups().get(2);
                    } else {
                        paramsText = (String)group;
                    }
                    // "a, b = 2, ...rest" splits into "a", " b = 2" and " ...rest"; cutting at '='
                    // and trimming gives "a", "b" and "...rest".
                    Iterable paramParts = StringUtils.split(paramsText, new char[]{','});
                    ArrayList trimmedParts = new ArrayList(ArrayUtils.collectionSizeOrDefault(paramParts));
                    for (Object part : paramParts) {
                        String paramName = (String)part;
                        int defaultIndex = StringUtils.indexOfChar(paramName, '=', 0, 6);
                        if (defaultIndex != -1) {
                            paramName = paramName.substring(0, defaultIndex);
                        }
                        trimmedParts.add(StringUtils.trim(paramName).toString());
                    }
                    ArrayList identifierParams = new ArrayList();
                    for (Object trimmed : trimmedParts) {
                        String identifier = (String)trimmed;
                        // Only full identifier matches survive, so "...rest" or a destructured
                        // "{x}" is dropped, leaving a and b.
                        if (identifierPattern.pattern.matcher(identifier).matches()) {
                            identifierParams.add(trimmed);
                        }
                    }
                    // Parameters join the same set, so a parameter named like an earlier
                    // declaration is not listed twice.
                    CollectionUtils.addAllTo(identifierParams, variableNames);
                }
            }

            List variableItems = new ArrayList(ArrayUtils.collectionSizeOrDefault(variableNames));
            for (Object name : variableNames) {
                // Each script name gets the same fixed description, and its insertText equals its
                // label.
                variableItems.add(new ScriptItem((String)name, "脚本里声明的变量", (String)name));
            }

            // ctx and the special result variable are fixed entries placed ahead of the keywords.
            List specialEntries = CollectionsUtil.listOf(new ScriptItem[]{new ScriptItem("ctx", "脚本上下文：变量和内置函数都在里面", "ctx"), new ScriptItem("$spark_result$", "把要发送的文案赋给它", "$spark_result$")});
            ArrayList keywordEntries = new ArrayList(ArrayUtils.collectionSizeOrDefault(keywords));
            for (Object value : keywords) {
                String item = (String)value;
                keywordEntries.add(new ScriptItem(item, "关键字", item));
            }
            List allSpecials = CollectionOps.plus(specialEntries, keywordEntries);
            ArrayList objectEntries = new ArrayList(ArrayUtils.collectionSizeOrDefault(builtinObjects));
            for (Object name : builtinObjects) {
                String value = (String)name;
                objectEntries.add(new ScriptItem(value, "JavaScript 内置对象", value));
            }
            // The final order is script names, then ctx and $spark_result$, keywords and builtin
            // objects; duplicates across these groups are kept.
            entries = CollectionOps.plus(variableItems, CollectionOps.plus(allSpecials, objectEntries));
        }

        for (Object obj : entries) {
            ScriptItem item = (ScriptItem)obj;
            // An empty prefix lets every entry through; otherwise PrefixMatcher decides from the
            // label, not from insertText.
            if (prefix.length() <= 0 || PrefixMatcher.matchesPrefix(item.label, prefix)) {
                String title = item.label;
                String summary = item.description;
                int level = prefix.length();
                String hint = item.insertText;
                CompletionItem candidate = new CompletionItem();
                candidate.title = title;
                candidate.summary = summary;
                candidate.insertText = hint;
                // prefixLength records how many typed characters sit before the cursor for this
                // candidate.
                candidate.prefixLength = level;
                ArrayList caches = result.scheduled;
                ReentrantLock mutex = result.lock;
                // Thread.interrupted() also clears the interrupt flag. Once cancelled, the item is
                // skipped when interruptMode is above 1; otherwise completion aborts.
                if (Thread.interrupted() || result.cancelled) {
                    result.cancelled = true;
                    if (result.interruptMode > 1) {
                        continue;
                    }
                    throw new AbortException();
                }
                if (!result.cancelled) {
                    // The list add happens under result.lock, which the finally block releases
                    // even if the add throws.
                    mutex.lock();
                    try {
                        caches.add(candidate);
                    } finally {
                        mutex.unlock();
                    }
                    // Publish the collected items once a batch is full
                    if (caches.size() >= result.batchSize && !result.cancelled) {
                        result.handler.post(new FlushTask(result, false));
                    }
                }
            }
        }
    }
}
