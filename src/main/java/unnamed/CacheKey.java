/*
 * Immutable key of three strings for hashed lookups. Two keys are equal when all three strings
 * match in order, and the hash is computed on first use and then reused. All three strings must be
 * non-null, since both methods call methods on them.
 */
package unnamed;

public final class CacheKey {

   public final String first;
   public final String second;
   public final String third;
   public int cachedHash;

   public CacheKey(String first, String second, String third) {
      this.cachedHash = -1;
      this.first = first;
      this.second = second;
      this.third = third;
   }

   @Override
   public final boolean equals(Object obj) {
      if (!(obj instanceof CacheKey other)) {
         return false;
      } else {
         return this.first.equals(other.first) && this.second.equals(other.second) && this.third.equals(other.third);
      }
   }

   @Override
   public final int hashCode() {
      // The value -1 marks a hash not yet computed, so a key whose real XOR is -1 recomputes it on
      // every call. Swapping two fields keeps the XOR but not equality.
      if (this.cachedHash == -1) {
         this.cachedHash = this.first.hashCode() ^ this.second.hashCode() ^ this.third.hashCode();
      }

      return this.cachedHash;
   }
}
