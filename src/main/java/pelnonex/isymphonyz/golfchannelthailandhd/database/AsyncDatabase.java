/*
 * Callback through which a finished database task hands back its result string.
 */
package pelnonex.isymphonyz.golfchannelthailandhd.database;

public interface AsyncDatabase {

	void databaseCallback(String result);	
}
