/*
 * Open-addressing hash map from long keys to long values, stored as parallel keys and values
 * arrays plus control bytes packed eight to a long. A control byte below 128 marks a full slot.
 * equals, hashCode and toString each walk the control words group by group and skip groups with no
 * full slot. equals looks up every entry in the other map by hashing and probing that map's
 * control bytes, and clearSlot resets the control bytes while leaving keys and values in place.
 */
package unnamed;

public final class LongLongMap {

   public long[] keys;
   public long[] values;
   /**
    * Slot i has its control byte at byte i & 7 of word i >> 3.
    */
   public long[] control;
   /**
    * Slot count minus one; probe positions wrap with it.
    */
   public int mask;
   /**
    * Number of entries; equals compares it first and toString uses it to place separators.
    */
   public int size;

   /**
    * Empties the map without touching keys or values, and leaves the EMPTY_GROUP array unmodified.
    * The byte at index mask is then set to all ones. Example: mask 15 sets the top byte of
    * control[1].
    */
   public final void clearSlot() {
      this.size = 0;
      long[] arr = this.control;
      if (arr != BitSizes.EMPTY_GROUP) {
         ArrayUtils.fillWithSentinel(arr);
         long[] arr2 = this.control;
         int mask = this.mask;
         int word = mask >> 3;
         long current = arr2[word];
         long sentinel = 255L << ((mask & 7) << 3);
         arr2[word] = current & ~sentinel | sentinel;
      }
   }

   @Override
   public final boolean equals(Object other) {
      if (other == this) {
         return true;
      }
      if (!(other instanceof LongLongMap)) {
         return false;
      }
      LongLongMap map = (LongLongMap) other;
      if (map.size != this.size) {
         return false;
      }
      long[] keys = this.keys;
      long[] values = this.values;
      long[] control = this.control;
      // lastGroup is the second-to-last control word, so the final word is never walked as its own
      // group.
      int lastGroup = control.length - 2;
      if (lastGroup >= 0) {
         int group = 0;
         while (true) {
            long ctrl = control[group];
            // -9187201950435737472L is 0x8080808080808080. The test equals it only when every byte
            // has its high bit set and its low bit clear, and such a group holds no full slot and
            // is skipped.
            if ((~ctrl << 7 & ctrl & 0x8080808080808080L) != -9187201950435737472L) {
               // slotCount is 8 for every group before lastGroup and 7 for lastGroup. ~(group -
               // lastGroup) >>> 31 is 0 for a negative difference and 1 for 0, and the 7-slot pass
               // ends the walk.
               int slotCount = 8 - (~(group - lastGroup) >>> 31);
               for (int slot = 0; slot < slotCount; slot++) {
                  if ((ctrl & 0xffL) < 128L) {
                     int index = (group << 3) + slot;
                     long key = keys[index];
                     long value = values[index];
                     // The key is rehashed: the low 7 bits of the mixed hash are the tag kept in a
                     // control byte, and the rest, masked by the other map's mask, give the first
                     // probe slot.
                     int hash = Long.hashCode(key) * -862048943;
                     int mixed = hash ^ hash << 16;
                     int tag = mixed & 0x7f;
                     int otherMask = map.mask;
                     int probe = mixed >>> 7 & otherMask;
                     int step = 0;
                     search:
                     while (true) {
                        long[] otherControl = map.control;
                        int word = probe >> 3;
                        int shift = (probe & 7) << 3;
                        // Loads eight control bytes starting at probe, which may straddle two
                        // words. When shift is 0, -(long)shift >> 63 is 0 and drops the second
                        // word, because Java treats a shift of 64 as 0 and would otherwise OR in
                        // that whole word.
                        long groupBits = otherControl[word] >>> shift | otherControl[word + 1] << 64 - shift & -(long) shift >> 63;
                        long matches = groupBits ^ tag * 72340172838076673L;
                        // Zero-byte test on groupBits XOR the tag repeated in every byte: a byte
                        // of candidates has its high bit set where the control byte may equal the
                        // tag. False matches can occur, so each one is checked against the stored
                        // key.
                        long candidates = ~matches & matches - 72340172838076673L & 0x8080808080808080L;
                        while (true) {
                           int found;
                           if (candidates != 0L) {
                              found = probe + (Long.numberOfTrailingZeros(candidates) >> 3) & otherMask;
                              if (map.keys[found] != key) {
                                 // Drops the lowest candidate and tries the next.
                                 candidates &= candidates - 1L;
                                 continue;
                              }
                           } else {
                              // No tag matched. If the group holds a byte with its high bit set
                              // and bit 1 clear, the lookup ends with -1. Otherwise the probe
                              // moves on by 8, then 16, then 24 and so on, wrapping with the mask.
                              if ((groupBits & ~groupBits << 6 & 0x8080808080808080L) == 0L) {
                                 step += 8;
                                 probe = probe + step & otherMask;
                                 break;
                              }
                              found = -1;
                           }
                           // A key found with a different value, or not found at all, makes the
                           // maps unequal. A match moves on to this map's next slot.
                           if (found >= 0 && value == map.values[found]) {
                              break search;
                           }
                           return false;
                        }
                     }
                  }
                  // Shifts the next slot's control byte into the low 8 bits.
                  ctrl >>= 8;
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
      // A control array shorter than two words has no group to compare, so equal sizes decide.
      return true;
   }

   @Override
   public final int hashCode() {
      long[] keys = this.keys;
      long[] values = this.values;
      long[] control = this.control;
      int lastGroup = control.length - 2;
      if (lastGroup >= 0) {
         int group = 0;
         int hash = 0;
         while (true) {
            long ctrl = control[group];
            if ((~ctrl << 7 & ctrl & 0x8080808080808080L) != -9187201950435737472L) {
               int slotCount = 8 - (~(group - lastGroup) >>> 31);
               for (int slot = 0; slot < slotCount; slot++) {
                  if ((0xffL & ctrl) < 128L) {
                     int index = (group << 3) + slot;
                     long key = keys[index];
                     long value = values[index];
                     // Entries are summed, so the result does not depend on slot order, and maps
                     // with the same entries in different slots hash alike.
                     hash += Long.hashCode(key) ^ Long.hashCode(value);
                  }
                  ctrl >>= 8;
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
      long[] keys = this.keys;
      long[] values = this.values;
      long[] control = this.control;
      int lastGroup = control.length - 2;
      if (lastGroup >= 0) {
         int group = 0;
         int count = 0;
         while (true) {
            long ctrl = control[group];
            if ((~ctrl << 7 & ctrl & 0x8080808080808080L) != -9187201950435737472L) {
               int slotCount = 8 - (~(group - lastGroup) >>> 31);
               for (int slot = 0; slot < slotCount; slot++) {
                  if ((0xffL & ctrl) < 128L) {
                     int index = (group << 3) + slot;
                     long key = keys[index];
                     long value = values[index];
                     builder.append(key);
                     builder.append("=");
                     builder.append(value);
                     count++;
                     // The separator follows every entry but the size-th, so no trailing comma is
                     // left. Example: entries 1=2 and 3=4 give {1=2, 3=4} or {3=4, 1=2}, by slot
                     // order.
                     if (count < this.size) {
                        builder.append(", ");
                     }
                  }
                  ctrl >>= 8;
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
