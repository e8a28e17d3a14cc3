/*
 * Builds and runs an ordered chain of SQL rewriting passes chosen by flags. Each normalize call
 * clears the chain, rebuilds it from the flags, and gives the same statement object to each pass
 * in turn. The order in addRulesFor is the execution order, so each pass sees the statement after
 * every earlier pass. All passes share one options object and the caller's warnings list, so
 * warnings from every pass collect in that one list. With Debug.enabled, the statement is printed
 * before the first pass and after each one.
 */
package LorreVio;

import java.util.ArrayList;
import java.util.List;

/// <summary>
/// Normalizes the SQL statement by applying the rules that the flags enable.
/// </summary>
final class QueryNormalizer {
  /**
   * The passes for the current normalize call, in run order.
   */
  private ArrayList<Normalizer> pending = new ArrayList<Normalizer>();
  /**
   * Decides which passes are built; it is read again on every normalize call.
   */
  private final NormalizationFlags flags;
  /**
   * The caller's list, handed to every pass.
   */
  private final List<Exception> warnings;
  /**
   * Options handed to every pass except the DummyTable pass.
   */
  private final SqlOptions options;

  public QueryNormalizer(NormalizationFlags flags, SqlOptions sqlOptions, List<Exception> warnings) {
    this.flags = flags;
    this.warnings = warnings;
    options = sqlOptions;
  }

  public void normalize(SqlStatement statement) {

    // pending is refilled on each call, so a second normalize call runs each rule once again.
    pending.clear();
    addRulesFor(flags);

    // Output goes to standard output and shows the statement before any pass runs.
    if(Debug.enabled) {
      System.out.println("***** Entering normalization *****");
      System.out.println(statement.toString());
    }

    // Nothing here catches, so a pass that throws stops the passes after it.
    for (Normalizer normalizer: pending) {
      normalizer.normalize(statement);
      if (Debug.enabled) {
        System.out.println("*****After <" + normalizer.getName() + "> *****");
        System.out.println(statement.toString());
      }
    }
  }

