/*
 * A task with no argument that returns one object.
 */
package unnamed;

public interface ActionTask {
    Object execute();
}
