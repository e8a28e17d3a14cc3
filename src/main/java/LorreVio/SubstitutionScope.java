/*
 * Names the two groups of function substitutions that a substitution pass may apply.
 */
package LorreVio;

/**
 * Which of the function substitutions in SqlOptions a FunctionSubstituteNormalizer applies: the
 * ones for the target's own functions, or the ones for the core SQL functions.
 */
enum SubstitutionScope {
  FUNCTIONS,
  CORE_FUNCTIONS
}
