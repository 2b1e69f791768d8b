/*
 * Shows a grid of the numbers 2 to 30 and opens the table activity with the tapped number as the
 * int extra num1. An AdMob ad is requested when the screen is created. ImageAdapter inflates one
 * select_table cell per number and reuses recycled cells.
 */
package com.velsarel.tablequiz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Learn extends Activity{
	
	private AdView mAdView;
	/**
	 * Static, so every Learn instance shares one array, which is refilled on each onCreate.
	 */
	final static String[] tableNumber = new String[30];
	GridView gridView;
	Intent tableIntent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.learn);
		tableIntent=new Intent(this, table.class);
		// Fills indices 0 to 28 with "2" to "30"; index 29 stays null.
		for(int i=2; i<31 ;i++){
			tableNumber[i-2]=""+i; 
			}

		//ADMOB
		mAdView= findViewById(R.id.adView);
        // Initiate a generic request to load it with an ad
        mAdView.loadAd(new AdRequest.Builder().build());
		
		
		gridView = findViewById(R.id.gridView1); 
		
		gridView.setAdapter( new ImageAdapter(this,tableNumber));
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {					
				// The number is read back from the cell's label; for example, tapping the cell
				// showing 7 sends num1 = 7.
				tableIntent.putExtra("num1", Integer.parseInt((String) ((TextView) view.findViewById(R.id.table_no)).getText()));			
				startActivity(tableIntent);				
			}
		});		
	}
	
	public class ImageAdapter extends BaseAdapter{		
        Context context;
        String[] tableNumber;
		public ImageAdapter(Context c, String[] tableNumber){
            context = c;
            this.tableNumber = tableNumber;
        }	
		public int getCount() {
			// One less than the array length, giving 29 cells, so the null last slot is never
			// shown.
			return tableNumber.length-1;
		}
		public Object getItem(int position) {	
			return position;
		}
		public long getItemId(int position) {	
			return position;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			View cellView;
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new cell is inflated only when no recycled view is offered; a recycled cell just
			// gets its label text replaced.
			if(convertView == null ){				
				cellView = new View(context);	
				Log.d(""+cellView.getHeight(), "*");
				cellView = inflater.inflate(R.layout.select_table, null);
			}
			else{
				
				cellView = convertView;
			}
			TextView textView = cellView.findViewById(R.id.table_no);
			textView.setText(tableNumber[position]);
			
			
			return cellView;
		}
	}

}
