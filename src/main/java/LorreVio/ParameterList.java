package LorreVio;

import java.util.ArrayList;

/**
 * The parameters given with a statement, in order.
 */
class ParameterList
  extends ArrayList<Parameter>
{
}
