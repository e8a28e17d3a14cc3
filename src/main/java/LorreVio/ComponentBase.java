package LorreVio;

/**
 * The base of the parts that belong to an owner.
 */
abstract class ComponentBase {
  protected final Object owner;

  public ComponentBase(Object owner) {
    this.owner = owner;
  }
}
