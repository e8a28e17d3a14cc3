package LorreVio;

/**
 * The parameters a statement's @name placeholders take their values from.
 */
public class FormulaParameters extends ParameterList {
}
