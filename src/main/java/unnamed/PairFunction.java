/*
 * A two-argument function over untyped objects, returning an untyped result.
 */
package unnamed;

public interface PairFunction {
    Object apply(Object a, Object b);
}
