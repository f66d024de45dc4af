/*
 * One-method callback that hands one result string to its implementer.
 */
package pelnonex.isymphonyz.golfchannelthailandhd.connection;

public interface AsyncRegisterConnection
{
	public void registerConnectionCallback(String conn_res);
}
