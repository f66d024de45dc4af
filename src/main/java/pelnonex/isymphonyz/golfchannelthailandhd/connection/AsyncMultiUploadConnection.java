/*
 * One-method callback that receives a connection result as a single string.
 */
package pelnonex.isymphonyz.golfchannelthailandhd.connection;

public interface AsyncMultiUploadConnection
{
	public void multiUploadConnectionCallback(String conn_res);
}
