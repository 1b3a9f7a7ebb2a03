/*
 * Maps int keys to object values in one flat table. Keys and values sit in parallel arrays, and a
 * long array packs one control byte per slot, eight per word, with a high bit clear marking an
 * occupied slot and a sentinel byte after the last slot. allocate must run before lookups, since
 * it creates all three arrays, writes the sentinel and sets growthLeft from the mask. get and
 * findEmptySlot read eight control bytes at a time starting from any slot and test them together
 * with bit masks. equals, hashCode and toString walk the control words to visit occupied slots
 * only.
 */
package unnamed;

// Open-addressing int-to-object map; control bytes are scanned in groups of eight
public final class IntObjectMap {
    /**
     * One byte per slot plus the sentinel, eight per long, with a spare trailing word so an
     * eight-byte read that starts at any slot stays in bounds.
     */
    public long[] controlBytes;
    /**
     * Set by allocate to the load limit for the mask minus the current size.
     */
    public int growthLeft;
    /**
     * Every probe index is reduced with & mask; it is 0 for a zero-capacity table and at least 7
     * otherwise.
     */
    public int mask;
    public int[] keys;
    public Object[] values;
    /**
     * Number of stored entries; equals compares it first and toString uses it to place separators.
     */
    public int size;

    /**
     * Returns the first slot, from the probe start, whose control byte has bit 7 set and bit 0
     * clear; the sentinel has every bit set and never matches. Each miss jumps 8, then 16, then 24
     * slots further, always masked.
     */
    public final int findEmptySlot(int hash) {
        int mask = this.mask;
        int index = hash & mask;
        int offset = 0;
        while (true) {
            long[] controlBytes = this.controlBytes;
            int slot = index >> 3;
            int shift = (index & 7) << 3;
            long low = controlBytes[slot] >>> shift;
            // Joins the tail of this word with the head of the next, so group holds the eight
            // bytes starting at index. When shift is 0 the next word would be shifted by 64, which
            // Java treats as a shift of 0, so the mask -shift >> 63 (0 for shift 0, all ones
            // otherwise) drops it.
            long group = controlBytes[slot + 1] << 64 - shift & -(long) shift >> 63 | low;
            // Bit 7 of each byte ends up set only where that byte has bit 7 set and bit 0 clear.
            long empty = group & ~group << 7 & 0x8080808080808080L;
            if (empty != 0L) {
                // numberOfTrailingZeros / 8 is the byte offset of the first match; for example, a
                // match in byte 2 from index 14 with mask 15 gives slot 16 & 15 = 0.
                return index + (Long.numberOfTrailingZeros(empty) >> 3) & mask;
            }
            offset += 8;
            index = index + offset & mask;
        }
    }

    public final Object get(int key) {
        // The low 7 bits of the spread hash become the tag compared against control bytes, and the
        // bits above them pick the start slot, so tag and position come from different bits.
        int multiplied = Integer.hashCode(key) * -862048943;
        int spread = multiplied ^ multiplied << 16;
        int h2 = spread & 0x7f;
        int mask = this.mask;
        int index = spread >>> 7 & mask;
        int step = 0;
        while (true) {
            long[] controlBytes = this.controlBytes;
            int slot = index >> 3;
            int position = (index & 7) << 3;
            long low = controlBytes[slot] >>> position;
            long group = controlBytes[slot + 1] << 64 - position & -(long) position >> 63 | low;
            // 72340172838076673 is 0x0101010101010101, so the product copies the tag into every
            // byte; after the XOR, bytes equal to the tag are zero.
            long xor = h2 * 72340172838076673L ^ group;
            // Sets bit 7 in bytes that were zero. A byte just above a real match can be flagged
            // wrongly, which is why each candidate's key is still compared.
            long candidates = ~xor & xor - 72340172838076673L & 0x8080808080808080L;
            while (true) {
                int found;
                if (candidates != 0L) {
                    found = (Long.numberOfTrailingZeros(candidates) >> 3) + index & mask;
                    if (keys[found] != key) {
                        // Clears the lowest set bit to move to the next candidate in this group.
                        candidates &= candidates - 1L;
                        continue;
                    }
                } else {
                    // With no match here, a byte with bit 7 set and bit 1 clear in the group ends
                    // the search as absent; otherwise the next group is probed, 8 slots further
                    // than the previous jump.
                    if ((group & ~group << 6 & 0x8080808080808080L) == 0L) {
                        step += 8;
                        index = index + step & mask;
                        break;
                    }
                    found = -1;
                }
                if (found >= 0) {
                    return values[found];
                }
                // A missing key and a key stored with a null value both return null; equals tells
                // them apart by probing again.
                return null;
            }
        }
    }

