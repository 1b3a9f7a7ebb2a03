/*
 * Runs user JavaScript through Rhino with a fixed setup and turns its result into message text
 * plus the side effects the script asked for. renderFull builds a ctx object tree and a hidden
 * __sb state object that holds JSON text from a SandboxEnv. It then evaluates PRELUDE, which
 * parses that JSON and installs the helpers, and only after that runs the user script. The script
 * reports through the result variable, while its variable writes, deletes and mount requests are
 * queued in __sb arrays that collectChanges reads back as Kotlin lists. Preview renders set
 * __sb.preview so those queues stay empty, and the Doc lists and PARAM_TYPES only describe the
 * helpers, whose behaviour lives in PRELUDE.
 */
package com.syneria.autospark.features.autospark.script

import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import org.mozilla.javascript.ClassShutter
import org.mozilla.javascript.Context
import org.mozilla.javascript.ContextFactory
import org.mozilla.javascript.Scriptable
import org.mozilla.javascript.ScriptableObject
import org.mozilla.javascript.Undefined
import unnamed.SandboxVariable

/**
 * Holds no mutable state of its own: each renderFull call builds a fresh factory, context and
 * scope, so separate renders never share script globals.
 */
object SparkScriptEngine {

    /**
     * Wall-clock budget for one renderFull call; TimeoutFactory adds it to the start time to get a
     * single absolute deadline.
     */
    private const val TIMEOUT_MS = 2000L
    /**
     * Passed as instructionObserverThreshold, so the deadline is checked about once per this many
     * interpreted instructions rather than continuously.
     */
    private const val OBSERVER_THRESHOLD = 100_000
    /**
     * This must equal the literal "__sb" used throughout PRELUDE; renaming only the constant breaks
     * the prelude.
     */
    private const val SANDBOX_STATE_VAR = "__sb"

    /**
     * Global name the script assigns its output to; dollar signs are legal in a JS identifier.
     * renderFull sets it to an empty array before the script runs, so a script that never touches
     * it produces empty text and an error.
     */
    const val RESULT_VAR = "\$spark_result\$"

    /** ctx 及其下的顶层对象名 */
    const val CTX = "ctx"
    const val CTX_DOT = "ctx."
    /**
     * Installed under ctx as an empty object; nothing in PRELUDE fills it. ctx.system and
     * ctx.macro, by contrast, are created by PRELUDE, not by renderFull.
     */
    const val FUNCTIONS_OBJ = "functions"
    const val TEMPLATE_OBJ = "template"
    const val SYSTEM_OBJ = "system"

    /** 内置函数 —— 挂在 ctx.builtin 下（用 ctx.builtin.pick(...)） */
    const val BUILTIN_OBJ = "builtin"
    /** IO 数据 —— 挂在 ctx.io 下（用 ctx.io.nickname） */
    const val IO_OBJ = "io"

    /** ctx.template 下的两个 key：当前模板名、父模板名 */
    const val VAR_TEMPLATE = "template"
    /**
     * Kotlin sets ctx.template.template and ctx.template.parent_template as plain strings, but
     * PRELUDE then replaces ctx.template.template with the object parsed from templateInfo, so
     * only parent_template keeps the string passed to renderFull.
     */
    const val VAR_PARENT_TEMPLATE = "parent_template"

    /**
     * Describes one name exposed to scripts for display; signature joins scope and name, so the
     * text matches the real path only when scope is one of the ctx child object names.
     */
    data class Doc(
        val name: String,
        val params: String,
        val desc: String,
        val type: String = "any",
        /** builtin | io | macro | system */
        val scope: String = "builtin",
        /** An empty params string means a property unless set; zero-argument functions set it. */
        val isFunction: Boolean = params.isNotEmpty(),
    ) {
        /**
         * For example, date renders as "ctx.builtin.date", nextNewYear as
         * "ctx.builtin.nextNewYear()" and pick as "ctx.builtin.pick(list)".
         */
        val signature: String
            get() = if (isFunction) "ctx.$scope.$name($params)" else "ctx.$scope.$name"
    }

