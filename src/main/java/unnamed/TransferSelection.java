/*
 * Describes what a transfer includes: four sets of string ids and two flags. Fields are final, so
 * changes build new instances; withItem adds or removes one id in the set picked by the item kind
 * and rebuilds through copyWith, which carries the other fields over. equals, hashCode and
 * toString cover all six fields, and isEmpty reports whether nothing is selected.
 */
package unnamed;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.NoWhenBranchMatchedException;

public final class TransferSelection
{
    public final Set templates;
    public final Set conversations;
    public final Set macros;
    public final Set functions;
    public final boolean snapshots;
    public final boolean sentDays;
    
    /**
     * Starts with all four sets empty and both flags false, so isEmpty is true for it.
     */
    public TransferSelection() {
        this(Collections.emptySet(), Collections.emptySet(), Collections.emptySet(), Collections.emptySet(), false, false);
    }
    
    public TransferSelection(final Set templates, final Set conversations, final Set macros, final Set functions, final boolean snapshots, final boolean sentDays) {
        this.templates = templates;
        this.conversations = conversations;
        this.macros = macros;
        this.functions = functions;
        this.snapshots = snapshots;
        this.sentDays = sentDays;
    }
    
    // Each bit of n selects the current value instead of the given argument.
    public static TransferSelection copyWith(final TransferSelection transferSelection, Set templates, LinkedHashSet conversations, Set macros, Set functions, boolean snapshots, boolean sentDays, final int n) {
        // Bits map in order: 0x1 templates, 0x2 conversations, 0x4 macros, 0x8 functions, 0x10
        // snapshots, 0x20 sentDays. With n = 62 (binary 111110), every bit but 0x1 is set, so only
        // templates comes from the argument and the other five fields are kept.
        Set newTemplates = templates;
        Set newConversations = conversations;
        if ((n & 0x1) != 0x0) {
            newTemplates = transferSelection.templates;
        }
        if ((n & 0x2) != 0x0) {
            newConversations = transferSelection.conversations;
        }
        if ((n & 0x4) != 0x0) {
            macros = transferSelection.macros;
        }
        if ((n & 0x8) != 0x0) {
            functions = transferSelection.functions;
        }
        if ((n & 0x10) != 0x0) {
            snapshots = transferSelection.snapshots;
        }
        if ((n & 0x20) != 0x0) {
            sentDays = transferSelection.sentDays;
        }
        return new TransferSelection(newTemplates, newConversations, macros, functions, snapshots, sentDays);
    }
    
    public final boolean isEmpty() {
        // A single id in any set, or either flag set, makes this false.
        return this.templates.isEmpty() && this.conversations.isEmpty() && this.macros.isEmpty() && this.functions.isEmpty() && !this.snapshots && !this.sentDays;
    }
    
    /**
     * Ordinal 0 edits templates, 1 conversations, 2 macros and 3 functions; b true adds str
     * through SetUtils.plusElement, false removes it through minusElement. The masks 62, 61, 59
     * and 55 each clear only the bit of the edited set, so the other sets and both flags carry
     * over unchanged.
     */
    public final TransferSelection withItem(final ItemType scopeKind, final String str, final boolean b) {
        final int n = scopeKind.ordinal();
        if (n == 0) {
            Set set;
            if (b) {
                set = SetUtils.plusElement(templates, str);
            }
            else {
                set = SetUtils.minusElement(templates, str);
            }
            return copyWith(this, set, null, null, null, false, false, 62);
        }
        if (n == 1) {
            LinkedHashSet set2;
            if (b) {
                set2 = SetUtils.plusElement(conversations, str);
            }
            else {
                set2 = SetUtils.minusElement(conversations, str);
            }
            return copyWith(this, null, set2, null, null, false, false, 61);
        }
        if (n == 2) {
            Set set3;
            if (b) {
                set3 = SetUtils.plusElement(macros, str);
            }
            else {
                set3 = SetUtils.minusElement(macros, str);
            }
            return copyWith(this, null, null, set3, null, false, false, 59);
        }
        if (n == 3) {
            Set set4;
            if (b) {
                set4 = SetUtils.plusElement(functions, str);
            }
            else {
                set4 = SetUtils.minusElement(functions, str);
            }
            return copyWith(this, null, null, null, set4, false, false, 55);
        }
        // Any ScopeKind ordinal other than 0–3 throws NoWhenBranchMatchedException.
        throw new NoWhenBranchMatchedException();
    }
    
    @Override
    public final boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TransferSelection)) {
            return false;
        }
        final TransferSelection objA = (TransferSelection)other;
        // Sets are compared through Objects2.areEqual and flags directly; all six fields must
        // match.
        return Objects2.areEqual(this.templates, objA.templates) && Objects2.areEqual(this.conversations, objA.conversations) && Objects2.areEqual(this.macros, objA.macros) && Objects2.areEqual(this.functions, objA.functions) && this.snapshots == objA.snapshots && this.sentDays == objA.sentDays;
    }
    
    @Override
    public final int hashCode() {
        // Folds the six fields with multiplier 31 in the order equals checks them, so equal
        // selections hash alike; Boolean.hashCode gives 1231 for true and 1237 for false.
        int result = this.templates.hashCode() * 31;
        result = (this.conversations.hashCode() + result) * 31;
        result = (this.macros.hashCode() + result) * 31;
        result = (this.functions.hashCode() + result) * 31;
        result = (Boolean.hashCode(this.snapshots) + result) * 31;
        return Boolean.hashCode(this.sentDays) + result;
    }
    
    @Override
    public final String toString() {
        // The default instance prints as TransferSelection(templates=[], conversations=[],
        // macros=[], functions=[], snapshots=false, sentDays=false).
        final StringBuilder sb = new StringBuilder();
        sb.append("TransferSelection(templates=");
        sb.append(this.templates);
        sb.append(", conversations=");
        sb.append(this.conversations);
        sb.append(", macros=");
        sb.append(this.macros);
        sb.append(", functions=");
        sb.append(this.functions);
        sb.append(", snapshots=");
        sb.append(this.snapshots);
        sb.append(", sentDays=");
        sb.append(this.sentDays);
        sb.append(")");
        return sb.toString();
    }
}
