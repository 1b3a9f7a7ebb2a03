/*
 * Builds JavaScript source that fills ctx.template.vars before a template body runs, emitting one
 * statement per named variable in list order.
 */
package com.syneria.autospark.features.autospark.script;

import java.util.List;

import unnamed.StringUtils;
import unnamed.TemplateVar;

/**
 * 模板变量求值序言生成（结果存入 ctx.template.vars["name"]）。
 *
 * 这里只负责：
 *   1. 按列表顺序逐个求值 → 后面的变量引用前面的变量时拿到的是已求值结果；
 *   2. 每个变量 try/catch，异常时赋 null → 求值异常不崩脚本；
 *   3. 变量名转义反斜杠与双引号后嵌入字符串字面量。
 */
public final class TemplateVarPrelude {

    public static final TemplateVarPrelude INSTANCE = new TemplateVarPrelude();

    private TemplateVarPrelude() {}

    /**
     * @param vars 已按求值顺序排好的变量定义（列表先后 = 求值先后）；返回可直接拼在 body 前的 JS 序言（空列表返回 ""）。
     */
    public String of(List<TemplateVar> vars) {
        // An empty list emits nothing at all, not even the ctx.template setup.
        if (vars.isEmpty()) return "";
        StringBuilder sb = new StringBuilder();
        // The || guards keep existing objects, so values already present survive unless a variable
        // of the same name is assigned.
        sb.append("ctx.template = ctx.template || {};\nctx.template.vars = ctx.template.vars || {};\n");
        for (TemplateVar v : vars) {
            String name = v.name, expr = v.expr;
            // A blank name emits no statement. A repeated name is assigned twice, and the later
            // assignment wins.
            if (StringUtils.isBlank(name)) continue;
            // For example, the name a"b is written into the literal as a\"b.
            String qn = v.name.replace("\\", "\\\\").replace("\"", "\\\"");
            if (StringUtils.isBlank(expr)) {
                // The key is still created, so body code sees null rather than an absent entry.
                sb.append("ctx.template.vars[\"").append(qn).append("\"] = null;\n");
                continue;
            }
            // 用括号包裹 expr（多行安全）；try/catch 兜底异常 → null（防一个坏变量炸掉整段模板）
            sb.append("try { ctx.template.vars[\"").append(qn)
              .append("\"] = (function(){ return (\n").append(expr).append("\n); })(); } catch (e) { ctx.template.vars[\"")
              .append(qn).append("\"] = null; }\n");
        }
        return sb.toString();
    }
}
