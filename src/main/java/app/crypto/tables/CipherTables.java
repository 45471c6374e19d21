/*
 * Declares an empty interface that adds nothing to BaseTables.
 */
package app.crypto.tables;

public interface CipherTables extends BaseTables {
}
