package unnamed;

import java.util.ArrayList;

/**
 * The items a completion window shows: the published list of its latest request.
 */
public final class Suggestions {
    public ArrayList items = new ArrayList();
}
