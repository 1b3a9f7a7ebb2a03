/*
 * Combines two int operands into one int result.
 */
package unnamed;

public interface IntOperation {
  int apply(int lhs, int rhs);
}
