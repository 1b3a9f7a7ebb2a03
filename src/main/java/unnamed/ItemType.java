/*
 * Kinds of item passed to applySelection when an item's enabled flag changes.
 */
package unnamed;

public enum ItemType {
  TEMPLATE,
  CONVERSATION,
  MACRO,
  FUNCTION;

  ItemType() {
  }
}