    /**
     * Documentation only: each entry names a function that PRELUDE defines and copies onto
     * ctx.builtin, so adding an entry here does not create a function. nextNewYear and
     * untilNewYear set isFunction explicitly because their params string is empty.
     */
    val BUILTIN_FUNCTIONS: List<Doc> = listOf(
        Doc("pick", "list", "从数组里随机取一个", scope = BUILTIN_OBJ),
        Doc("pad", "n", "数字补零到两位", type = "string", scope = BUILTIN_OBJ),
        Doc("repeat", "s, n", "把字符串 s 重复 n 次", type = "string", scope = BUILTIN_OBJ),
        Doc("random", "a, b", "[a, b) 区间内的随机整数", type = "number", scope = BUILTIN_OBJ),
        Doc("shuffle", "list", "洗牌，返回新数组", type = "any[]", scope = BUILTIN_OBJ),
        Doc("countdown", "target", "距目标日期还有几天（已过为负）", type = "number", scope = BUILTIN_OBJ),
        Doc("nextNewYear", "", "下一个元旦的日期字符串", type = "string", scope = BUILTIN_OBJ, isFunction = true),
        Doc("untilNewYear", "", "距下一个元旦还有几天", type = "number", scope = BUILTIN_OBJ, isFunction = true),
        Doc("formatDate", "date, pattern", "按 yyyy/MM/dd/HH/mm/ss 格式化日期", type = "string", scope = BUILTIN_OBJ),
    )

    /** 沙盒函数（ctx.macro.*）：读写宏自己的变量 */
    val SANDBOX_FUNCTIONS: List<Doc> = listOf(
        Doc("id", "", "当前宏的 id（模板段为空串）", type = "string", scope = MACRO_OBJ),
        Doc("name", "", "当前宏的名字（模板段为空串）", type = "string", scope = MACRO_OBJ),
        Doc("getvar", "name", "读一个自己的变量", scope = MACRO_OBJ),
        Doc("setvar", "name, value", "写一个自己的变量（值是任意 JS 值，存成 JSON）", type = "void", scope = MACRO_OBJ),
        Doc("deletevar", "name", "删一个自己创建的变量", type = "boolean", scope = MACRO_OBJ),
    )

    /** 自定义变量走沙盒 ctx.macro */
    const val MACRO_OBJ = "macro"
    /** 沙盒函数挂载的上下文归属前缀 */
    const val OWNER_MACRO = "macro:"
    /**
     * An owner such as "macro:m1" enables ctx.macro and gives ctx.macro.id "m1", taken from index
     * 6, the length of OWNER_MACRO. An owner starting with OWNER_TEMPLATE makes ctx.macro reads
     * and writes throw.
     */
    const val OWNER_TEMPLATE = "template:"

    /** 系统接口（ctx.system.*）：会话 / 模板 / 宏信息 + 宏挂载 */
    val SYSTEM_FUNCTIONS: List<Doc> = listOf(
        Doc(
            "getAllConversation", "",
            "本轮所有会话：[{id,name,remark,days,state,stateText,isGroup}]",
            type = "any[]",
            scope = SYSTEM_OBJ,
            isFunction = true,
        ),
        Doc(
            "getConversation", "id",
            "按会话 id 取信息结构（没有返回 null）",
            scope = SYSTEM_OBJ,
        ),
        Doc(
            "getTemplate", "id",
            "按模板 id 取信息结构（id/name/body/childs/isBuiltin）",
            scope = SYSTEM_OBJ,
        ),
        Doc(
            "getMacro", "id",
            "按宏 id 取信息结构（id/name/body/templates/conversations）",
            scope = SYSTEM_OBJ,
        ),
        Doc(
            "mountMacro", "id, target?",
            "按宏 id 挂到指定会话 / 模板（不传 = 当前会话）",
            type = "void",
            scope = SYSTEM_OBJ,
        ),
        Doc(
            "unmountMacro", "id, target?",
            "按宏 id 从指定会话 / 模板摘掉",
            type = "void",
            scope = SYSTEM_OBJ,
        ),
        Doc(
            "unmountAll", "target?",
            "把指定目标上的所有宏都摘掉",
            type = "void",
            scope = SYSTEM_OBJ,
        ),
    )

