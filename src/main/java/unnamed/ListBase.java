/*
 * Abstract type that declares no members beyond those of ConfigIo.
 */
package unnamed;

public abstract class ListBase extends ConfigIo {
}
