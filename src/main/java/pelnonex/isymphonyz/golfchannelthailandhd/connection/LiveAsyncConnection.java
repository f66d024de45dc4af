/*
 * One-method callback that takes a connection result as a string.
 */
package pelnonex.isymphonyz.golfchannelthailandhd.connection;

public interface LiveAsyncConnection
{
	public void liveConnectionCallback(String conn_res);
}