    /**
     * Documents the values callers pass in vars; scope here also decides where each value lands,
     * because IO_KEYS is derived from the entries whose scope is io.
     */
    val VARIABLES: List<Doc> = listOf(
        Doc("date", "", "当天日期 yyyy-MM-dd", "string", scope = BUILTIN_OBJ),
        Doc("time", "", "当前时间 HH:mm", "string", scope = BUILTIN_OBJ),
        Doc("weekday", "", "星期几", "string", scope = BUILTIN_OBJ),
        Doc("timestamp", "", "当前毫秒时间戳", "number", scope = BUILTIN_OBJ),
        Doc("nickname", "", "对方昵称", "string", scope = IO_OBJ),
        Doc("remark", "", "备注名（可能为空）", "string", scope = IO_OBJ),
        Doc("name", "", "显示名（备注优先，其次昵称）", "string", scope = IO_OBJ),
        Doc("days", "", "已连续聊天天数", "number", scope = IO_OBJ),
        Doc("state", "", "火花状态码", "number", scope = IO_OBJ),
        Doc("stateText", "", "火花状态文本", "string", scope = IO_OBJ),
        Doc("peerUid", "", "对方 UID", "string", scope = IO_OBJ),
        Doc("conversationId", "", "会话 ID", "string", scope = IO_OBJ),
    )

    /** vars map 里哪些 key 属于 IO（进 ctx.io，其余进 ctx.builtin） */
    private val IO_KEYS: Set<String> = VARIABLES.filter { it.scope == IO_OBJ }.map { it.name }.toSet()

    /**
     * Keys match BUILTIN_FUNCTIONS names; functions taking no parameters have no entry.
     */
    val PARAM_TYPES: Map<String, String> = mapOf(
        "pick" to "list: any[]",
        "pad" to "n: number",
        "repeat" to "s: string, n: number",
        "random" to "a: number, b: number",
        "shuffle" to "list: any[]",
        "countdown" to "target: string",
        "formatDate" to "date: string, pattern?: string",
    )

