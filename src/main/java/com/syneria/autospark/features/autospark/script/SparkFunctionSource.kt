/*
 * Parses one JavaScript-style function declaration into its name, its parameter text and a rebuilt
 * source, and returns a specific message for each malformed case instead of guessing. parse trims
 * the input, anchors HEAD at the start, then uses matchPair twice: first for the parameter
 * parentheses and then for the body braces. matchPair skips over string literals and comments
 * through the skip helpers. hasCodeAfter then rejects anything but blanks, semicolons and comments
 * after the body. wrapLegacy goes the other way and assembles a declaration from separate pieces.
 */
package com.syneria.autospark.features.autospark.script

/**
 * 自定义函数的源码处理：整段 function 声明 ↔ {name, params, source}。
 *
 * 格式不对时不强行兜底，给出明确提示引导写正确格式。
 */
object SparkFunctionSource {

    /**
     * name is the identifier captured by HEAD, params is the trimmed text between the parentheses,
     * and source is the rebuilt declaration.
     */
    data class Parsed(val name: String, val params: String, val source: String)

    /** 解析结果：成功带 [parsed]，失败带 [error] 说明原因。 */
    data class Result(val parsed: Parsed?, val error: String? = null) {
        /**
         * ok is true exactly when parsed is set, so callers only read error when ok is false.
         */
        val ok: Boolean get() = parsed != null
    }

    // 函数声明头：允许前置 async
    private val HEAD = Regex("^(?:async\\s+)?function\\s+([A-Za-z_\$][\\w\$]*)\\s*\\(")

    /** 函数体之后除空白、分号、注释外还有内容时返回 true（说明用户在函数外又写了代码）。 */
    private fun hasCodeAfter(s: String, index: Int): Boolean {
        // Trailing blanks, semicolons and comments are allowed, so "} ; // end" gives false and "}
        // foo()" gives true.
        var i = index
        while (i < s.length) {
            val c = s[i]
            if (c.isWhitespace() || c == ';') {
                i++
            } else if (c == '/' && i + 1 < s.length && s[i + 1] == '/') {
                i = skipLineComment(s, i)
            } else if (c == '/' && i + 1 < s.length && s[i + 1] == '*') {
                i = skipBlockComment(s, i)
            } else {
                return true
            }
        }
        return false
    }

    /**
     * 给定开括号下标，找到与之配对的闭括号下标（null 表示不平衡或下标不对）。
     * 字符串、模板串、注释内的括号不参与配对。
     */
    private fun matchPair(s: String, index: Int, openChar: Char, closeChar: Char): Int? {
        // An index of -1 from a failed indexOf lands here as null, which parse turns into its
        // unclosed-bracket message.
        if (index < 0 || index >= s.length || s[index] != openChar) return null
        // The opening char itself raises depth to 1 on the first pass, so the match is where depth
        // falls back to 0; for "(a,(b))" from index 0 depth goes 1,2,1,0 and the result is 6.
        var depth = 0
        var i = index
        while (i < s.length) {
            val c = s[i]
            when {
                c == '"' || c == '\'' || c == '`' -> {
                    // Brackets inside a quoted or backtick literal (including anything inside a
                    // template) are not counted.
                    i = skipString(s, i)
                    continue
                }

                c == '/' && i + 1 < s.length && s[i + 1] == '/' -> {
                    i = skipLineComment(s, i)
                    continue
                }

                c == '/' && i + 1 < s.length && s[i + 1] == '*' -> {
                    i = skipBlockComment(s, i)
                    continue
                }

                else -> {
                    if (c == openChar) depth++
                    else if (c == closeChar) {
                        depth--
                        if (depth == 0) return i
                    }
                }
            }
            // Only plain chars advance here; the skip helpers already return the next index, which
            // is why those branches use continue.
            i++
        }
        // The input ended while depth was still above zero.
        return null
    }

    private fun skipBlockComment(s: String, index: Int): Int {
        val end = s.indexOf("*/", index + 2)
        return if (end < 0) s.length else end + 2
    }

    private fun skipLineComment(s: String, index: Int): Int {
        var i = index
        while (i < s.length && s[i] != '\n') i++
        return i
    }

    /** 从引号 [index] 起跳过一个字符串/模板串字面量，返回其后下标（未闭合返回末尾）。 */
    private fun skipString(s: String, index: Int): Int {
        val quote = s[index]
        var i = index + 1
        while (i < s.length) {
            val c = s[i]
            // A backslash also skips the char it escapes, so \" does not end the literal.
            if (c == '\\') i += 2
            else if (c == quote) return i + 1
            else i++
        }
        return s.length
    }

    /** 内容是否像函数声明。 */
    fun looksLikeDeclaration(s: String): Boolean = HEAD.find(s.trim()) != null

    fun parse(s: String): Result {
        val t = s.trim()
        if (t.isEmpty()) return Result(null, "内容为空，写一个 function 声明")
        // HEAD is anchored with ^, so any text before the declaration already fails at this point.
        val m = HEAD.find(t) ?: return Result(null, "要以 function 名字(形参) { … } 开头")
        // 函数声明前面不该再有别的内容
        if (m.range.first != 0) return Result(null, "函数声明前不要有别的内容")
        val name = m.groupValues[1]
        // m.range.last is the '(' that HEAD matched, so this finds that same parenthesis.
        val openParen = t.indexOf('(', m.range.last)
        val closeParen = matchPair(t, openParen, '(', ')') ?: return Result(null, "形参括号没有闭合")
        val params = t.substring(openParen + 1, closeParen).trim()
        // 形参括号和函数体之间只允许空白
        val openBrace = t.indexOf('{', closeParen)
        if (openBrace < 0) return Result(null, "缺少函数体 { … }")
        // Anything between ")" and "{", such as "=>", is rejected here.
        if (!t.substring(closeParen + 1, openBrace).isBlank()) {
            return Result(null, "形参括号后面直接跟 { 开始函数体")
        }
        val closeBrace = matchPair(t, openBrace, '{', '}') ?: return Result(null, "函数体花括号没有闭合")
        if (hasCodeAfter(t, closeBrace + 1)) return Result(null, "只能包含一个函数，声明之后不要写别的代码")
        // The source is rebuilt from the name, the trimmed params and the verbatim body, so "async
        // function  f ( a ){x}" becomes "function f(a) {x}".
        return Result(Parsed(name, params, "function $name($params) ${t.substring(openBrace, closeBrace + 1)}"))
    }

    /** 由函数名、形参与函数体拼出完整的 function 声明。 */
    fun wrapLegacy(name: String, params: String, body: String): String =
        "function $name($params) {\n$body\n}"
}
