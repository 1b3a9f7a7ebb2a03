package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 发送记录：把会话 id 今日（day，yyyy-MM-dd）已发记入 sentDays，其余字段不变。
 */
public final class SentRecord implements TaskFilter {
    public final String conversationId;
    public final String day;
    public final int kind;

    public SentRecord(String conversationId, String day, int kind) {
        this.conversationId = conversationId;
        this.day = day;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        SparkConfig cfg = (SparkConfig) obj;
        Map sentDays = new LinkedHashMap(cfg.sentDays);
        sentDays.put(this.conversationId, this.day);
        // 32751 is 32767 with bit 16 cleared, so only sentDays comes from the arguments.
        return SparkConfig.copy(cfg, false, null, null, null, sentDays, null, null, null, null, null, null, null, 0L, 0L, false, 32751);
    }
}