    /**
     * Evaluated in every scope before the user script. Each __sb JSON text shorter than two
     * characters falls back to an empty default. Setvar and deletevar change __sb.data at once, so
     * later getvar calls in the same run see the change, and they also queue it for
     * collectChanges. Until __sandboxOwner receives a macro: owner, __sb.owner stays empty and
     * ctx.macro calls throw. Examples: pad(7.9) gives "07", and random(5) means random(0, 5). On 1
     * January, any moment after midnight already counts as past, so nextNewYear returns the
     * following year.
     */
    private val PRELUDE = """
        // 从数组里随机取一个
        function pick(list){ if (!list || list.length === 0) return ""; return list[Math.floor(Math.random() * list.length)]; }
        // 两位补零
        function pad(n){ n = Math.trunc(n); return (n < 10 ? "0" : "") + n; }
        // 重复字符串 n 次
        function repeat(s, n){ var out = ""; for (var i = 0; i < n; i++) out += s; return out; }
        // [a, b) 随机整数
        function random(a, b){ if (b === undefined){ b = a; a = 0; } return Math.floor(a + Math.random() * (b - a)); }
        // 洗牌（返回新数组）
        function shuffle(list){ var arr = list.slice(); for (var i = arr.length - 1; i > 0; i--){ var j = Math.floor(Math.random() * (i + 1)); var t = arr[i]; arr[i] = arr[j]; arr[j] = t; } return arr; }
        // 距离目标日期还有几天（正=未来，0=今天，负=已过）。target 可为 "2027-01-01" 或毫秒时间戳
        function countdown(target){ var t = (typeof target === "number") ? target : new Date(target).getTime(); var now = new Date(); now.setHours(0,0,0,0); return Math.round((t - now.getTime()) / 86400000); }
        // 下一个元旦（1 月 1 日）的日期字符串
        function nextNewYear(){ var now = new Date(); var y = now.getFullYear(); var target = new Date(y, 0, 1); if (target.getTime() < now.getTime()) target = new Date(y + 1, 0, 1); return target.getFullYear() + "-" + ("0" + (target.getMonth() + 1)).slice(-2) + "-" + ("0" + target.getDate()).slice(-2); }
        // 距离下一个元旦还有几天
        function untilNewYear(){ return countdown(new Date(nextNewYear()).getTime()); }
        // 按模式格式化日期，支持 yyyy / MM / dd / HH / mm / ss
        function formatDate(date, pattern){ var d = (date === undefined) ? new Date() : ((typeof date === "number") ? new Date(date) : new Date(date)); var map = { yyyy: d.getFullYear(), MM: ("0" + (d.getMonth() + 1)).slice(-2), dd: ("0" + d.getDate()).slice(-2), HH: ("0" + d.getHours()).slice(-2), mm: ("0" + d.getMinutes()).slice(-2), ss: ("0" + d.getSeconds()).slice(-2) }; return (pattern === undefined ? "yyyy-MM-dd" : pattern).replace(/yyyy|MM|dd|HH|mm|ss/g, function(k){ return map[k]; }); }
        // 内置函数统一挂到 ctx.builtin 上（脚本里用 ctx.builtin.pick(...) 调用）
        ctx.builtin.pick = pick; ctx.builtin.pad = pad; ctx.builtin.repeat = repeat; ctx.builtin.random = random;
        ctx.builtin.shuffle = shuffle; ctx.builtin.countdown = countdown; ctx.builtin.nextNewYear = nextNewYear;
        ctx.builtin.untilNewYear = untilNewYear; ctx.builtin.formatDate = formatDate;

        // 沙盒 / 系统接口的展开：Kotlin 侧塞进来的是 JSON 文本
        __sb.data = (__sb.dataJson && __sb.dataJson.length > 1) ? JSON.parse(__sb.dataJson) : {};
        __sb.mounts = (__sb.mountJson && __sb.mountJson.length > 1) ? JSON.parse(__sb.mountJson) : [];
        __sb.tpl = (__sb.tplJson && __sb.tplJson.length > 1) ? JSON.parse(__sb.tplJson) : { thisid: "", parent: { id: "", childs: [] } };
        ctx.template = ctx.template || {};
        ctx.template.template = __sb.tpl.template || { id: "", name: "" };
        ctx.template.parent = __sb.tpl.parent || { id: "", name: "", childs: [] };
        __sb.convs = (__sb.convJson && __sb.convJson.length > 1) ? JSON.parse(__sb.convJson) : [];
        __sb.writes = []; __sb.deletes = []; __sb.ops = []; __sb.owner = "";

        // 沙盒变量：**只给宏用**，归属就是宏自己（模板里 ctx.macro 是 undefined）。
        // 每个宏执行前，程序里会插一句 __sandboxOwner("macro:<宏 id>")
        function __makeSandbox(owner){
          var api = {
            getvar: function(name){
              var own = __sb.data[owner];
              return (own && Object.prototype.hasOwnProperty.call(own, String(name))) ? own[String(name)] : undefined;
            },
            setvar: function(name, value){
              name = String(name);
              var own = __sb.data[owner];
              if (!own) { own = {}; __sb.data[owner] = own; }
              own[name] = value;
              __sb.writes.push([owner, name, JSON.stringify(value === undefined ? null : value)]);
            },
            deletevar: function(name){
              name = String(name);
              var own = __sb.data[owner];
              if (own && Object.prototype.hasOwnProperty.call(own, name)) {
                delete own[name];
                __sb.deletes.push([owner, name]);
                return true;
              }
              return false;
            }
          };
          return api;
        }
        // ctx.macro 始终存在（否则宏定义脚本里赋值就报 undefined），但只有宏段能用
        ctx.macro = {
          getvar: function(name){ return __requireMacro().getvar(name); },
          setvar: function(name, value){ return __requireMacro().setvar(name, value); },
          deletevar: function(name){ return __requireMacro().deletevar(name); },
        };
        function __requireMacro(){
          if (String(__sb.owner).indexOf("macro:") !== 0) {
            throw new Error("ctx.macro 的读写只能在宏脚本里用");
          }
          var owner = __sb.owner;
          var own = __sb.data[owner];
          if (!own) { own = {}; __sb.data[owner] = own; }
          return {
            getvar: function(name){ name = String(name); return Object.prototype.hasOwnProperty.call(own, name) ? own[name] : undefined; },
            setvar: function(name, value){ if (__sb.preview) return; name = String(name); own[name] = value; __sb.writes.push([owner, name, JSON.stringify(value === undefined ? null : value)]); },
            deletevar: function(name){ if (__sb.preview) return false; name = String(name); if (Object.prototype.hasOwnProperty.call(own, name)) { delete own[name]; __sb.deletes.push([owner, name]); return true; } return false; }
          };
        }
        __sb.names = (__sb.namesJson && __sb.namesJson.length > 1) ? JSON.parse(__sb.namesJson) : {};
        __sb.preview = __sb.preview === true;
        function __sandboxOwner(owner){
          __sb.owner = owner;
          var isMacro = String(owner).indexOf("macro:") === 0;
          __sb.macroId = isMacro ? String(owner).substring(6) : "";
          ctx.macro.id = __sb.macroId;
          ctx.macro.name = isMacro ? (__sb.names[__sb.macroId] || "") : "";
        }

        // 系统接口：会话列表 + 宏挂载
        // target 可以是：不传（当前会话）/ { conversation: "id" } / { template: "id", inherit: true|false }
        function __targetOf(target){
          if (!target) return ["", true];
          if (typeof target === "string") return [String(target), true];
          if (target.conversation) return [String(target.conversation), true];
          if (target.template) return [String(target.template), !(target.inherit === false)];
          return ["", true];
        }
        __sb.info = (__sb.infoJson && __sb.infoJson.length > 1) ? JSON.parse(__sb.infoJson) : {};
        function __lookup(kind, id){
          var table = __sb.info[kind] || {};
          var hit = table[String(id)];
          return hit || null;
        }
        ctx.system = {
          getAllConversation: function(){ return __sb.convs; },
          getConversation: function(id){ return __lookup("conversations", id); },
          getTemplate: function(id){ return __lookup("templates", id); },
          getMacro: function(id){ return __lookup("macros", id); },
          mountMacro: function(id, target){
            if (__sb.preview) return;
            var t = __targetOf(target);
            __sb.ops.push(["mount", String(id), t[0], t[1]]);
          },
          unmountMacro: function(id, target){
            if (__sb.preview) return;
            var t = __targetOf(target);
            __sb.ops.push(["unmount", String(id), t[0], t[1]]);
          },
          unmountAll: function(target){
            if (__sb.preview) return;
            var t = __targetOf(target);
            __sb.ops.push(["unmountAll", "", t[0], t[1]]);
          }
        };
    """.trimIndent()

