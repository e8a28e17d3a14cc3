/*
 * Only one kind exists, and JsonFragment writes every value as a text node whatever kind it is
 * given.
 */
package LorreVio;

/**
 * How a value is written into JSON.
 */
public enum JsonType {
    STRING
}
