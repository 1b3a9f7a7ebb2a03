package com.syneria.autospark.features.autospark.script

import unnamed.SparkConfig
import unnamed.TemplateVar
import unnamed.UserFunction

/**
 * 生成给编辑器注入的 TypeScript 声明（.d.ts 片段）。
 *
 * - 以扁平接口 SparkCtx 描述「上下文对象 ctx」的结构；
 * - 用户自定义函数的形参逐个声明为 any，末参可选；
 * - 模板变量以 any 声明在 ctx.template 与 ctx.template.vars 下。
 */
object SparkTypeScript {

    /**
     * $spark_result$ is declared as a global string array, separately from ctx.
     */
    private const val RESULT_DECL = "declare var \$spark_result\$: string[];"

    /** 生成完整声明文本。 */
    fun dts(config: SparkConfig, vars: List<TemplateVar> = emptyList()): String {
        val sb = StringBuilder()
        sb.append("// 由模块生成：上下文对象与自定义函数声明\n")
        sb.append(RESULT_DECL).append('\n')

        sb.append("interface SparkFunctions {\n")
        for (fn in config.functions) {
            // A blank description gets fallback text, so every user function still gets a doc
            // comment.
            val desc = fn.description.ifBlank { "自定义函数" }
            sb.append("\t/** ").append(escape(desc)).append(" */\n")
            // The function name is written as is; unlike variable names, it is not passed through
            // property.
            sb.append('\t').append(fn.name).append('(').append(params(fn)).append("): any;\n")
        }
        sb.append("}\n")

        sb.append("interface SparkTemplateParent {\n")
            .append("\t/** 父模板 id（空白模板为 builtin:blank） */\n")
            .append("\tid: string;\n")
            .append("\t/** 父模板名 */\n")
            .append("\tname: string;\n")
            .append("\t/** 父模板的派生列表 */\n")
            .append("\tchilds: Array<{ id: string; name: string }>;\n")
            .append("}\n")

        // SparkTemplate is left open here; the per-variable members are appended below it before
        // the closing brace.
        sb.append("interface SparkTemplate {\n")
            .append("\t/** 当前模板（会话模板 / 模板） */\n")
            .append("\ttemplate: { id: string; name: string };\n")
            .append("\t/** 父模板信息 */\n")
            .append("\tparent: SparkTemplateParent;\n")
            .append("\t/** 变量都在 ctx.template.vars 下 */\n")
            .append("\tvars: SparkVars;\n")

        // 按名字去重，跳过空白名字
        val byName = LinkedHashMap<String, TemplateVar>()
        // A later duplicate replaces the stored value but keeps the key's first position, so vars
        // a, b, a yield keys a, b. Both loops below read this one map, so SparkTemplate and
        // SparkVars list the same names in the same order.
        for (v in vars) if (v.name.isNotBlank()) byName[v.name] = v

        for (v in byName.values) {
            sb.append("\t/** 模板变量：").append(escape(v.name)).append(" */\n")
            sb.append('\t').append(property(v.name)).append(": any;\n")
        }
        sb.append("}\n")

        // The index signature lets any key be read; the named members then add documentation and
        // completion for the known names.
        sb.append("interface SparkVars {\n")
            .append("\t/** 变量名 → 求值结果；没声明的名字也能读（值为 undefined） */\n")
            .append("\t[key: string]: any;\n")
        for (v in byName.values) {
            sb.append("\t/** 变量：").append(escape(v.name)).append(" */\n")
            sb.append('\t').append(property(v.name)).append(": any;\n")
        }
        sb.append("}\n")

        // 内置分组：内置变量与内置函数，函数形参优先用 PARAM_TYPES 里的类型签名
        sb.append("interface SparkBuiltin {\n")
        // VARIABLES is split by scope: BUILTIN_OBJ entries go here and IO_OBJ entries go into
        // SparkIo, so entries with any other scope appear in neither.
        for (f in SparkScriptEngine.VARIABLES.filter { it.scope == SparkScriptEngine.BUILTIN_OBJ }) {
            sb.append("\t/** ").append(escape(f.desc)).append(" */\n")
            sb.append('\t').append(f.name).append(": ").append(f.type).append(";\n")
        }
        for (f in SparkScriptEngine.BUILTIN_FUNCTIONS) {
            sb.append("\t/** ").append(escape(f.desc)).append(" */\n")
            // PARAM_TYPES is keyed by function name and, when it has an entry, replaces the raw
            // params text.
            val params = SparkScriptEngine.PARAM_TYPES[f.name] ?: f.params
            sb.append('\t').append(f.name).append('(').append(params)
                .append("): ").append(f.type).append(";\n")
        }
        sb.append("}\n")

        sb.append("interface SparkIo {\n")
            .append("\t/** 从抖音取到的会话数据 */\n")
        for (f in SparkScriptEngine.VARIABLES.filter { it.scope == SparkScriptEngine.IO_OBJ }) {
            sb.append("\t/** ").append(escape(f.desc)).append(" */\n")
            sb.append('\t').append(f.name).append(": ").append(f.type).append(";\n")
        }
        sb.append("}\n")

        sb.append("interface SparkMacro {\n")
            .append("\t/** 当前宏的 id（模板段为空串） */\n")
            .append("\tid: string;\n")
            .append("\t/** 当前宏的名字（模板段为空串） */\n")
            .append("\tname: string;\n")
        for (f in SparkScriptEngine.SANDBOX_FUNCTIONS) {
            sb.append("\t/** ").append(escape(f.desc)).append(" */\n")
            // Sandbox functions are typed as returning any, whereas builtin and system functions
            // use f.type.
            sb.append('\t').append(f.name).append('(').append(f.params).append("): any;\n")
        }
        sb.append("}\n")

        sb.append("interface SparkSystem {\n")
        for (f in SparkScriptEngine.SYSTEM_FUNCTIONS) {
            sb.append("\t/** ").append(escape(f.desc)).append(" */\n")
            sb.append('\t').append(f.name).append('(').append(f.params).append("): ").append(f.type).append(";\n")
        }
        sb.append("}\n")

        sb.append("interface SparkCtx {\n")
            .append("\t/** 内置能力：日期时间 + 内置函数 */\n")
            .append("\tbuiltin: SparkBuiltin;\n")
            .append("\t/** 宿主数据：抖音给的会话信息 */\n")
            .append("\tio: SparkIo;\n")
            .append("\t/** 宏自己的变量与挂载查询 */\n")
            .append("\tmacro: SparkMacro;\n")
            .append("\t/** 系统接口：会话列表与宏挂载 */\n")
            .append("\tsystem: SparkSystem;\n")
            .append("\t/** 自定义函数（在「宏/函数」页定义） */\n")
            .append("\tfunctions: SparkFunctions;\n")
            .append("\t/** 模板变量（在模板编辑页的「变量」卡里定义） */\n")
            .append("\ttemplate: SparkTemplate;\n")
            .append("}\ndeclare var ctx: SparkCtx;\n")

        // The result is a single string with all interfaces followed by the ctx declaration.
        return sb.toString()
    }

    /** 描述注释用：换行压空格、防止提前闭合注释。 */
    private fun escape(s: String): String = s.replace("*/", "*\\/").replace('\n', ' ').replace('\r', ' ')

    /** 单个函数的形参声明：按原样列出，类型为 any，末参标为可选。 */
    private fun params(fn: UserFunction): String {
        val names = fn.parseParams()
        // Only the last parameter becomes optional, so ["a","b"] gives "a: any, b?: any", a single
        // parameter is optional, and an empty list gives "".
        return names.mapIndexed { index, n ->
            val type = if (index == fn.parseParams().size - 1) "?: any" else ": any"
            "$n$type"
        }.joinToString(", ")
    }

    /** 变量名不是合法标识符时用引号形式写成属性。 */
    private fun property(name: String): String =
        if (IDENTIFIER.matches(name)) name else "\"" + escape(name).replace("\"", "\\\"") + "\""

    /**
     * property writes matching names bare; any other name is escaped, has its double quotes
     * backslashed and is then quoted, so my-var becomes "my-var".
     */
    private val IDENTIFIER = Regex("^[A-Za-z_\$][A-Za-z0-9_\$]*$")
}