    /**
     * Context factory whose instruction hook enforces one fixed deadline; a new instance is built
     * for each renderFull call.
     */
    class TimeoutFactory(private val deadlineMs: Long) : ContextFactory() {
        // Rhino calls this hook only when instructionObserverThreshold is set and code runs
        // interpreted, which renderFull arranges with optimization level -1.
        override fun observeInstructionCount(cx: Context, instructionCount: Int) {
            // The deadline is an absolute wall-clock time fixed when the factory is built. It
            // therefore covers the prelude, the user script and collectChanges together,
            // not each evaluation separately.
            if (System.currentTimeMillis() > deadlineMs) throw ScriptTimeoutException()
        }
    }

    /**
     * Class shutter installed on every context; because isClassVisible returns false for any name,
     * scripts cannot reach Java classes through Rhino's Java bridge.
     */
    private val denyJava = ClassShutter { isClassVisible(it) }

    /**
     * JvmStatic makes this compile to a static method on the object's class.
     */
    @JvmStatic
    fun isClassVisible(className: String): Boolean = false

    /** 宏操作请求（ctx.system.*，程序侧真正执行） */
    data class MacroOp(
        val kind: String,      // mount / unmount / unmountAll
        val macroId: String,
        val targetId: String,  // 会话 id 或模板 id
        val inherit: Boolean,
    )

