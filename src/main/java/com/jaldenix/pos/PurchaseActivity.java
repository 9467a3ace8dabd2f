/*
 * Lets a user build a purchase list for one shop: item names are suggested from the database as
 * they are typed, each addition is checked against stock and for duplicates, and running net and
 * VAT totals are kept. Rows live in BillAdapter as string arrays of name, code, quantity, unit
 * price, price with VAT and item id, which the add and delete handlers both index. The Print
 * button hands that list, the shop and the rounded VAT to BillActivity and closes this screen.
 */
package com.jaldenix.pos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.util.ArrayList;

public class PurchaseActivity extends Activity
{
	AutoCompleteTextView ETitemname;
	EditText ETquan;
	
	Cursor c;
	Sqldatabase db;
	SimpleCursorAdapter adapt;
	BillAdapter badapt;
	TextView tvTotal;
	/**
	 * Running sums: tot is the net amount of all rows and vat the tax on them, and the total label
	 * shows their sum.
	 */
	float vat=0,tot=0;
	/**
	 * Row id of the last suggestion picked; it stays 0 until one is picked and is not reset when
	 * the text is edited, so the Add handler passes it with whatever name is typed.
	 */
	long current_selected_id=0;
	int shopid;
	String shopname;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The shop id arrives as a string extra; a missing or non-numeric value makes parseInt
		// throw here.
		shopid=Integer.parseInt(getIntent().getStringExtra("shopid"));
		shopname=getIntent().getStringExtra("shopname");
		
		
		setContentView(R.layout.purchaseitem);
		ETitemname=(AutoCompleteTextView)findViewById(R.id.ETitemno);
		ETquan=(EditText)findViewById(R.id.ETitemquan);
		ListView lv=(ListView)findViewById(R.id.LVitems);
		tvTotal=(TextView)findViewById(R.id.txtotal);
		badapt=new BillAdapter(PurchaseActivity.this);
		lv.setAdapter(badapt);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					final int selitem, long id)
			{
				 System.out.println(selitem+""+c.getCount());
				 final AlertDialog.Builder buil = new AlertDialog.Builder(PurchaseActivity.this);
				  buil.setTitle("Select Action");
		          buil.setItems(new CharSequence[]{"Delete Item"},new DialogInterface.OnClickListener() 
		          {
		        	  
			            @Override
			            public void onClick(DialogInterface dialog, int which) 
			            {
			            	 // The row's net price is recomputed as unit price times quantity, and
			            	 // its VAT share as the stored price with VAT minus that net. For a
			            	 // row of 2 at 10.5 with total 22.05, tot drops by 21 and vat by 1.05,
			            	 // undoing the add step up to the rounding of the stored total.
			            	 if(which==0)
			            	 {
			            	 	String temp[]=badapt.getItemAtIndex(selitem);
			            	 	float itm_act_price=Float.parseFloat(temp[3])*Float.parseFloat(temp[2]);
			            	 	tot-=itm_act_price;
								vat-=(Float.parseFloat(temp[4])-itm_act_price);
					    		badapt.deleteItemAtIndex(selitem);
					    		tvTotal.setText(vat+tot+"");
			            	 }
			            }
		          });
					
			        AlertDialog alert = buil.create();
					alert.show();
				
				
			}
		});
		
		
		

	   Button BtAdd=(Button)findViewById(R.id.BTitemadd);
	   Button BtPrint=(Button)findViewById(R.id.btitemprint);
	   BtAdd.setOnClickListener(new View.OnClickListener(){

		public void onClick(View v)
		{
			if(ETitemname.getText().length()==0)
			Toast.makeText(PurchaseActivity.this, "Please enter item name", Toast.LENGTH_SHORT).show();
			else
			if(ETquan.getText().length()==0)
			Toast.makeText(PurchaseActivity.this, "Please enter quantity", Toast.LENGTH_SHORT).show();
			else
			{
				System.out.println(current_selected_id);
				// Looks up the item by the id picked from suggestions and the typed name; a null
				// result means no match. The returned array is read as name, unit price, id, stock
				// quantity, VAT percent and code at indices 0 to 5.
				String temp[]=db.getItemName(current_selected_id+"",ETitemname.getText().toString());
				if(temp==null)
				{
					ETitemname.setText("");
					ETquan.setText("");
					Toast.makeText(PurchaseActivity.this, "Invalid item name", Toast.LENGTH_SHORT).show();
				}
			    else
				{
			    	// A quantity or stock value that does not parse as a number is reported with
			    	// the same stock message, and nothing is added.
			    	try{ 
				   if(Double.parseDouble(temp[3])<Double.parseDouble(ETquan.getText().toString()))
				   {
					   ETitemname.setText("");
					   ETquan.setText("");
					   Toast.makeText(PurchaseActivity.this, "Insuficient stock available quantity is "+temp[3]+" nos", Toast.LENGTH_SHORT).show();
					   return;
				   }
			    	}
				   catch(Exception e){
					   	ETitemname.setText("");
						ETquan.setText("");
						Toast.makeText(PurchaseActivity.this, "Insuficient stock available quantity is "+temp[3]+" nos", Toast.LENGTH_SHORT).show();
						return;
				   }
				   // Codes are compared ignoring case, so each item appears at most once in the
				   // list.
				   if(badapt.isItemPresent(temp[5]))
					{
				   ETitemname.setText("");
						ETquan.setText("");
						Toast.makeText(PurchaseActivity.this, "Item already added", Toast.LENGTH_SHORT).show();	
					}
					else
					{
					String name=temp[0],//name
					code=temp[5],//code
					quan=ETquan.getText().toString(),//quantity
					price=temp[1];//price
					
					// Example: quantity 2, unit price 10.5 and VAT 5 give net 21, VAT 1.05 and row
					// total 22.05; tot grows by 21, vat by 1.05 and the label shows their sum.
					// Spaces inside the quantity are removed for this parse, but the row keeps the
					// text as typed.
					float itm_vat=Float.parseFloat(temp[4]);
					double act_price=(Double.parseDouble(quan.replace(" ", ""))*Float.parseFloat(price));
					double price_wit_vat=act_price;
					if(itm_vat>0)
					{
						price_wit_vat+=(act_price*itm_vat)/100;
						 
					}
					System.out.println(temp[4]+""+act_price+""+price_wit_vat);
					tot+=act_price;
					  vat+=(act_price*itm_vat)/100;
					
					String totprice=String.valueOf(RoundDecimal(price_wit_vat,2));
					String itemid=temp[2];//id
					badapt.addEntry(new String[]{name,code,quan,price,totprice,itemid});
					ETitemname.setText("");
					ETquan.setText("");
					tvTotal.setText(vat+tot+"");
					}
				}
			}
		}
		   
	   });
	   BtPrint.setOnClickListener(new View.OnClickListener(){

		public void onClick(View v)
		{
			// The adapter's own list is sent, not a copy; an empty list stops here.
			ArrayList<String[]> lis=badapt.getStingArray();
			if(lis.size()==0){
			Toast.makeText(PurchaseActivity.this, "No items purchased", Toast.LENGTH_SHORT).show();
			}
			else
			{
			Intent i = new Intent(PurchaseActivity.this,BillActivity.class);
			i.putExtra("itemlist",lis);
			i.putExtra("shopid",shopid);
			i.putExtra("shopname",shopname);
			// VAT is passed rounded to two places, while the per-row totals travel inside the item
			// list.
			i.putExtra("vat", String.valueOf(RoundDecimal(vat,2)));
			startActivity(i);
			// finish() removes this screen, so going back from the bill does not return to this
			// list.
			finish();
			}
		}
		   
	   });
	   
	   db = new Sqldatabase(this);  
		// Query for autocomplete
		c =
		    db.getItemCodes(ETitemname.getText().toString());
		
		// The next is a deprecated call.
		startManagingCursor(c); 

		// Watch for text changes.
		ETitemname.addTextChangedListener(new TextWatcher(){

			public void afterTextChanged(Editable s)
			{
				
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				
			}

			public void onTextChanged(CharSequence s, int start, int before,int count)
			{
				// The stock hint belonged to the last picked suggestion, so it is cleared once the
				// name changes.
				ETquan.setHint("");
				// Every keystroke runs a new query. The cursor is managed by the activity, and the
				// adapter is switched to the new one; the old one is released and closed.
				c = db.getItemCodes(ETitemname.getText().toString());
				System.out.println("text changed"+c.getCount());
				
				startManagingCursor(c);
				Cursor old = adapt.swapCursor(c);
				if (old != null) {
					stopManagingCursor(old);
					old.close();
				}
				
			}
			
		});

		// Finally create a new adapter for ETitemname
		// Create an array to specify the fields we want to display in the list
		
		adapt =
		    new SimpleCursorAdapter(this, android.R.layout.simple_dropdown_item_1line, c, new String[] {"itemname"},  new int[] {android.R.id.text1}, SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
		
		// Makes a picked suggestion fill the text field with its item name rather than the
		// cursor's default string.
		adapt.setCursorToStringConverter(new SimpleCursorAdapter.CursorToStringConverter(){

			public CharSequence convertToString(Cursor cursor)
			{
				final int colidx = cursor.getColumnIndex("itemname");
				return cursor.getString(colidx);
			}

			});

		ETitemname.setAdapter(adapt);
		ETitemname.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				System.out.println("click listener"+position+"  "+c.getCount());
				// Reads the first row of the current cursor, not the clicked position, for the
				// stock hint and for the id the Add handler later sends.
				c.moveToPosition(0);
				ETquan.setHint(c.getString(c.getColumnIndex("itemquantity"))+" nos");
				current_selected_id=c.getLong(c.getColumnIndex("_id"));
				System.out.println("id ="+current_selected_id);
				
			}
			
		});
		
	}
	
	/**
	 * Rounds half-even to decimalPlace digits, then pads the decimal text with zeros: 21.0 becomes
	 * "21.00", while 22.05 stays "22.05". Input that BigDecimal rejects, such as NaN or infinity,
	 * gives an empty string.
	 */
	public static String RoundDecimal(double value, int decimalPlace)
	{
		try
		{
			BigDecimal bd = null;
			bd = new BigDecimal(value);
			bd = bd.setScale(decimalPlace, BigDecimal.ROUND_HALF_EVEN);
			String s=String.valueOf(bd.doubleValue());
			int din=s.indexOf(".");
			// Pads only when the text has fewer digits after the point than wanted.
			if(din+decimalPlace+1!=s.length())
			for(int i=s.length();i<din+decimalPlace+1;i++)
			{
				s+="0";
			}
			return s;
		}
		catch (Exception ex)
		{
			return "";
		}
	}
	/**
	 * Backs the purchase list with one String array per row, indexed by the constants below, and
	 * refreshes the list view after each add or delete.
	 */
	private class BillAdapter extends BaseAdapter
	{
		Context context;
		LayoutInflater inflator;
		ArrayList<String[]> comm;
		public static final int name=0;
		public static final int code=1;
		public static final int quan=2;
		public static final int price=3;
	    public static final int totprice=4;
	    public static final int itemid=5;
		
		public BillAdapter(Context con)
		{
			context=con;
			comm=new ArrayList<String[]>();
			inflator = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			
		}
		public int getCount()
		{
			return comm.size();
		}

		/**
		 * Returns the position itself; callers fetch rows through getItemAtIndex.
		 */
		public Object getItem(int position)
		{
			return position;
			
		}

		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Inflates a new row view on every call, ignoring convertView, and alternates the
		 * background by even and odd position.
		 */
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View v=inflator.inflate(R.layout.purchase_row_item, null);
			if(position%2==0)
			  v.setBackgroundResource(R.drawable.stock_row_bg2);
			else
			  v.setBackgroundResource(R.drawable.stock_row_bg1);
			
			TextView itmname=(TextView)v.findViewById(R.id.pur_itm_name);
			TextView itmcode=(TextView)v.findViewById(R.id.pur_itm_code);
			TextView itmquan=(TextView)v.findViewById(R.id.pur_itm_quan);
			TextView itmunitp=(TextView)v.findViewById(R.id.pur_itm_unitprice);
			TextView itmtotp=(TextView)v.findViewById(R.id.pur_itm_totlprice);
			
			itmname.setText(comm.get(position)[name]);
			itmcode.setText(comm.get(position)[code]);
			itmquan.setText(comm.get(position)[quan]);
			itmunitp.setText(comm.get(position)[price]);
			itmtotp.setText(comm.get(position)[totprice]);
			return v;
		}
		public void addEntry(String[] entry)
		{
			comm.add(entry);
			notifyDataSetChanged();
		}
		/**
		 * Returns the live backing list, so later changes through the adapter show up in it.
		 */
		public ArrayList<String[]> getStingArray()
		{
			return comm;
		}
		public boolean isItemPresent(String itemcode)
		{
			for(String[] temp:comm)
			{
				if(temp[code].equalsIgnoreCase(itemcode))
					return true;
			}
			return false;
		}
		public String[] getItemAtIndex(int index)
		{
			return comm.get(index);
		}
		/**
		 * The index must lie within the list, or ArrayList throws.
		 */
		public void deleteItemAtIndex(int index)
		{
			comm.remove(index);
			notifyDataSetChanged();
		}
	}
}
