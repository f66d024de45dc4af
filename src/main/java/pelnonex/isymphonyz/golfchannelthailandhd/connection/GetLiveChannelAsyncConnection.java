/*
 * Callback that gets a body or error text as one string.
 */
package pelnonex.isymphonyz.golfchannelthailandhd.connection;

public interface GetLiveChannelAsyncConnection
{
	public void getLiveChannelConnectionCallback(String conn_res);
}
