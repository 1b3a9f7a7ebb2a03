/*
 * Combines two untyped values into one result; implementations decide which types they accept.
 */
package unnamed;

public interface BinaryFunction {
  Object apply(Object lhs, Object rhs);
}
