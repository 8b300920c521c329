/*
 * Checked exception with no fields, caught during canvas setup.
 */
package belmeria.dpp4.mithril;

public final class UnsupportedDisplayException extends Exception {
}
