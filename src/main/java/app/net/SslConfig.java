/*
 * Holds no fields or methods; the trust manager's constructor accepts one and ignores it.
 */
package app.net;

public class SslConfig
{
}
