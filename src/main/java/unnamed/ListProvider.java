/*
 * Indexed access to a count of item lists, with removal by index.
 */
package unnamed;

import java.util.List;

public interface ListProvider {
    List getItemsAt(int i);

    void removeAt(int i);

    int getCount();
}