    /**
     * Replaces the key, value and control arrays with new empty ones; size is kept and only
     * subtracted from the growth limit.
     */
    public final void allocate(int capacity) {
        int max;
        if (capacity > 0) {
            // A positive capacity gives a mask of at least 7. Capacity 0 keeps mask 0 and the
            // shared BitSizes.EMPTY_GROUP.
            max = Math.max(7, BitSizes.maskFor(capacity));
        } else {
            max = 0;
        }
        this.mask = max;
        long[] controlBytes;
        if (max == 0) {
            controlBytes = BitSizes.EMPTY_GROUP;
        } else {
            // (mask + 15 & ~7) / 8 words: 2 longs for mask 7 and 3 for mask 15, leaving room for
            // the sentinel and the spare word that group reads touch.
            controlBytes = new long[(max + 15 & ~7) >> 3];
            ArrayUtils.fillWithSentinel(controlBytes);
        }
        this.controlBytes = controlBytes;
        // Mark the end of the table with the sentinel byte
        int index = max >> 3;
        long word = controlBytes[index];
        // The sentinel goes at control byte index mask; for mask 7 that is the top byte of word 0.
        long sentinel = 255L << ((max & 7) << 3);
        controlBytes[index] = word & ~sentinel | sentinel;
        int mask = this.mask;
        long[] emptyGroup = BitSizes.EMPTY_GROUP;
        // Load limit is 6 for the smallest table, otherwise mask minus an eighth of it (mask 15
        // gives 15 - 1 = 14), then reduced by the entries counted in size.
        growthLeft = (mask == 7 ? 6 : mask - mask / 8) - size;
        keys = new int[max];
        values = new Object[max];
    }

    public IntObjectMap() {

    }

