package LorreVio;

/**
 * The tables whose labels stand for their service names: each TableInfo is named by its label and
 * holds the service name under TableMetadataReader.aliasKey.
 */
class LabelMap
  extends TableCatalog
{
}
