package unnamed;

/**
 * The analysis state a completion provider keeps for its editor.
 */
public interface VariableSource {
}
