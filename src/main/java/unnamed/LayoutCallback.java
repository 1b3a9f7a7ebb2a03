/*
 * A single-method interface, so it can be given as a lambda.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Told of each row with its ranges; returns whether more rows are wanted.
 */
public interface LayoutCallback {
    boolean onRow(ArrayList ranges, boolean rtl, PassRow row);
}
