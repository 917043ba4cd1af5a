/*
 * Lists the top six local high scores, ordered by points, under two header rows, each row numbered
 * with its place.
 */
package avoid.ing;

import android.content.Context;
import android.database.Cursor;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class Highscore extends ListView{
	public ArrayList highscores = new ArrayList();
	private Datenbank db;

	public Highscore(Context context, final Datenbank db) {
		super(context);
		highscores.add("Nick    /   Punkte");
		this.db = db;
		// Casting the points makes the order numeric, so that 100 ranks above 90 rather than below
		// it as text would.
		Cursor c = db.abfrage("SELECT nick, points, land FROM highscore ORDER BY  cast(points as Integer) DESC LIMIT 0, 6");	
		ArrayAdapter aa = new ArrayAdapter(context, android.R.layout.simple_list_item_1);
		int platz = 1;
		aa.add("Platz:   Score/Hits    |    Nick");
		
		while(c.moveToNext()){
			// Each row shows the points, then the third column, then the nick.
			aa.add(platz+":   "+c.getInt(1)+" \\ "+c.getString(2)+"   |         "+c.getString(0));
			platz++;
		}	
		c.close();
		
		this.setAdapter(aa);
	}
}
