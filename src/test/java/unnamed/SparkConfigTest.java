/*
 * Checks SparkConfig's data rules on plain values: the masked copy, which snapshot ids count as
 * kept, pruning of stale conversations, inherited variable lookup over a parent chain, and a
 * ConfigIo serialize/parse round trip. The helpers at the top fill every field a test does not
 * assert on with fixed values, so each test varies only what it checks. Every test builds its own
 * config, so no state is shared between tests and their order does not matter.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SparkConfigTest {
    /**
     * Milliseconds in one day (24 × 60 × 60 × 1000). The prune test measures conversation ages in
     * these units.
     */
    private static final long DAY = 86_400_000L;

    /**
     * Only the id and the three flags vary. The keep rules are tested through these flags, so
     * every other entry field is fixed filler.
     */
    private static ConversationEntry entry(String id, boolean visible, boolean active, boolean hidden) {
        return new ConversationEntry(id, "n", "", "", "", 1, 0, "", false, visible, active, hidden);
    }

    private static ConversationTemplate conversation(String id, String inheritFrom, long selectedAt) {
        return new ConversationTemplate(id, inheritFrom, "b", "h", false, 0L, selectedAt, Collections.emptyList());
    }

    /**
     * The config is always enabled, with default group g1 and a sent-day record for c1, which the
     * prune test expects to vanish. The renew and skip arrays become insertion-ordered sets.
     */
    private static SparkConfig config(List groups, List conversations, List snapshots, String[] renew, String[] skip) {
        return new SparkConfig(true, "g1", groups, conversations, Collections.singletonMap("c1", "2024-12-15"), snapshots,
                new LinkedHashSet<>(Arrays.asList(renew)), new LinkedHashSet<>(Arrays.asList(skip)), Collections.emptyList(),
                Collections.emptyList(), Collections.emptyList(), "", 0L, 0L, true);
    }

    @Test
    public void copyTakesTheArgumentsWhoseMaskBitIsClear() {
        SparkConfig src = new SparkConfig();
        // The mask 26623 sets bits 0–10, 13 and 14. So only arguments 11 and 12, "note" and 9L,
        // are taken. Every other field, including the passed 8L and false, comes from src: enabled
        // false, no default group, hostAliveAt 0 and useMonacoEditor true.
        SparkConfig c = SparkConfig.copy$default(src, true, "x", null, null, null, null, null, null, null, null, null,
                "note", 9L, 8L, false, 26623);
        assertEquals("note", c.hostNote);
        assertEquals(9L, c.hostNoteAt);
        assertEquals(0L, c.hostAliveAt);
        assertEquals(false, c.enabled);
        assertEquals(null, c.defaultGroupId);
        assertEquals(true, c.useMonacoEditor);
    }

    @Test
    public void keptSnapshotIdsFollowForcedSetsVisibilityAndHidden() {
        // Expected trace: due is kept. notDue is dropped because it is not active, and skipped is
        // dropped because it is in the skip set. renewed is kept by the renew set even though it
        // is not visible. both is kept, so renew wins over skip. hidden is dropped, so hidden wins
        // even over renew.
        SparkConfig cfg = config(Collections.emptyList(), Collections.emptyList(), Arrays.asList(
                entry("due", true, true, false), entry("notDue", true, false, false), entry("skipped", true, true, false),
                entry("renewed", false, false, false), entry("both", false, false, false), entry("hidden", true, true, true)),
                new String[]{"renewed", "both", "hidden"}, new String[]{"skipped", "both"});
        assertEquals(new LinkedHashSet<>(Arrays.asList("due", "renewed", "both")), cfg.keptSnapshotIds());
    }

    @Test
    public void pruneStaleRefreshesKeptDropsOldAndKeepsRecent() {
        // With now at day 100, c1 is 31 days old and recent is one day old. kept was selected at
        // time 0.
        long now = 100 * DAY;
        SparkConfig cfg = config(Collections.emptyList(), Arrays.asList(conversation("kept", null, 0L),
                conversation("c1", null, now - 31 * DAY), conversation("recent", null, now - DAY)),
                Collections.singletonList(entry("kept", true, true, false)), new String[0], new String[0]);
        // c1 is dropped and recent stays unchanged. kept survives because it is a kept snapshot
        // id, and its selection time is reset to now.
        SparkConfig pruned = cfg.pruneStale(now);
        assertEquals(Arrays.asList(conversation("kept", null, now), conversation("recent", null, now - DAY)), pruned.conversations);
        // Dropping c1 also removes its sent-day record, which leaves the map empty.
        assertEquals(Collections.emptyMap(), pruned.sentDays);
        // A second prune finds nothing to change and is expected to return the very same instance.
        assertSame(pruned, pruned.pruneStale(now));
    }

    @Test
    public void inheritedFunctionsWalkTheChainNearestFirstAndStopOnCycles() {
        List groups = Arrays.asList(
                new Template("g1", "G1", "", 0L, Arrays.asList(new TemplateVar("a", "1"), new TemplateVar("b", "1"))),
                new Template("g2", "G2", "", 0L, Arrays.asList(new TemplateVar("a", "2"), new TemplateVar("c", "2"))));
        // g1 and g2 name each other as parent, so the chain is a cycle.
        SparkConfig cfg = config(groups, Arrays.asList(conversation("g1", "g2", 1L), conversation("g2", "g1", 1L)),
                Collections.emptyList(), new String[0], new String[0]);
        // g1's own a and b come first. g2 then adds only c, because its a is shadowed by the
        // nearer g1. The walk ends on reaching g1 again instead of looping.
        assertEquals(Arrays.asList(new TemplateVar("a", "1"), new TemplateVar("b", "1"), new TemplateVar("c", "2")),
                cfg.collectInheritedVariables("g1"));
    }

    @Test
    public void configIoRoundTripGivesAnEqualConfig() {
        SparkConfig cfg = new SparkConfig(true, null,
                Collections.singletonList(new Template("g1", "G", "body", 1L, Collections.singletonList(new TemplateVar("v", "1")))),
                // c2 has never synced with a parent, so it has no hash.
                Arrays.asList(new ConversationTemplate("c1", null, "b", "h", true, 2L, 3L, Collections.emptyList()),
                        new ConversationTemplate("c2", "g1", "b", null, false, 2L, 3L, Collections.emptyList())),
                Collections.singletonMap("c1", "2024-12-15"),
                Collections.singletonList(new ConversationEntry("c1", "n", "r", "a", "p", 4, -1, "s", true, true, false, true)),
                Collections.singleton("c1"), Collections.emptySet(),
                Collections.singletonList(new MacroScript("m1", "M", "x", Collections.singleton("c1"), Collections.singleton("g1"), 5L)),
                Collections.singletonList(new UserFunction("f1", "f", "a, b", "function f(a, b) {}", "d", 6L)),
                Collections.singletonList(new SandboxVariable("macro:m1", "k", "12")), "note", 7L, 8L, false);
        // Equality here depends on value equality of the config and every nested record.
        assertEquals(cfg, ConfigIo.parse(ConfigIo.serialize(cfg)));
        // Parsing an empty object must give the same config as the no-argument constructor.
        assertEquals(new SparkConfig(), ConfigIo.parse("{}"));
    }
}
