/*
 * A static shortcut that forwards plus straight to ListUtils.plus.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public abstract class ListOps {
    public static ArrayList plus(List list, Iterable elements) {
        return ListUtils.plus(list, elements);
    }
}
