/*
 * Callback that gets the POST body or error text from Connection.
 */
package pelnonex.isymphonyz.golfchannelthailandhd.connection;

public interface AsyncConnection
{
	public void connectionCallback(String conn_res);
}