    /**
     * Two maps are equal when they hold the same number of entries and every key of this map maps
     * to an equal value in the other; because the sizes match, no check in the other direction is
     * needed.
     */
    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof IntObjectMap)) {
            return false;
        }
        IntObjectMap elem = (IntObjectMap) other;
        if (elem.size != size) {
            return false;
        }
        int[] keys = this.keys;
        Object[] values = this.values;
        long[] controlBytes = this.controlBytes;
        // Each control word covers eight slots; the walk stops at index length - 2, leaving out
        // the spare trailing word.
        int lastGroup = controlBytes.length - 2;
        if (lastGroup >= 0) {
            int group = 0;
            while (true) {
                long word = controlBytes[group];
                // -9187201950435737472 is 0x8080808080808080: a word in which every byte has bit 7
                // set and bit 0 clear has no occupied slot and is skipped whole.
                if ((~word << 7 & word & 0x8080808080808080L) != -9187201950435737472L) {
                    // 8 slots for each word before the last and 7 for the last: ~(group -
                    // lastGroup) >>> 31 is 1 only when group equals lastGroup, which keeps the
                    // scan off the sentinel byte.
                    int slotCount = 8 - (~(group - lastGroup) >>> 31);
                    for (int slot = 0; slot < slotCount; slot++) {
                        nextSlot: {
                            // The low byte is the current slot's control byte, and a value under
                            // 128 (bit 7 clear) marks the slot as occupied.
                            if ((word & 0xffL) < 128L) {
                                int itemIndex = (group << 3) + slot;
                                int elemKey = keys[itemIndex];
                                Object entry = values[itemIndex];
                                if (entry == null) {
                                    // A null value only matches when the other map holds the key too
                                    if (elem.get(elemKey) == null) {
                                        // elem.get returned null, which means either an absent key
                                        // or a stored null, so its probe is repeated here to learn
                                        // whether the key exists at all.
                                        int multiplied = Integer.hashCode(elemKey) * -862048943;
                                        int spread = multiplied ^ multiplied << 16;
                                        int h2 = spread & 0x7f;
                                        int mask = elem.mask;
                                        int index = spread >>> 7 & mask;
                                        int step = 0;
                                        while (true) {
                                            long[] otherBytes = elem.controlBytes;
                                            int otherSlot = index >> 3;
                                            int shift = (index & 7) << 3;
                                            long probe = otherBytes[otherSlot] >>> shift | otherBytes[otherSlot + 1] << 64 - shift & -(long) shift >> 63;
                                            long xor = h2 * 72340172838076673L ^ probe;
                                            long candidates = xor - 72340172838076673L & ~xor & 0x8080808080808080L;
                                            while (true) {
                                                int found;
                                                if (candidates != 0L) {
                                                    found = index + (Long.numberOfTrailingZeros(candidates) >> 3) & mask;
                                                    if (elem.keys[found] != elemKey) {
                                                        candidates &= candidates - 1L;
                                                        continue;
                                                    }
                                                } else {
                                                    if ((probe & ~probe << 6 & 0x8080808080808080L) == 0L) {
                                                        step += 8;
                                                        index = index + step & mask;
                                                        break;
                                                    }
                                                    found = -1;
                                                }
                                                if (found >= 0) {
                                                    break nextSlot;
                                                }
                                                return false;
                                            }
                                        }
                                    }
                                    // Reached when this map holds null for the key but the other
                                    // map holds a non-null value.
                                    return false;
                                }
                                // Non-null values are compared with this map's value's equals; a
                                // key missing from the other map gives null, which equals rejects.
                                if (!entry.equals(elem.get(elemKey))) {
                                    return false;
                                }
                            }
                        }
                        // Moves the next slot's control byte into the low position.
                        word >>= 8;
                    }
                    if (slotCount != 8) {
                        return true;
                    }
                }
                if (group == lastGroup) {
                    return true;
                }
                group++;
            }
        }
        return true;
    }

    /**
     * Sums valueHash ^ key over occupied slots, so the result does not depend on slot order and
     * equal maps hash alike; a null value counts as 0. For example, {1=a} gives 97 ^ 1 = 96.
     */
    @Override
    public final int hashCode() {
        int[] keys = this.keys;
        Object[] values = this.values;
        long[] controlBytes = this.controlBytes;
        int lastGroup = controlBytes.length - 2;
        if (lastGroup >= 0) {
            int group = 0;
            int hash = 0;
            while (true) {
                long word = controlBytes[group];
                if ((~word << 7 & word & 0x8080808080808080L) != -9187201950435737472L) {
                    int slotCount = 8 - (~(group - lastGroup) >>> 31);
                    for (int slot = 0; slot < slotCount; slot++) {
                        if ((0xffL & word) < 128L) {
                            int itemIndex = (group << 3) + slot;
                            int key = keys[itemIndex];
                            Object value = values[itemIndex];
                            int keyHash = Integer.hashCode(key);
                            hash += (value != null ? value.hashCode() : 0) ^ keyHash;
                        }
                        word >>= 8;
                    }
                    if (slotCount != 8) {
                        return hash;
                    }
                }
                if (group == lastGroup) {
                    return hash;
                }
                group++;
            }
        }
        // Reached only when the control array has fewer than two words.
        return 0;
    }

    @Override
    public final String toString() {
        if (this.size == 0) {
            return "{}";
        }
        StringBuilder builder = new StringBuilder("{");
        int[] keys = this.keys;
        Object[] values = this.values;
        long[] controlBytes = this.controlBytes;
        int lastGroup = controlBytes.length - 2;
        if (lastGroup >= 0) {
            int group = 0;
            int written = 0;
            while (true) {
                long word = controlBytes[group];
                if ((~word << 7 & word & 0x8080808080808080L) != -9187201950435737472L) {
                    int slotCount = 8 - (~(group - lastGroup) >>> 31);
                    for (int slot = 0; slot < slotCount; slot++) {
                        if ((0xffL & word) < 128L) {
                            int itemIndex = (group << 3) + slot;
                            int key = keys[itemIndex];
                            Object value = values[itemIndex];
                            builder.append(key);
                            builder.append("=");
                            // A map stored as its own value prints as (this) instead of recursing
                            // into its own toString.
                            if (value == this) {
                                value = "(this)";
                            }
                            builder.append(value);
                            written++;
                            // Separators are counted against size, so none follows the last entry,
                            // giving output such as {1=a, 2=b}.
                            if (written < size) {
                                builder.append(", ");
                            }
                        }
                        word >>= 8;
                    }
                    if (slotCount != 8) {
                        break;
                    }
                }
                if (group == lastGroup) {
                    break;
                }
                group++;
            }
        }
        return builder.append('}').toString();
    }

}
