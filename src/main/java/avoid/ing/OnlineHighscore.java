/*
 * A list view whose only row is the fixed text added to highscores, shown through an adapter over
 * that list; the given online database is kept in a field.
 */
package avoid.ing;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class OnlineHighscore extends ListView{
	public ArrayList highscores = new ArrayList();
	private OnlineDatenbank db;

	public OnlineHighscore(Context context, final OnlineDatenbank db) {
		super(context);
		highscores.add("Not yet implemtend");
		this.db = db;	
		this.setAdapter(new ArrayAdapter(context, android.R.layout.simple_expandable_list_item_1, highscores));
		
		} 
}
