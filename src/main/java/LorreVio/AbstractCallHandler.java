/*
 * Declares the handler shape: subclasses receive a target, an action and argument strings.
 */
package LorreVio;

abstract class AbstractCallHandler extends ComponentBase {
  public AbstractCallHandler(Object owner) {
    super(owner);
  }

  public abstract void handle(String target, String action, String[] arguments);
}
