/*
 * Keeps local highscores in a SQLite table highscore: insertHighscore adds a row and abfrage runs
 * a caller-built query, returning a cursor or null after showing the error as a toast. An upgrade
 * drops and recreates the table, so stored scores are lost.
 */
package avoid.ing;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

public class Datenbank extends SQLiteOpenHelper {

        private static final String DATENBANK_NAME = "testdb";
        private static final int DATENBANK_VERSION = 1;
Context context;
        public Datenbank(Context context) {
                super(context, DATENBANK_NAME, null, DATENBANK_VERSION);
                this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
                // id INTEGER PRIMARY KEY aliases the rowid, so inserts that omit it get the next
                // number.
                db.execSQL("CREATE TABLE highscore (" +
                                "nick VARCHAR, " +
                                "points INTEGER, " +
                                "land VARCHAR, " +
                                "id INTEGER PRIMARY KEY)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                db.execSQL("DROP TABLE " + "highscore");
                onCreate(db);
        }

        public void insertHighscore(String n, int p,String land){
        		
        			
        			this.getWritableDatabase().execSQL("INSERT INTO highscore (nick, points, land) VALUES (?, ?, ?)", new Object[] {n, p, land});
        		
        		
        }
public Cursor abfrage(String abfrage){
	
	Cursor rs = null;
		SQLiteDatabase db;
		try {
			db = this.getWritableDatabase();
			// No bind arguments are passed, so the string must be complete SQL.
			rs = db.rawQuery(abfrage, null);
			
		}catch(Exception ex) {
		// On failure the toast shows the message and null is returned, so callers must check for
		// null.
		Toast.makeText(context, ex.getMessage(), 1000).show();
		}
		
	
		
	return rs;
}
}