  /**
   * The order of the checks below is the order in which the passes run.
   */
  private void addRulesFor(NormalizationFlags flags)
  {
    // The four implicit-join kinds are exclusive: only the first enabled one in this order is
    // added, so with both the comma and cross join flags set, only the comma-join pass is built.
    if (flags.normalizeImplicitCommaJoin())
      addRule(NormalizationKind.ImplicitCommaJoin);
    else if (flags.normalizeImplicitNaturalJoin())
      addRule(NormalizationKind.ImplicitNaturalJoin);
    else if (flags.normalizeImplicitCrossJoin())
      addRule(NormalizationKind.ImplicitCrossJoin);
    else if (flags.normalizeImplicitInnerJoin())
      addRule(NormalizationKind.ImplicitInnerJoin);
    // From here on, each flag is independent and adds at most one pass.
    if (flags.normalizeConcatFlatten())
      addRule(NormalizationKind.ConcatFlatten);
    if (flags.normalizeOperationExpression())
      addRule(NormalizationKind.OperationExpression);
    if (flags.normalizeAnonymousAlias())
      addRule(NormalizationKind.AnonymousAlias);
    if (flags.normalizeExpandAsterisk())
      addRule(NormalizationKind.ExpandAsterisk);
    if (flags.normalizeAppendNestedQueryTableName())
      addRule(NormalizationKind.AppendNestedQueryTableName);
    // Right joins are rewritten before the nested-join and equi-inner-join passes.
    if (flags.normalizeRightJoin())
      addRule(NormalizationKind.RightJoin);
    if (flags.normalizeNestedJoin())
      addRule(NormalizationKind.NestedJoin);
    if (flags.normalizeEquiInnerJoin())
      addRule(NormalizationKind.EquiInnerJoin);
    if (flags.normalizeStrExprOrderBy())
      addRule(NormalizationKind.StrExprOrderBy);
    // The subquery criteria pass runs before both semi/anti join passes, and the EXISTS form runs
    // before the IN form.
    if (flags.normalizeCriteriaWithSubQuery())
      addRule(NormalizationKind.CriteriaWithSubQuery);
    if (flags.normalizeSemiAntiJoinExists())
      addRule(NormalizationKind.SemiAntiJoinEXISTS);
    if (flags.normalizeSemiAntiJoinIn())
      addRule(NormalizationKind.SemiAntiJoinIN);
    if (flags.normalizeFormulaAlias())
      addRule(NormalizationKind.FormulaAlias);
    if (flags.normalizeTableExprWithQuery())
      addRule(NormalizationKind.TableExprWithQuery);
    // Removing DISTINCT on unique columns runs before the constant-column and general DISTINCT
    // passes.
    if (flags.normalizeRemoveDistinctIfColumnUnique())
      addRule(NormalizationKind.RemoveDistinctIfColumnUnique);
    if (flags.normalizeConstantColumn())
      addRule(NormalizationKind.ConstantColumn);
    if (flags.normalizeDistinct())
      addRule(NormalizationKind.Distinct);
    // All four alias replacements in GROUP BY and ORDER BY may be enabled together; each adds its
    // own pass, and both ReplaceAlias passes run before both ReplaceByAlias passes.
    if (flags.normalizeReplaceAliasInGroupBy())
      addRule(NormalizationKind.ReplaceAliasInGroupBy);
    if (flags.normalizeReplaceAliasInOrderBy())
      addRule(NormalizationKind.ReplaceAliasInOrderBy);
    if (flags.normalizeReplaceByAliasInGroupBy())
      addRule(NormalizationKind.ReplaceByAliasInGroupBy);
    if (flags.normalizeReplaceByAliasInOrderBy())
      addRule(NormalizationKind.ReplaceByAliasInOrderBy);
    // COUNT DISTINCT is handled after the general DISTINCT pass.
    if (flags.normalizeCountDistinct())
      addRule(NormalizationKind.Count_Distinct);
    if (flags.normalizeCriteriaInJoin())
      addRule(NormalizationKind.CriteriaInJoin);
    // The criteria passes run in this order: predicate true, criteria with NOT, general criteria,
    // then minimizing.
    if (flags.normalizePredictTrue())
      addRule(NormalizationKind.PredictTrue);
    if (flags.normalizeCriteriaWithNot())
      addRule(NormalizationKind.CriteriaWithNot);
    if (flags.normalizeCriteria())
      addRule(NormalizationKind.Criteria);
    if (flags.normalizeMinimizeCriteria())
      addRule(NormalizationKind.MinimizeCriteria);
    if (flags.normalizeWrapSubExpr())
      addRule(NormalizationKind.WrapSubExpr);
    // When both are set, FixUniqueAlias runs before UniqueAlias.
    if (flags.normalizeFixUniqueAlias())
      addRule(NormalizationKind.FixUniqueAlias);
    if (flags.normalizeUniqueAlias())
      addRule(NormalizationKind.UniqueAlias);
    // Both substitution passes use one class with different scopes, and FunctionSubstitute runs
    // first.
    if (flags.normalizeFunctionSubstitute())
      addRule(NormalizationKind.FunctionSubstitute);
    if (flags.normalizeCoreFunctionSubstitute())
      addRule(NormalizationKind.CoreFunctionSubstitute);
    // These passes come last, so they see the results of every earlier rewrite.
    if (flags.normalizeResolveTableAlias()) {addRule(NormalizationKind.ResolveTableAlias);}
    if (flags.normalizeDummyTable()) {addRule(NormalizationKind.DummyTable);}
    if (flags.normalizeResolveObjectNames()) {addRule(NormalizationKind.ResolveObjectNames);}
    if (flags.normalizeAnnotateTableName()) {addRule(NormalizationKind.AnnotateTableName);}
    if (flags.normalizeEmptyGroupBy()) {addRule(NormalizationKind.EmptyGroupBy);}
    if (flags.normalizeFullOuterJoin()) {addRule(NormalizationKind.FullOuterJoin);}
    if (flags.normalizeReplaceAliasInProjection()) {addRule(NormalizationKind.ReplaceAliasInProjection);}
    if (flags.normalizeReplaceOrLogicalOperatorWithInClause()) {addRule(NormalizationKind.ReplaceOrLogicalOperatorWithInClause);}


  }



