/*
 * Wraps one app-private SQLite database holding channel, content and EPG tables, each with create,
 * insert, update, delete-all and drop methods. The constructor opens the database and creates all
 * three tables, so a new instance is ready for inserts at once. Every statement runs through
 * execSQL: row values are bound as arguments, while table names are concatenated from the fixed
 * fields. Unique constraints with ON CONFLICT IGNORE make a repeated insert of the same key
 * silently keep the first row. Once closeDB runs, nothing in the class reopens the connection.
 */
package pelnonex.isymphonyz.golfchannelthailandhd.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class GolfChannelThailandHDContentDatabase {
	/**
	 * File name passed to openOrCreateDatabase; changing it makes the app start on a new, empty
	 * file instead of the existing one.
	 */
	private final String DB_NAME =  "GolfChannelThailandHDV2";
	
	/**
	 * Table names are pasted straight into SQL text, so they must stay plain identifiers with no
	 * spaces or quotes.
	 */
	private final String  CHANNEL_TABLE_NAME = "CHANNEL";
	private final String  CONTENT_TABLE_NAME = "CONTENT";
	private final String  EPG_TABLE_NAME = "EPG";

	
	private Context context = null;
	private SQLiteDatabase sqlite = null;
	
    /**
     * Opens the database in MODE_PRIVATE and then creates the tables; because each CREATE uses IF
     * NOT EXISTS, building a second instance keeps the existing rows.
     */
    public GolfChannelThailandHDContentDatabase(Context context, SQLiteDatabase  sqlite) {  
        this.context = context;  
        this.sqlite = sqlite;  
        this.sqlite =  this.context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        
        createChannelTable();
        createContentTable();
        createEPGTable();

    }  
	
	// Create channel table
		public void createChannelTable() {
					// ON CONFLICT IGNORE on chID means a second insert with an existing chID, e.g.
					// "7" twice, is dropped without error and the first row's images and titles
					// stay.
					sqlite.execSQL("CREATE TABLE IF NOT EXISTS " + CHANNEL_TABLE_NAME +  
							" (" +
							"chID VARCHAR, " +
							"chImg BLOB, " +
							"chImgDark BLOB, " +
							"chCode VARCHAR, " +
							"chTitleTH VARCHAR, " +
							"chTitleEN VARCHAR, " +
							"UNIQUE(chID) ON CONFLICT IGNORE" +
							");");

		}	


		public void selectChannel(String fileName, String customerStoreID, String candidateStaffID, String systemUserID, int status){
			
			sqlite.execSQL("SELECT * FROM " + CHANNEL_TABLE_NAME 
					+ " WHERE status=?"
					+ " AND filename=?" 
					+ " AND customerStoreID=?" 
					+ " AND candidateStaffID=?" 
					+ " AND systemUserID=?" 
					+ ";",
					new Object[] { status, fileName, customerStoreID, candidateStaffID, systemUserID });					
		}
		
			// Insert channel data
		public void insertChannelData(String chID, String chImg, String chImgDark, String chCode, String chTitleTH, String chTitleEN) {
		
			// chImg and chImgDark arrive as Base64 text, and SQLite's dynamic typing stores them
			// as text values in the BLOB columns.
			sqlite.execSQL("INSERT INTO " + CHANNEL_TABLE_NAME + 
					" (chID, chImg, chImgDark, chCode, chTitleTH, chTitleEN) VALUES (?, ?, ?, ?, ?, ?)",
					new Object[] { chID, chImg, chImgDark, chCode, chTitleTH, chTitleEN });				
					
			
		}	
		
		
		//Update channel data
		public void updateChannelData(String fileName, String customerStoreID, String candidateStaffID, String systemUserID, int ContentTypeID, int questionID, String userAnswer, int status) {
									
					sqlite.execSQL("UPDATE " + CHANNEL_TABLE_NAME +
							" SET " 
							+ "userAnswer=?" 
							+ ", status=?"
							+ " WHERE"
							+ " filename=?" 
							+ " AND customerStoreID=?" 
							+ " AND candidateStaffID=?" 
							+ " AND systemUserID=?" 
							+ " AND ContentTypeID=?"
							+ " AND questionID=?"
							+ ";",
							new Object[] { userAnswer, status, fileName, customerStoreID, candidateStaffID, systemUserID, ContentTypeID, questionID });	
					
					
		}
				
		
		// Delete channel data
		public void deleteChannelData() {
				
				// Removes every row but keeps the table, so inserts can follow at once; after
				// deleteChannelTable, createChannelTable must run before the next insert.
				sqlite.execSQL("DELETE FROM " + CHANNEL_TABLE_NAME + ";");
		}	
		
		// Delete Channel Table
		public void deleteChannelTable() {
				
				sqlite.execSQL("DROP TABLE IF EXISTS " + CHANNEL_TABLE_NAME + ";");
		}			

		
		// Create content table
		public void createContentTable() {
					// Uniqueness spans contentType, vodID and vodType only, so two rows sharing
					// those three but differing in chID or titles keep just the first one
					// inserted.
					sqlite.execSQL("CREATE TABLE IF NOT EXISTS " + CONTENT_TABLE_NAME +  
							" (" +
							"contentType VARCHAR, " +
							"chID VARCHAR, " +
							"vodID VARCHAR, " +
							"vodType VARCHAR, " +
							"vodTypeEng VARCHAR, " +
							"vodTypeTH VARCHAR, " +
							"enable INTEGER, " +
							"favorite INTEGER, " +
							"UNIQUE(contentType,vodID,vodType) ON CONFLICT IGNORE" +
							");");

		}	


		public void selectContent(String contentType, String chID, String vodID, String vodType, String vodTypeEng, String vodTypeTH, int enable){
			
			sqlite.execSQL("SELECT * FROM " + CONTENT_TABLE_NAME 
					+ " WHERE enable=?"
					+ " AND contentType=?" 
					+ " AND chID=?" 
					+ " AND vodID=?" 
					+ " AND vodType=?"
					+ " AND vodTypeEng=?" 
					+ " AND vodTypeTH=?" 
					+ ";",
					new Object[] { enable, contentType, chID, vodID, vodType, vodTypeEng, vodTypeTH });					
		}
		
			// Insert content
		public void insertContent(String contentType, String chID, String vodID, String vodType, String vodTypeEng, String vodTypeTH, int enable) {
			Log.d("GolfChannelThailandHD","Insert: " + vodTypeEng);

			// favorite is not in the column list, so new rows hold NULL there until updateContent
			// sets it.
			sqlite.execSQL("INSERT INTO " + CONTENT_TABLE_NAME + 
					" (contentType, chID, vodID, vodType, vodTypeEng, vodTypeTH, enable) VALUES (?, ?, ?, ?, ?, ?, ?)",
					new Object[] { contentType, chID, vodID, vodType, vodTypeEng, vodTypeTH, enable });
		}	
		
		
		//Update content
		public void updateContent(String chID, int favorite) {
									
					// Matches on chID alone, so the favorite value lands on every content row of
					// that channel, not on one VOD.
					sqlite.execSQL("UPDATE " + CONTENT_TABLE_NAME +
							" SET " 
							+ "favorite=?"
							+ " WHERE"
							+ " chID=?" 
							+ ";",
							new Object[] { favorite, chID });	
					
		}
				
		
		// Delete content data
		public void deleteContent() {
				
				sqlite.execSQL("DELETE FROM " + CONTENT_TABLE_NAME + ";");
		}	
		
		// Delete Content Table
		public void deleteContentTable() {
				
				sqlite.execSQL("DROP TABLE IF EXISTS " + CONTENT_TABLE_NAME + ";");
		}			
		
		// Create EPG table
		public void createEPGTable() {
					// progMsg1 and the update columns are outside the unique key, so an entry
					// repeating chID, progStart, progEnd and progMsg2 is ignored even if progMsg1
					// differs.
					sqlite.execSQL("CREATE TABLE IF NOT EXISTS " + EPG_TABLE_NAME +  
							" (" +
							"chID VARCHAR, " +
							"progStart VARCHAR, " +
							"progEnd VARCHAR, " +
							"progMsg1 VARCHAR, " +
							"progMsg2 VARCHAR, " +
							"updateBy VARCHAR, " +
							"updateTime VARCHAR, " +
							"gfEPGControllercol VARCHAR, " +
							"favorite INTEGER, " +
							"UNIQUE(chID,progStart,progEnd,progMsg2) ON CONFLICT IGNORE" +
							");");

		}	


		public void selectEPG (String vodID, String vodType, String vodTypeEng, String vodTypeTH, int enable){
			
			sqlite.execSQL("SELECT * FROM " + EPG_TABLE_NAME 
					+ " WHERE enable=?"
					+ " AND vodID=?" 
					+ " AND vodType=?" 
					+ " AND vodTypeEng=?" 
					+ " AND vodTypeTH=?" 
					+ ";",
					new Object[] { enable, vodID, vodType, vodTypeEng, vodTypeTH });					
		}
		
			// Insert EPG
		public void insertEPG(String chID, String progStart, String progEnd, String progMsg1, String progMsg2, String updateBy, String updateTime, String gfEPGControllercol) {
			Log.d("GolfChannelThailandHD","Insert: " + chID);

			// favorite is left NULL here too, and a row whose key already exists is skipped rather
			// than replacing the stored one.
			sqlite.execSQL("INSERT INTO " + EPG_TABLE_NAME + 
					" (chID, progStart, progEnd, progMsg1, progMsg2, updateBy, updateTime, gfEPGControllercol) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
					new Object[] { chID, progStart, progEnd, progMsg1, progMsg2, updateBy, updateTime, gfEPGControllercol });
		}	
		
		
		//Update EPG
		public void updateEPG(String chID, int favorite) {
									
					// Sets favorite on all guide rows of the channel at once.
					sqlite.execSQL("UPDATE " + EPG_TABLE_NAME +
							" SET " 
							+ "favorite=?"
							+ " WHERE"
							+ " chID=?" 
							+ ";",
							new Object[] { favorite, chID });	
					
		}
				
		
		// Delete EPG data
		public void deleteEPG() {
				
				sqlite.execSQL("DELETE FROM " + EPG_TABLE_NAME + ";");
		}	
		
		// Delete EPG Table
		public void deleteEPGTable() {
				
				sqlite.execSQL("DROP TABLE IF EXISTS " + EPG_TABLE_NAME + ";");
		}	
		
		// Close database
		public void closeDB() {
			// The sqlite field is never reopened, so later calls on this instance throw
			// IllegalStateException; callers need a new instance.
			sqlite.close();
		}		
	}
