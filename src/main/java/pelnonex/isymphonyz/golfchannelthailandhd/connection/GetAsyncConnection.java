package pelnonex.isymphonyz.golfchannelthailandhd.connection;

/**
 * Single callback that gets GetConnection's result string on the UI thread.
 */
public interface GetAsyncConnection
{
	public void getConnectionCallback(String conn_res);
}