  /**
   * Creates a new pass object for each kind, so no pass instance carries over from one normalize
   * call to the next.
   */
  private void addRule(NormalizationKind kind) {
    switch (kind) {
      // The four implicit-join kinds share one class, which receives the kind.
      case ImplicitCommaJoin:
      case ImplicitNaturalJoin:
      case ImplicitCrossJoin:
      case ImplicitInnerJoin:
        pending.add(new ImplicitJoinNormalizer(kind, options, warnings));
        break;
      case TableExprWithQuery:
        pending.add(new TableExprWithQueryNormalizer(kind, options, warnings));
        break;
      case CriteriaWithSubQuery:
        pending.add(new CriteriaWithSubQueryNormalizer(options, warnings));
        break;
      case CriteriaWithNot:
        pending.add(new CriteriaWithNotNormalizer(options, warnings));
        break;
      case Criteria:
        pending.add(new CriteriaNormalizer(options, warnings));
        break;
      case ResolveTableAlias:
        pending.add(new ResolveTableAliasNormalizer(options, warnings));
        break;
      case FixUniqueAlias:
        pending.add(new FixUniqueAliasNormalizer(options, warnings));
        break;
      case UniqueAlias:
        pending.add(new UniqueAliasNormalizer(options, warnings));
        break;
      case CriteriaInJoin:
        pending.add(new CriteriaInJoinNormalizer(options, warnings));
        break;
      case OperationExpression:
        pending.add(new OperationExpressionNormalizer(options, warnings));
        break;
      case AppendNestedQueryTableName:
        pending.add(new AppendNestedQueryTableNameNormalizer(options, warnings));
        break;
      case RightJoin:
        pending.add(new RightJoinNormalizer(options, warnings));
        break;
      case MinimizeCriteria:
        pending.add(new MinimizeCriteriaNormalizer(options, warnings));
        break;
      case ConstantColumn:
        pending.add(new ConstantColumnNormalizer(options, warnings));
        break;
      case EmptyGroupBy:
        pending.add(new EmptyGroupByNormalizer(options, warnings));
        break;
      case FormulaAlias:
        pending.add(new FormulaAliasNormalizer(options, warnings));
        break;
      case NestedJoin:
        pending.add(new NestedJoinNormalizer(options, warnings));
        break;
      case Distinct:
        pending.add(new DistinctNormalizer(options, warnings));
        break;
      case Count_Distinct:
        pending.add(new CountDistinctNormalizer(options, warnings));
        break;
      case PredictTrue:
        pending.add(new PredictTrueNormalizer(options, warnings));
        break;
      case EquiInnerJoin:
        pending.add(new EquiInnerJoinNormalizer(options, warnings));
        break;
      case FullOuterJoin:
        pending.add(new FullOuterJoinNormalizer(options, warnings));
        break;
      case SemiAntiJoinIN:
        pending.add(new SemiAntiJoinInNormalizer(options, warnings));
        break;
      case SemiAntiJoinEXISTS:
        pending.add(new SemiAntiJoinExistsNormalizer(options, warnings));
        break;
      case FunctionSubstitute:

        // The kind and a scope are passed explicitly, so one class serves both substitution kinds.
        pending.add(new FunctionSubstituteNormalizer(NormalizationKind.FunctionSubstitute, options, warnings, SubstitutionScope.FUNCTIONS));
        break;
      case CoreFunctionSubstitute:
        pending.add(new FunctionSubstituteNormalizer(NormalizationKind.CoreFunctionSubstitute, options, warnings, SubstitutionScope.CORE_FUNCTIONS));
        break;
      case RemoveDistinctIfColumnUnique:
        pending.add(new RemoveDistinctIfColumnUniqueNormalizer(options, warnings));
        break;
      case StrExprOrderBy:
        pending.add(new StrExprOrderByNormalizer(options, warnings));
        break;
      case WrapSubExpr:
        pending.add(new WrapSubExprNormalizer(options, warnings));
        break;
      case ConcatFlatten:
        pending.add(new ConcatFlattenNormalizer(options, warnings));
        break;
      case ExpandAsterisk:
        pending.add(new ExpandAsteriskNormalizer(options, warnings));
        break;
      case AnonymousAlias:
        pending.add(new AnonymousAliasNormalizer(options, warnings));
        break;
      // The GROUP BY and ORDER BY variants share a class and receive the kind as their last
      // argument.
      case ReplaceAliasInGroupBy:
      case ReplaceAliasInOrderBy:
        pending.add(new ReplaceAliasNormalizer(options, warnings, kind));
        break;
      case ReplaceByAliasInGroupBy:
      case ReplaceByAliasInOrderBy:
        pending.add(new ReplaceByAliasNormalizer(options, warnings, kind));
        break;
      // The only pass built without the shared options.
      case DummyTable:
        pending.add(new DummyTableNormalizer(warnings));
        break;
      case ResolveObjectNames:
        pending.add(new ResolveObjectNamesNormalizer(options, warnings));
        break;
      case AnnotateTableName:
        pending.add(new AnnotateTableNameNormalizer(options, warnings));
        break;
      case ReplaceAliasInProjection:
        pending.add(new ReplaceAliasInProjectionNormalizer(options, warnings));
        break;
      case ReplaceOrLogicalOperatorWithInClause:
        pending.add(new ReplaceOrWithInNormalizer(options, warnings));
        break;
      // Every kind that addRulesFor passes has its own case above; any other kind adds no pass.
      default:
        break;
    }

  }
}
