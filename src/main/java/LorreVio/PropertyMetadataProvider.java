/*
 * Index 19 * k holds the name of the k-th property, so the array length is a multiple of 19.
 */
package LorreVio;

/**
 * A table of connection properties: one flat array, 19 consecutive strings a property, the
 * property's name first.
 */
interface PropertyMetadataProvider {
  String[] getProperties();
}
