/*
 * Keeps the owner object given at construction, for subclasses such as BlobStorageClient, plus a
 * length helper that treats null as 0.
 */
package LorreVio;

/**
 * The base of the parts that belong to an owner.
 */
abstract class ComponentBase {
  protected final Object owner;

  public ComponentBase(Object owner) {
    this.owner = owner;
  }

  /** The length of a value such as a listing marker, 0 for none. */
  public int lengthOf(String value) {
    return value == null ? 0 : value.length();
  }
}