    /**
     * Everything the sandbox reads, mostly as JSON text that PRELUDE parses itself; only data is
     * converted by sandboxJson first.
     */
    data class SandboxEnv(
        val data: Map<String, List<SandboxVariable>>,
        /** 本轮会话列表快照（JSON 数组文本），供 ctx.system.getAllConversation() 用 */
        val conversations: String,
        /** 挂载信息（JSON 数组文本），展开为 __sb.mounts */
        val mountTargets: String = "[]",
        /** 当前模板 + 父模板信息 {template:{id,name}, parent:{id,name,childs:[]}} */
        val templateInfo: String = "{}",
        /** 宏 id -> 宏名字（JSON 对象文本），供 ctx.macro.name 用 */
        val macroNames: String = "{}",
        /** 结构化信息表 {conversations:{id:{...}}, templates:{id:{...}}, macros:{id:{...}}}（JSON 对象文本） */
        val info: String = "{}",
        /** 预览模式：不写入、不挂载（render 用） */
        val preview: Boolean = false,
    ) {
        companion object {
            /**
             * Environment with no variables and an empty conversation list; the one-argument-map
             * render copies it with preview enabled.
             */
            val EMPTY = SandboxEnv(emptyMap(), "[]")
        }
    }

    /** 一次执行的产出：文本 + 沙盒写入 / 删除 + 宏操作请求 */
    data class Rendered(
        val text: String,
        val sandboxWrites: List<SandboxVariable>,
        val sandboxDeletes: List<SandboxVariable>,
        val macroOps: List<MacroOp>,
    )

    /** 沙盒变量转成 JSON 文本传进 JS */
    private fun sandboxJson(env: SandboxEnv): String {
        /**
         * Builds {owner: {name: value}}, the same shape as __sb.data, so getvar can index first by
         * owner and then by name.
         */
        val root = JSONObject()
        env.data.forEach { (owner, vars) ->
            val vobj = JSONObject()
            // Stored values are JSON text. The first attempt keeps objects as JSONObject, and
            // anything else, such as "[1,2]" or "5", goes through JSONTokener.nextValue. A value
            // that fails both parses is left out, so getvar returns undefined for it.
            vars.forEach { variable ->
                runCatching { vobj.put(variable.name, JSONObject(variable.value)) }
                    .onFailure { runCatching { vobj.put(variable.name, JSONTokener(variable.value).nextValue()) } }
            }
            // An owner whose variables all failed to parse still gets an empty object.
            root.put(owner, vobj)
        }
        return root.toString()
    }

    /** 脚本执行后收集到的沙盒写入 / 删除与宏操作请求 */
    data class Changes(
        val writes: List<SandboxVariable> = emptyList(),
        val deletes: List<SandboxVariable> = emptyList(),
        val ops: List<MacroOp> = emptyList(),
    )

