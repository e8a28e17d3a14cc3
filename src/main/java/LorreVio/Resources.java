/*
 * Loads the message bundle LorreVio.messages once, when the class is first initialized.
 */
package LorreVio;

import java.util.ResourceBundle;

/**
 * The library's message texts (LorreVio/messages.properties).
 */
class Resources
{
  public static final ResourceBundle messages = ResourceBundle.getBundle("LorreVio.messages");
}
