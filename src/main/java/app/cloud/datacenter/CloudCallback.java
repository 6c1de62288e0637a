/*
 * Declares an empty interface, so implementing it requires no methods.
 */
package app.cloud.datacenter;

public interface CloudCallback
{
}