    /** vars：按 IO_KEYS 落到 ctx.io 还是 ctx.builtin。template：当前模板名 + 父模板名 */
    fun renderFull(
        script: String,
        vars: Map<String, Any?>,
        env: SandboxEnv,
        template: String,
        parentTemplate: String,
    ): Rendered {
        /**
         * The deadline is fixed here, before the context is configured, so setup time also counts
         * against it.
         */
        val ctxFactory = TimeoutFactory(System.currentTimeMillis() + TIMEOUT_MS)
        /**
         * enterContext binds the context to the current thread; the finally block exits it on
         * every path, including timeouts and script errors.
         */
        val cx = ctxFactory.enterContext()
        try {
            // Interpreted mode is what lets Rhino call the instruction observer; without it the
            // timeout check would not run.
            cx.optimizationLevel = -1
            cx.languageVersion = Context.VERSION_ES6
            cx.setClassShutter(denyJava)
            cx.instructionObserverThreshold = OBSERVER_THRESHOLD

            val scope = cx.initStandardObjects()
            val ctxObj = cx.newObject(scope)
            ScriptableObject.putProperty(ctxObj, FUNCTIONS_OBJ, cx.newObject(scope))
            val builtinObj = cx.newObject(scope)
            val ioObj = cx.newObject(scope)
            // Each var goes to ctx.io when its key is in IO_KEYS and to ctx.builtin otherwise, so
            // nickname lands on ctx.io and date on ctx.builtin. PRELUDE later assigns the helpers
            // onto ctx.builtin, so a var with a helper's name, such as pick, is overwritten.
            vars.forEach { (k, v) ->
                val target = if (k in IO_KEYS) ioObj else builtinObj
                ScriptableObject.putProperty(target, k, Context.javaToJS(v, scope))
            }
            ScriptableObject.putProperty(ctxObj, BUILTIN_OBJ, builtinObj)
            ScriptableObject.putProperty(ctxObj, IO_OBJ, ioObj)
            val templateObj = cx.newObject(scope)
            ScriptableObject.putProperty(templateObj, VAR_TEMPLATE, template)
            ScriptableObject.putProperty(templateObj, VAR_PARENT_TEMPLATE, parentTemplate)
            ScriptableObject.putProperty(ctxObj, TEMPLATE_OBJ, templateObj)
            // ctx becomes a global of the scope, which PRELUDE and the user script both reference
            // by this name.
            ScriptableObject.putProperty(scope, CTX, ctxObj)

            // Holds only raw inputs at this point; PRELUDE adds the parsed fields (data, mounts,
            // tpl, convs, names, info) and the write, delete and op queues to the same object.
            val sb = cx.newObject(scope)
            ScriptableObject.putProperty(sb, "dataJson", sandboxJson(env))
            ScriptableObject.putProperty(sb, "mountJson", env.mountTargets)
            ScriptableObject.putProperty(sb, "tplJson", env.templateInfo)
            ScriptableObject.putProperty(sb, "namesJson", env.macroNames)
            ScriptableObject.putProperty(sb, "infoJson", env.info)
            // PRELUDE reduces this to a strict true check, so only a real boolean true enables
            // preview.
            ScriptableObject.putProperty(sb, "preview", env.preview)
            ScriptableObject.putProperty(sb, "convJson", env.conversations)
            // Must be installed before PRELUDE runs, since PRELUDE reads __sb at once.
            ScriptableObject.putProperty(scope, SANDBOX_STATE_VAR, sb)

            // PRELUDE shares the scope and the deadline with the script; an error here aborts the
            // whole render.
            cx.evaluateString(scope, PRELUDE, "macros", 1, null)

            // 执行前把结果槽初始化
            val prepared = "$RESULT_VAR = [];\n$script\n;\n" +
                "(typeof $RESULT_VAR === 'undefined' || $RESULT_VAR == null) ? undefined : $RESULT_VAR;"
            // The wrapped text resets the result slot, runs the script, then ends with an
            // expression whose value evaluateString returns: the result when set, otherwise
            // undefined. The lone semicolon line ends a script that lacks a trailing semicolon,
            // and setting the result to null counts as unassigned.
            val result = cx.evaluateString(scope, prepared, "autospark", 1, null)
                ?: throw IllegalStateException("脚本没有给 $RESULT_VAR 赋值")
            // NOT_FOUND and undefined both mean the script cleared the result or set it to null or
            // undefined.
            if (result == Scriptable.NOT_FOUND || result == Undefined.instance) {
                throw IllegalStateException("脚本没有给 $RESULT_VAR 赋值")
            }
            // trim also drops leading and trailing blank lines; for example ["", "hi"] flattens to
            // "\nhi" and ends up as "hi".
            val text = flatten(result).trim()
            // Changes are read before the emptiness check, so when the text is empty the collected
            // writes and ops are discarded along with the thrown exception.
            val changes = collectChanges(cx, scope)
            if (text.isEmpty()) throw IllegalStateException("$RESULT_VAR 是空的（没有内容可发送）")
            return Rendered(text, changes.writes, changes.deletes, changes.ops)
        } finally {
            // Pairs with enterContext above and runs even when evaluation throws.
            Context.exit()
        }
    }

    /** 数组展平为多行；其它原样转字符串 */
    private fun flatten(result: Any?): String {
        // Only a real JS array, with class name Array, is split into lines; ["a", 2] gives "a\n2".
        // Elements go through Context.toString, so a nested array becomes its comma-joined text.
        // Any other value, such as a string or number, is converted as a whole.
        val scriptable = result as? Scriptable
        if (scriptable != null && scriptable.className == "Array") {
            val length = ScriptableObject.getProperty(scriptable, "length")
            // A missing length counts as zero elements and yields empty text.
            val count = if (length != null) Context.toNumber(length).toInt() else 0
            return (0 until count).joinToString("\n") {
                propertyText(scriptable, it)
            }
        }
        return Context.toString(result)
    }

