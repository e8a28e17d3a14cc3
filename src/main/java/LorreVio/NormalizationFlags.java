/*
 * Holds a fixed set of NormalizationKind values and answers, one method per rule, whether that
 * rule is switched on; QueryNormalizer asks these methods to decide which rules to run. The set is
 * copied when the object is built and never changes afterwards, so every answer stays the same for
 * the object's whole life.
 */
package LorreVio;

import java.util.EnumSet;
import java.util.Set;

/**
 * Which normalization rules run over a statement: one flag a rule, read by QueryNormalizer. The
 * flags come from a set of NormalizationKind.
 */
final class NormalizationFlags {
  /**
   * Private copy of the caller's set, so later changes to that set do not change these answers.
   */
  private final EnumSet<NormalizationKind> kinds;

  public NormalizationFlags(Set<NormalizationKind> kinds) {
    // EnumSet.copyOf on a plain collection throws when the collection is empty, because it cannot
    // tell the enum type from no elements; the empty case therefore builds an empty set of the
    // type directly. A null set throws here.
    this.kinds = kinds.isEmpty() ? EnumSet.noneOf(NormalizationKind.class) : EnumSet.copyOf(kinds);
  }

  public boolean normalizeImplicitCommaJoin() {
    return kinds.contains(NormalizationKind.ImplicitCommaJoin);
  }

  public boolean normalizeImplicitNaturalJoin() {
    return kinds.contains(NormalizationKind.ImplicitNaturalJoin);
  }

  public boolean normalizeImplicitCrossJoin() {
    return kinds.contains(NormalizationKind.ImplicitCrossJoin);
  }

  public boolean normalizeImplicitInnerJoin() {
    return kinds.contains(NormalizationKind.ImplicitInnerJoin);
  }

  public boolean normalizeConcatFlatten() {
    return kinds.contains(NormalizationKind.ConcatFlatten);
  }

  public boolean normalizeOperationExpression() {
    return kinds.contains(NormalizationKind.OperationExpression);
  }

  public boolean normalizeAnonymousAlias() {
    return kinds.contains(NormalizationKind.AnonymousAlias);
  }

  public boolean normalizeExpandAsterisk() {
    return kinds.contains(NormalizationKind.ExpandAsterisk);
  }

  public boolean normalizeAppendNestedQueryTableName() {
    return kinds.contains(NormalizationKind.AppendNestedQueryTableName);
  }

  public boolean normalizeRightJoin() {
    return kinds.contains(NormalizationKind.RightJoin);
  }

  public boolean normalizeNestedJoin() {
    return kinds.contains(NormalizationKind.NestedJoin);
  }

  public boolean normalizeEquiInnerJoin() {
    return kinds.contains(NormalizationKind.EquiInnerJoin);
  }

  public boolean normalizeRemoveDistinctIfColumnUnique() {
    return kinds.contains(NormalizationKind.RemoveDistinctIfColumnUnique);
  }

  public boolean normalizeStrExprOrderBy() {
    return kinds.contains(NormalizationKind.StrExprOrderBy);
  }

  public boolean normalizeCriteriaWithSubQuery() {
    return kinds.contains(NormalizationKind.CriteriaWithSubQuery);
  }

  /**
   * The method name and the enum constant are spelled differently here (Exists against
   * SemiAntiJoinEXISTS); keep both in step when renaming either.
   */
  public boolean normalizeSemiAntiJoinExists() {
    return kinds.contains(NormalizationKind.SemiAntiJoinEXISTS);
  }

  /**
   * Reads SemiAntiJoinIN, a separate flag from SemiAntiJoinEXISTS, so each form can be switched on
   * its own.
   */
  public boolean normalizeSemiAntiJoinIn() {
    return kinds.contains(NormalizationKind.SemiAntiJoinIN);
  }

  public boolean normalizeFormulaAlias() {
    return kinds.contains(NormalizationKind.FormulaAlias);
  }

  public boolean normalizeTableExprWithQuery() {
    return kinds.contains(NormalizationKind.TableExprWithQuery);
  }

