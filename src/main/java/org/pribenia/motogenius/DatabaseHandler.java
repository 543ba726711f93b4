package org.pribenia.motogenius;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens a prebuilt SQLite file that ships in the assets under DATABASE_NAME. No schema is created
 * in code. Rows are read by column position, so the column order in the asset file decides what
 * each read gets.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
 
    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;
 
    // Database Name
    private static final String DATABASE_NAME = "CodeLoad_motoGenius";
 
    // Models table name
    private static final String TABLE_MODELS = "tplayerz";

    // stats table name
    private static final String TABLE_STATS = "statz";
    
    // Teams table name
    private static final String TABLE_TEAMS= "teamz";
   
    // Models Table Columns names
    private static final String KEY_ID = "id";
    /**
     * These names are used only for writes and WHERE clauses. Reads go by index, so renaming a
     * constant does not change what a read returns, but reordering columns in the asset does.
     */
    private static final String KEY_NAME = "name";
    private static final String KEY_PIC = "picture";
    private static final String KEY_PICZ = "picz";
    private static final String KEY_CREDITS = "credits";
    private static final String KEY_ACC_TEMP = "acc_temp";
    private static final String KEY_ACC_ALLTIME = "acc_alltime";

    // Stats Table Columns names
    private static final String KEY_STATS_UNAME = "uName";
    /**
     * The statz table is treated as one row with id 1. Every stats read and every stats write
     * except addMeCredits targets that row.
     */
    private static final String KEY_STATS_UID = "uId";
    private static final String KEY_BEST_STATS = "bestScore";
    private static final String KEY_PLAY_STATS = "play_score";
    private static final String KEY_CHALLENGE_STATS = "challenge_score";
    private static final String KEY_PLAY_CORRECT = "play_correct";
    private static final String KEY_PLAY_WRONG = "play_wrong";
    private static final String KEY_PLAY_HINTS = "play_hints";
    /**
     * IntroPageActivity reads this column through getDBVersion. When the value is not 1, it copies
     * the asset over the stored file.
     */
    private static final String KEY_DB_VERSION = "dbversion";
    
    /**
     * Kept so that copyDataBase can reach the assets and the database path.
     */
    private final Context myContext; 
    /**
     * Constructor
     * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
     * @param context
     */
    public DatabaseHandler(Context context) {
        // The version stays at 1 and onCreate and onUpgrade are empty, so the helper never changes
        // the schema. Upgrades happen by copying the asset file over the old one.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.myContext = context;
    }
 
    // Tables come from the database copied out of the assets
    @Override
    public void onCreate(SQLiteDatabase db) {
    }
 
    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
 
    /**
     * Copies your database from your local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transfering ByteStream.
     * */
    public void copyDataBase() throws IOException{
    	
    	//Open your local db as the input stream
    	
    	//calling getReadableDatabase here prevents error:android.database.sqlite.SQLiteException- - not an error after onCreate
    	this.getReadableDatabase();
    	
    	// The asset must carry exactly DATABASE_NAME. If it is missing, the IOException reaches
    	// the caller.
    	InputStream myInput = myContext.getAssets().open(DATABASE_NAME);
    	 
    	// Path to the just created empty db
    	// The copy overwrites the whole file at this path, including stored stats. Callers must
    	// read any values they want to keep before calling this.
    	File outFileName = myContext.getDatabasePath(DATABASE_NAME);
    	
    	
    	// FileOutputStream truncates an existing file, so no bytes of the old database remain.
    	OutputStream myOutput = null;
    	try {
    		myOutput = new FileOutputStream(outFileName);
    	 
    		//transfer bytes from the inputfile to the outputfile
    		byte[] buffer = new byte[1024];
    		int length;
    		// read returns -1 at the end of the stream, which stops the loop. A 50,000-byte asset
    		// takes 49 writes: 48 of 1024 bytes and one of 848.
    		while ((length = myInput.read(buffer))>0){
    			myOutput.write(buffer, 0, length);
    		}
    	 
    		myOutput.flush();
    	} finally {
    		//Close the streams, also when a read or write failed
    		if (myOutput != null) myOutput.close();
    		myInput.close();
    	}
    	// Closes the handle opened at the start, so the next get*Database call opens the copied
    	// file.
    	this.close();
    }
    
    /**
     * All CRUD(Create, Read, Update, Delete) Operations
     */
    
    //---------------------------------------------------------------------
    //READ (TPLAYERZ) table
    // Getting All Models
    public List<Models> getAllModels() {
        // Returns every row, or an empty list for an empty table. Each row gets only id, name,
        // picture (position 2) and credits (position 5).
        List<Models> modelList = new ArrayList<Models>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_MODELS;
 
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
 
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Models model = new Models();
                model.setID(Integer.parseInt(cursor.getString(0)));
                model.setName(cursor.getString(1));
                model.setPhoto(cursor.getString(2));
                // Integer.parseInt throws NumberFormatException on a NULL or non-numeric cell.
                model.setCredits(Integer.parseInt(cursor.getString(5)));
                // Adding model to list
                modelList.add(model);
            } while (cursor.moveToNext());
        }
 		// important do make sure resources are closed
        cursor.close();
        // returning models
        return modelList;
    }

    
    //---------------------------------------------------------------------
    //WRITE TO (TPLAYERZ) table
    // Adding new model, (temporary use)
    void addModelTemp(Models model) {
        // Writes only name and picture. Every other column takes its table default.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, model.getName()); 
        values.put(KEY_PIC, model.getPhoto());
        
        // Inserting Row
        db.insert(TABLE_MODELS, null, values);
        // Closes the shared connection. The next call on this helper reopens it.
        db.close(); // Closing database connection
    }

    
    //---------------------------------------------------------------------
    //READ FROM (TPLAYERZ) table
    // Getting single model
    Models getModel(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
 
        Cursor cursor = db.query(TABLE_MODELS, new String[] { "*" }, KEY_ID + "=?",
                new String[] { String.valueOf(id) }, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();
 
        // Precondition: a row with this id must exist. On an empty cursor, getString throws.
        Models model = new Models(Integer.parseInt(cursor.getString(0)),
                cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), Integer.parseInt(cursor.getString(5)), Integer.parseInt(cursor.getString(6)));
        // return model
        cursor.close();
        return model;
    }
    
    

  //---------------------------------------------------------------------
    //WRITE TO [STATZ] table, best score only
    public void QuickUpdateStatsTable(int temp_bestscore) {
        SQLiteDatabase db = this.getWritableDatabase();         
        // Overwrites the best score on the single stats row. It does not compare with the stored
        // value.
        String updateQuery = "UPDATE statz SET bestScore='" + temp_bestscore + "' WHERE id='1'";
        db.execSQL(updateQuery);
        db.close(); // Closing database connection
    }    
    
    
    //---------------------------------------------------------------------
    //READ RANDOM FROM (TPLAYERZ) table
    // Getting random models by x level 
    Models getRNDModel(int tempLevel) {
        SQLiteDatabase db = this.getReadableDatabase();
 
        // Picks one random row at the given level that is not yet marked used. The level is
        // matched against the credits column.
        Cursor cursor = db.query(TABLE_MODELS, new String[] { "*" }, KEY_ACC_TEMP + "!='1' AND " + KEY_CREDITS + "='" + tempLevel + "'",
                null, null, null, "RANDOM() LIMIT 1");
        
        // When no row matches, the result is this empty model: id 0, null name.
        Models model = new Models();
        if (cursor != null)
        {
        	if (cursor.moveToFirst())
        	{
        		model = new Models(Integer.parseInt(cursor.getString(0)),
        				cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), Integer.parseInt(cursor.getString(5)), Integer.parseInt(cursor.getString(6)));
        	}
        }
        else
        {
            model = new Models(0, "", "", "", "", 0, 0);
        }
    
        //close cursor
        cursor.close();
        // return model
        return model;
    }

    //---------------------------------------------------------------------
    //READ RANDOM FROM TEAMS table
    // Getting a random unused team
    Models getRNDTeam() {
        SQLiteDatabase db = this.getReadableDatabase();
 
        // Same as getRNDModel, but on teamz and with no level filter. Once every team is marked
        // used, it returns an empty model until clearChallengeTeams runs.
        Cursor cursor = db.query(TABLE_TEAMS, new String[] { "*" }, KEY_ACC_TEMP + "!='1' " ,
                null, null, null, "RANDOM() LIMIT 1");
        
        Models model = new Models();
        if (cursor != null)
        {
        	if (cursor.moveToFirst())
        	{
        		model = new Models(Integer.parseInt(cursor.getString(0)),
        				cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), Integer.parseInt(cursor.getString(5)), Integer.parseInt(cursor.getString(6)));
        	}
        }
        else
        {
            model = new Models(0, "", "", "", "", 0, 0);
        }
    
        //close cursor
        cursor.close();
        // return model
        return model;
    }    
    
    
    //---------------------------------------------------------------------
    //UPDATE (TPLAYERZ) table
    // Updating single model
    public int updateModel(Models model) {
        // Changes only name and picture. Returns the number of rows updated, which is 0 when no
        // row has the id. The connection is left open.
        SQLiteDatabase db = this.getWritableDatabase();
 
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, model.getName());
        values.put(KEY_PIC, model.getPhoto());
 
        // updating row
        return db.update(TABLE_MODELS, values, KEY_ID + " = ?",
                new String[] { String.valueOf(model.getID()) });
    }
    
    //---------------------------------------------------------------------    
    //DELETE FROM (TPLAYERZ) table
    // Deleting single model
    public void deleteModel(Models model) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_MODELS, KEY_ID + " = ?",
        		new String[] { String.valueOf(model.getID()) });
        db.close();
    }
 
    
    //---------------------------------------------------------------------
    // CONT (TPLAYERZ) table
    // Getting models Count
    public int getModelsCount() {
        // Counts by loading every row and reading the cursor's row count.
        String countQuery = "SELECT  * FROM " + TABLE_MODELS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int return_value = cursor.getCount();
        
        cursor.close();
        // return count
        return  return_value;
    }
    
    
    //---------------------------------------------------------------------
    // [UPDATE (TPLAYERZ) table] ---------------------------------------------------------------------
    //reset temp x 
    public void clearTempModels() {
        SQLiteDatabase db = this.getWritableDatabase();        
        // Clears the used flag on every row, so getRNDModel can pick any row again.
        String updateQuery = "UPDATE tplayerz SET acc_temp='0'";
        db.execSQL(updateQuery);
        db.close(); // Closing database connection
    }
    
    
    // [UPDATE (STATZ) table] ---------------------------------------------------------------------
    //add credits to the play score
    public void addMeCredits(int temp_credits) {
        SQLiteDatabase db = this.getWritableDatabase();         
        // Adds to the stored value instead of replacing it; a negative argument subtracts. With no
        // WHERE clause it changes every statz row. Example: play_score 40 with 15 gives 55.
        String updateQuery = "UPDATE statz  SET play_score=play_score + " + temp_credits;
        db.execSQL(updateQuery);
        db.close(); // Closing database connection
    }

    
    // [TEMP] ---------------------------------------------------------------------
    //mark used x 
    public void markusedTempModels(int id) {
        SQLiteDatabase db = this.getWritableDatabase();         
        // Marks the row as used, so getRNDModel skips it until clearTempModels.
        String updateQuery = "UPDATE tplayerz  SET acc_temp='1' WHERE id='"+ id +"'";
        db.execSQL(updateQuery);
        db.close(); // Closing database connection
    }
    
        
    // [TEMP] ---------------------------------------------------------------------
    //mark used team
    public void markusedTempTeam(int id) {
        SQLiteDatabase db = this.getWritableDatabase();         
        // Marks the team as used, so getRNDTeam skips it until clearChallengeTeams.
        String updateQuery = "UPDATE teamz  SET acc_temp='1' WHERE id='"+ id +"'";
        db.execSQL(updateQuery);
        db.close(); // Closing database connection
    }
        
    
    // --------------------------------------------------------------------- 
    //add hints used  
	public void addHintsUsed (int hintstoupdate) { 
		SQLiteDatabase db = this.getWritableDatabase();          
        // Replaces the stored hint count. It does not add to it.
        String updateQuery = "UPDATE statz  SET play_hints='" + hintstoupdate + "' WHERE id='1'";
        db.execSQL(updateQuery);
        db.close(); // Closing database connection
	}
    	

    /**
     * Returns up to 3 distinct other rows, in random order, as wrong answers. It returns fewer
     * when the table has under 4 rows. Only id and name are filled in.
     */
    public List<Models> getFalseModels(int id) {
    	//get 3 random models other than the given id
    	List<Models> modelList = new ArrayList<Models>();

    	// Select All Query
    	String selectQuery = "SELECT id, name FROM " + TABLE_MODELS + " WHERE id!='"+id+"' ORDER BY RANDOM() LIMIT 3";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
            	Models tmodel = new Models();
            	tmodel.setID(Integer.parseInt(cursor.getString(0)));
            	tmodel.setName(cursor.getString(1));
                // Adding model to list
            	modelList.add(tmodel);
            } while (cursor.moveToNext());
        }

		// important do make sure resources are closed
        cursor.close();

        // returning models
    	return modelList;
    }
    
    
    /**
     * Same as getFalseModels, but over teamz.
     */
    public List<Models> getFalseTeams(int id) {
    	//get 3 random teams other than the given id
    	List<Models> modelList = new ArrayList<Models>();

    	// Select All Query
    	String selectQuery = "SELECT id, name FROM " + TABLE_TEAMS + " WHERE id!='"+id+"' ORDER BY RANDOM() LIMIT 3";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
            	Models tmodel = new Models();
            	tmodel.setID(Integer.parseInt(cursor.getString(0)));
            	tmodel.setName(cursor.getString(1));
                // Adding model to list
            	modelList.add(tmodel);
            } while (cursor.moveToNext());
        }

		// important do make sure resources are closed
        cursor.close();

        // returning models
    	return modelList;
    }    
    

    // [UPDATE (STATZ) table] ---------------------------------------------------------------------
    // SAVE temp credits and stats
    public void SaveTempCredits(int temp_credits, int temp_corrects, int temp_wrongs) {
        SQLiteDatabase db = this.getWritableDatabase();
        
        // Overwrites the score and both answer counters in one statement.
        String updateQuery = "UPDATE statz  SET play_score='" + temp_credits + "', play_correct='" + temp_corrects + "', play_wrong='" + temp_wrongs + "' WHERE id='1'";
        db.execSQL(updateQuery);
        db.close(); // Closing database connection
    }

    //save new points, without updating RIGHT / WRONG answers
    public void SaveChallengeCredits(int temp_credits) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Replaces the challenge score on the single stats row.
        String updateQuery = "UPDATE statz  SET challenge_score='" + temp_credits +"' WHERE id='1'";
        db.execSQL(updateQuery);
        db.close(); // Closing database connection
    }
    
    //save new top score, without updating RIGHT / WRONG answers
    public void SaveTopCredits(int temp_credits) {
        SQLiteDatabase db = this.getWritableDatabase();
        String updateQuery = "UPDATE statz SET bestScore='" + temp_credits +"' WHERE id='1'";
        db.execSQL(updateQuery);
        db.close(); // Closing database connection
    }
    
    //save score, without updating RIGHT / WRONG answers
    public void SaveTempCredits(int temp_credits) {
        SQLiteDatabase db = this.getWritableDatabase();
 
        String updateQuery = "UPDATE statz  SET play_score='" + temp_credits +"' WHERE id='1'";
        db.execSQL(updateQuery);
        db.close(); // Closing database connection
    }
    
  //[READ STATZ table] -------------------------------------------------------------------------------------------------------------------
    // get Credits
    public int getPlayCredits() 
    {
        // Returns 0 when the stats row is missing. A NULL play_score throws NumberFormatException.
        String scoreQuery = "SELECT play_score FROM " + TABLE_STATS + " WHERE id='1'";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(scoreQuery, null);
 
        int return_value = 0;
        
    	if (cursor != null)
    	{
    		if (cursor.moveToFirst())
    		{
    			return_value = Integer.parseInt(cursor.getString(0));
    		}
    	}
    
        //close cursor
        cursor.close();
        // returning stats
        return return_value;
    }	

      //[READ STATZ table] -------------------------------------------------------------------------------------------------------------------
   	// get top Credits
   public int getTopCredits() 
   {
       // Returns 0 when the stats row is missing.
       String scoreQuery = "SELECT bestScore FROM " + TABLE_STATS + " WHERE id='1'";
       SQLiteDatabase db = this.getReadableDatabase();
       Cursor cursor = db.rawQuery(scoreQuery, null);

       int return_value = 0;
       
   	if (cursor != null)
   	{
   		if (cursor.moveToFirst())
   		{
   			return_value = Integer.parseInt(cursor.getString(0));
   		}
   	}
   
       //close cursor
       cursor.close();
       // returning stats
       return return_value;
   }		
	public void clearTempCredits()
	{
		SQLiteDatabase db = this.getWritableDatabase();
        // Resets only the current game. Best score, challenge score and hints are kept.
        String updateQuery = "UPDATE statz SET play_score='0', play_correct='0', play_wrong='0' WHERE id='1'";
        db.execSQL(updateQuery);
        db.close(); // Closing database connection
		
	}	

    //---------------------------------------------------------------------
    //READ FROM STATS table
    // Getting stats stats
    Stats getUserStats() {
    	SQLiteDatabase db = this.getReadableDatabase();
 
        Cursor cursor = db.query("statz", new String[] { "*" }, " id='1' ",
                null, null, null, " id ASC LIMIT 1");
        
        Stats stats = new Stats();
        if (cursor != null)
        {
        	if (cursor.moveToFirst())
        	{
        		// Reads positions 0 to 6 and 8, skipping 7, so statz needs at least nine columns.
        		// Position 1 is kept as a string. The rest are parsed as ints and throw on NULL.
        		stats = new Stats(Integer.parseInt(cursor.getString(0)),
        				cursor.getString(1), Integer.parseInt(cursor.getString(2)), Integer.parseInt(cursor.getString(3)), Integer.parseInt(cursor.getString(4)), Integer.parseInt(cursor.getString(5)), Integer.parseInt(cursor.getString(6)),  Integer.parseInt(cursor.getString(8)));
        	}
        }
        else
        {
            stats = new Stats(0, "", 0, 0, 0, 0, 0, 0);
        }
    
        cursor.close();
        // return stats
        return stats;
    }
    
    // [READ STATZ table] -------------------------------------------------------------------------------------------------------------------
    //get db STATZ version , used for update
    public int getDBVersion() 
    {
        // Returns 0 when the row is missing, which also counts as "not 1" for the caller.
        String scoreQuery = "SELECT dbversion FROM " + TABLE_STATS + " WHERE id='1'";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(scoreQuery, null);
 
        int return_value = 0;
        
    	if (cursor != null)
    	{
    		if (cursor.moveToFirst())
    		{
    			return_value = Integer.parseInt(cursor.getString(0));
    		}
    	}
    
        //close cursor
        cursor.close();
        // returning stats
        return return_value;
    }		
	
	public void UpdateStatsTable(String temp_uname, int temp_uid, int temp_bestscore, int temp_playscore, int temp_correct, int temp_wrong, int temp_hints) {
        SQLiteDatabase db = this.getWritableDatabase();         
        // Replaces every listed stats column at once. Callers must pass current values for the
        // fields they do not mean to change.
        String updateQuery = "UPDATE statz  SET play_score='" + temp_playscore + "', play_correct='" + temp_correct + "', play_wrong='" + temp_wrong + "', bestScore='" + temp_bestscore + "', play_hints='" + temp_hints + "', uName=?, uId='" + temp_uid + "' WHERE id='1'";
        // user name is bound, not concatenated
        db.execSQL(updateQuery, new Object[] { temp_uname });
        db.close(); // Closing database connection
    }    

    
    //---------------------------------------------------------------------
    //READ FROM STATS table
    // Getting stats stats (without the last stats column)
    Stats getUserStatz() {
    	SQLiteDatabase db = this.getReadableDatabase();
 
        Cursor cursor = db.query("statz", new String[] { "*" }, " id='1' ",
                null, null, null, " id ASC LIMIT 1");
        
        Stats stats = new Stats();
        if (cursor != null)
        {
        	if (cursor.moveToFirst())
        	{
        		// Reads positions 0 to 6 only and uses the seven-argument Stats constructor.
        		stats = new Stats(Integer.parseInt(cursor.getString(0)),
        				cursor.getString(1), Integer.parseInt(cursor.getString(2)), Integer.parseInt(cursor.getString(3)), Integer.parseInt(cursor.getString(4)), Integer.parseInt(cursor.getString(5)), Integer.parseInt(cursor.getString(6)));
        	}
        }
        else
        {
            stats = new Stats(0, "", 0, 0, 0, 0, 0);
        }
    
        cursor.close();
        // return stats
        return stats;
    }    
    
    

    //---------------------------------------------------------------------
    //TEAMZ challenge mode, reset used teams
    public void clearChallengeTeams() {
        SQLiteDatabase db = this.getWritableDatabase();        
        // Clears the used flag on every team, so getRNDTeam can pick any team again.
        String updateQuery = "UPDATE teamz SET acc_temp='0'";
        db.execSQL(updateQuery);
        db.close(); // Closing database connection
    }    
    
    
  //[READ STATZ table] -------------------------------------------------------------------------------------------------------------------
    // get challenge Credits
    public int getChallengeScore() 
    {
        // Returns 0 when the stats row is missing.
        String scoreQuery = "SELECT challenge_score FROM " + TABLE_STATS + " WHERE id='1'";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(scoreQuery, null);
 
        int return_value = 0;
        
    	if (cursor != null)
    	{
    		if (cursor.moveToFirst())
    		{
    			return_value = Integer.parseInt(cursor.getString(0));
    		}
    	}
    
        //close cursor
        cursor.close();
        // returning stats
        return return_value;
    }	    
    
    
}
