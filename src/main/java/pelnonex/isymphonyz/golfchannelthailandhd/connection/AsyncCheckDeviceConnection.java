/*
 * Callback that gets a device check's body or error text.
 */
package pelnonex.isymphonyz.golfchannelthailandhd.connection;

public interface AsyncCheckDeviceConnection
{
	public void checkDeviceConnectionCallback(String conn_res);
}