  public boolean normalizeConstantColumn() {
    return kinds.contains(NormalizationKind.ConstantColumn);
  }

  public boolean normalizeDistinct() {
    return kinds.contains(NormalizationKind.Distinct);
  }

  public boolean normalizeReplaceAliasInGroupBy() {
    return kinds.contains(NormalizationKind.ReplaceAliasInGroupBy);
  }

  public boolean normalizeReplaceAliasInOrderBy() {
    return kinds.contains(NormalizationKind.ReplaceAliasInOrderBy);
  }

  /**
   * ReplaceByAliasInGroupBy is its own flag, apart from ReplaceAliasInGroupBy above; the two are
   * never implied by each other.
   */
  public boolean normalizeReplaceByAliasInGroupBy() {
    return kinds.contains(NormalizationKind.ReplaceByAliasInGroupBy);
  }

  /**
   * Likewise ReplaceByAliasInOrderBy is checked apart from ReplaceAliasInOrderBy.
   */
  public boolean normalizeReplaceByAliasInOrderBy() {
    return kinds.contains(NormalizationKind.ReplaceByAliasInOrderBy);
  }

  /**
   * Reads the constant Count_Distinct, whose spelling differs from the method name.
   */
  public boolean normalizeCountDistinct() {
    return kinds.contains(NormalizationKind.Count_Distinct);
  }

  public boolean normalizeCriteriaInJoin() {
    return kinds.contains(NormalizationKind.CriteriaInJoin);
  }

  public boolean normalizePredictTrue() {
    return kinds.contains(NormalizationKind.PredictTrue);
  }

  public boolean normalizeCriteriaWithNot() {
    return kinds.contains(NormalizationKind.CriteriaWithNot);
  }

  public boolean normalizeCriteria() {
    return kinds.contains(NormalizationKind.Criteria);
  }

  public boolean normalizeMinimizeCriteria() {
    return kinds.contains(NormalizationKind.MinimizeCriteria);
  }

  public boolean normalizeWrapSubExpr() {
    return kinds.contains(NormalizationKind.WrapSubExpr);
  }

  /**
   * FixUniqueAlias and UniqueAlias are two separate flags; turning one on does not turn on the
   * other.
   */
  public boolean normalizeFixUniqueAlias() {
    return kinds.contains(NormalizationKind.FixUniqueAlias);
  }

  public boolean normalizeUniqueAlias() {
    return kinds.contains(NormalizationKind.UniqueAlias);
  }

  public boolean normalizeFunctionSubstitute() {
    return kinds.contains(NormalizationKind.FunctionSubstitute);
  }

  /**
   * CoreFunctionSubstitute is checked apart from FunctionSubstitute, so either one can be on
   * alone.
   */
  public boolean normalizeCoreFunctionSubstitute() {
    return kinds.contains(NormalizationKind.CoreFunctionSubstitute);
  }

  public boolean normalizeResolveTableAlias() {
    return kinds.contains(NormalizationKind.ResolveTableAlias);
  }

  public boolean normalizeDummyTable() {
    return kinds.contains(NormalizationKind.DummyTable);
  }

  public boolean normalizeResolveObjectNames() {
    return kinds.contains(NormalizationKind.ResolveObjectNames);
  }

  public boolean normalizeAnnotateTableName() {
    return kinds.contains(NormalizationKind.AnnotateTableName);
  }

  public boolean normalizeEmptyGroupBy() {
    return kinds.contains(NormalizationKind.EmptyGroupBy);
  }

  public boolean normalizeFullOuterJoin() {
    return kinds.contains(NormalizationKind.FullOuterJoin);
  }

  public boolean normalizeReplaceAliasInProjection() {
    return kinds.contains(NormalizationKind.ReplaceAliasInProjection);
  }

  public boolean normalizeReplaceOrLogicalOperatorWithInClause() {
    return kinds.contains(NormalizationKind.ReplaceOrLogicalOperatorWithInClause);
  }
}