    /**
     * Public and JvmStatic so other code can read one element of a JS array as text the same way
     * flatten does.
     */
    @JvmStatic
    fun propertyText(array: Scriptable, index: Int): String =
        Context.toString(ScriptableObject.getProperty(array, index))

    /** 预览渲染：不写入、不挂载 */
    fun render(script: String, vars: Map<String, Any?>): String =
        renderFull(script, vars, SandboxEnv.EMPTY.copy(preview = true), "", "").text

    /**
     * Keeps env's data, conversations and info readable but forces preview, so writes, deletes and
     * macro ops are skipped; template names are passed as empty strings.
     */
    fun render(script: String, vars: Map<String, Any?>, env: SandboxEnv): String =
        renderFull(script, vars, env.copy(preview = true), "", "").text

    /**
     * A missing array counts as length zero, so the loops below run no times.
     */
    private fun orEmptyLength(array: JSONArray?): Int = array?.length() ?: 0

    /** 读出脚本产生的沙盒写入 / 删除与宏操作请求 */
    private fun collectChanges(cx: Context, scope: Scriptable): Changes {
        // Serialises the three queues with a small script in the same scope. Any failure here,
        // including a timeout, yields empty Changes instead of failing the render.
        val raw = runCatching {
            cx.evaluateString(
                scope,
                "JSON.stringify({w: __sb.writes, d: __sb.deletes, o: __sb.ops})",
                "sandbox",
                1,
                null,
            )
        }.getOrNull() ?: return Changes()
        // A result that is not a JSON object also yields empty Changes.
        val obj = runCatching { JSONObject(Context.toString(raw)) }.getOrNull() ?: return Changes()

        // Each write entry is [owner, name, JSON value] as pushed by setvar; entries with a blank
        // owner or name are dropped.
        val writes = buildList {
            val list = obj.optJSONArray("w")
            for (index in 0 until orEmptyLength(list)) {
                val entry = list?.optJSONArray(index)
                SandboxVariable(
                    entry?.optString(0).orEmpty(),
                    entry?.optString(1).orEmpty(),
                    entry?.optString(2).orEmpty(),
                ).takeIf { it.ownerKey.isNotBlank() && it.name.isNotBlank() }?.let(::add)
            }
        }
        // Deletes reuse SandboxVariable with an empty value, since only owner and name identify
        // what to remove.
        val deletes = buildList {
            val list = obj.optJSONArray("d")
            for (index in 0 until orEmptyLength(list)) {
                val entry = list?.optJSONArray(index)
                SandboxVariable(
                    entry?.optString(0).orEmpty(),
                    entry?.optString(1).orEmpty(),
                    "",
                ).takeIf { it.ownerKey.isNotBlank() && it.name.isNotBlank() }?.let(::add)
            }
        }
        // Each op is [kind, macroId, targetId, inherit] from ctx.system. For example,
        // mountMacro("m1", {template: "t1", inherit: false}) arrives as MacroOp("mount", "m1",
        // "t1", false), and a call with no target gets targetId "" and inherit true. Conversation
        // and template ids share the targetId field.
        val ops = buildList {
            val list = obj.optJSONArray("o")
            for (index in 0 until orEmptyLength(list)) {
                val entry = list?.optJSONArray(index)
                // Ops with a blank kind are dropped, and so are ops without a macro id unless
                // their kind is unmountAll, which always pushes an empty id.
                MacroOp(
                    kind = entry?.optString(0).orEmpty(),
                    macroId = entry?.optString(1).orEmpty(),
                    targetId = entry?.optString(2).orEmpty(),
                    inherit = entry?.optBoolean(3, true) ?: true,
                ).takeIf { it.kind.isNotBlank() && (it.macroId.isNotBlank() || it.kind == "unmountAll") }?.let(::add)
            }
        }
        return Changes(writes, deletes, ops)
    }
}
