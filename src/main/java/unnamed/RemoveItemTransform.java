/*
 * A config transform: given a SparkConfig, it returns a copy without the item of that id. Only the
 * filtered lists are passed to SparkConfig.copy, and its mask keeps every other field from the
 * input.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Removes one item from the config by id: kind 0 a user function, kind 1 a macro together with its
 * sandbox variables (owner "macro:<id>"). Removing the macro also takes it off every template and
 * conversation it was mounted on, since those targets live in the macro itself.
 */
public final class RemoveItemTransform implements TaskFilter {
    public final String id;
    public final int kind;

    public RemoveItemTransform(String id, int kind) {
        this.id = id;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        SparkConfig cfg = (SparkConfig) obj;
        if (this.kind == 0) {
            ArrayList functions = new ArrayList();
            for (UserFunction f : cfg.functions) {
                // Every function with a matching id is dropped, so duplicates go together, and an
                // unknown id yields an unchanged list.
                if (!f.id.equals(this.id)) functions.add(f);
            }
            // 32255 is 32767 with bit 512 cleared, so only functions comes from the arguments.
            return SparkConfig.copy(cfg, false, null, null, null, null, null, null, null, null, functions, null, null, 0L, 0L, false, 32255);
        }
        ArrayList macros = new ArrayList();
        for (MacroScript m : cfg.macros) {
            if (!m.id.equals(this.id)) macros.add(m);
        }
        // Owners are compared as exact strings, so variables of another macro whose id merely
        // shares a prefix stay.
        String owner = "macro:" + this.id;
        ArrayList sandbox = new ArrayList();
        for (SandboxVariable v : cfg.sandbox) {
            if (!v.owner.equals(owner)) sandbox.add(v);
        }
        // 31487 is 32767 with bits 256 and 1024 cleared: macros and sandbox come from the arguments.
        return SparkConfig.copy(cfg, false, null, null, null, null, null, null, null, macros, null, sandbox, null, 0L, 0L, false, 31487);
    }
}
