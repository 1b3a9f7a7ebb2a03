/*
 * A one-method strategy interface: implementations place ranges onto rows through a LineSink.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Puts the ranges of a line onto rows; returns false when it had to stop.
 */
public interface LineBreakStrategy {
    boolean breakLines(ArrayList ranges, boolean trimTrailingSpaces, LineSink sink);
}
