/*
 * Holds the built-in prompt templates, each pairing an id, title and description with a script
 * that pushes message text onto $spark_result$, and looks them up by id.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

public abstract class PromptTemplates {
    /**
     * blankTemplate is also the list's first entry, so a lookup by its id returns this same
     * object.
     */
    public static final BuiltinTemplate blankTemplate = new BuiltinTemplate("blank", "空白模板", "不用模板，自己写", "");
    /**
     * The greeting script reads the hour before the first colon of ctx.builtin.time and picks a
     * salutation by range; e.g. hour 13 is under 14 and gets the third one. A falsy ctx.io.name
     * falls back to a default name.
     */
    public static final List<BuiltinTemplate> templates = ThrowUtils.listOf(new BuiltinTemplate[]{
            blankTemplate,
            new BuiltinTemplate("greeting", "按时问候", "夜深了 / 早安 / 午安 / 下午好 / 晚上好 + 续火花",
                    "var who = ctx.io.name || \"朋友\";\n"
                    + "var hour = parseInt(ctx.builtin.time.split(\":\")[0], 10);\n"
                    + "var hi = hour < 5 ? \"夜深了\" : hour < 11 ? \"早安\" : hour < 14 ? \"午安\" : hour < 18 ? \"下午好\" : hour < 23 ? \"晚上好\" : \"夜深了\";\n"
                    + "$spark_result$.push(ctx.builtin.pick([\n"
                    + "  hi + \"～\" + who + \"，今天也要记得续火花哦\",\n"
                    + "  \"火花打卡 \" + ctx.builtin.date + \"：\" + who + \"，已经 \" + ctx.io.days + \" 天啦\",\n"
                    + "  \"滴——\" + who + \"，第 \" + ctx.io.days + \" 天的火花，别让它灭了\"\n"
                    + "]));"),
            new BuiltinTemplate("streak", "火花天数打卡", "带上已连续天数与当天日期",
                    "var who = ctx.io.name || \"朋友\";\n$spark_result$.push(\"火花打卡 \" + ctx.builtin.date + \"：\" + who + \"，已经 \" + ctx.io.days + \" 天啦\");"),
            new BuiltinTemplate("remind", "简短提醒", "一两句短提醒，不啰嗦",
                    "var who = ctx.io.name || \"朋友\";\n$spark_result$.push(ctx.builtin.pick([\n"
                    + "  who + \"，滴——打卡啦\",\n"
                    + "  who + \"，别忘了咱们的火花～\",\n"
                    + "  who + \"，今天也来续一下火花吧\"\n"
                    + "]));")
    });

    /**
     * Scans in list order and returns the first template whose id equals str, or null when none
     * matches, including for a null str.
     */
    public static BuiltinTemplate findTemplate(String str) {
        Object obj;
        Iterator it = templates.iterator();
        while (true) {
            obj = null;
            if (!it.hasNext()) {
                break;
            }
            Object next = it.next();
            if (((BuiltinTemplate) next).id.equals(str)) {
                obj = next;
                break;
            }
        }
        return (BuiltinTemplate) obj;
    }
}
