/*
 * Declares an empty final class that only inherits from BaseExtension.
 */
package app.crypto.ext;

public final class CipherExtension extends BaseExtension
{
}
