/*
 * Holds three different shapes of state in untyped fields, chosen by the constructor: char-keyed
 * maps with an optional parent chain, a NodeContext with a list and a stack, or three views.
 * findNode and findValues cast nodes and values to maps, so they only work on an instance built
 * with the no-argument constructor. A lookup that misses locally walks up the parent chain until
 * it finds a hit or runs out of parents.
 */
package unnamed;

import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public final class CharTrie {
    public final Object nodes;
    public final Object values;
    public Object parent;

    public CharTrie() {
        this.nodes = new HashMap<Character, AutoClosePair>();
        this.values = new HashMap<Character, List<String>>();
        this.parent = null;
    }

    public CharTrie(NodeContext parent) {
        this.nodes = parent;
        this.values = new ArrayList(64);
        this.parent = new Stack();
    }

    public CharTrie(LinearLayout linearLayout, LinearLayout linearLayout2, TextView textView) {
        this.nodes = linearLayout;
        this.values = linearLayout2;
        this.parent = textView;
    }

    public AutoClosePair findNode(char key) {
        AutoClosePair value = ((HashMap<Character, AutoClosePair>) this.nodes).get(key);

        // A local miss falls back to the parent's lookup, which recurses to its own parent, so the
        // nearest definition wins.
        if (value == null) {
            CharTrie ref = (CharTrie) this.parent;
            if (ref != null) {
                value = ref.findNode(key);
            }
        }

        return value;
    }

    public List findValues(char ch) {
        List<String> result = (List) ((HashMap<Character, List<String>>) this.values).get(ch);
        if (result == null) {
            CharTrie ref = (CharTrie) this.parent;
            if (ref != null) {
                List<String> parentValues = ref.findValues(ch);
                // The parent's list is copied into a new ArrayList, so a caller that changes the
                // result does not alter the parent's stored list.
                result = new ArrayList(parentValues);
            }
        }
        // A miss along the whole chain yields Collections.EMPTY_LIST, which is immutable, so
        // callers must not add to the result in that case.
        return result == null ? Collections.EMPTY_LIST : result;
    }
}
