/*
 * Fills a list with one card for each entry of a list of string maps, showing its "TITLE",
 * "DESCRIPTION", "PHONE", "EMAIL" and "TAG" values, with the description parsed from HTML. Each
 * card has two tappable areas that pass the row's phone number or email address to CommonClass
 * helpers. Row views are recycled through a holder stored in the view tag. Click listeners are
 * bound again on every getView call, so a recycled card acts on the position it was last bound to.
 */
package com.belneno.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belneno.oberon.R;
import com.belneno.utils.CommonClass;

import java.util.ArrayList;
import java.util.HashMap;

public class LostAndFoundAdapter extends BaseAdapter{

	ArrayList<HashMap<String, String>> FoundArrayList;
	LayoutInflater inflater_layout;
	Context context;


	public LostAndFoundAdapter(ArrayList<HashMap<String, String>> FoundArrayList, Context context) {

		this.context= context;
		this.FoundArrayList = FoundArrayList;
		inflater_layout = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return FoundArrayList.size();

	}

	@Override
	public Object getItem(int position) {
		return position;

	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolderItem viewHolder;
		// Inflation and child view lookups happen only when no recycled row is supplied; the
		// holder in the tag lets later binds skip findViewById.
		if(convertView==null){
			convertView = inflater_layout.inflate(R.layout.lost_and_found_inflate, parent, false);
			viewHolder=new ViewHolderItem();
			viewHolder.title = (TextView) convertView.findViewById(R.id.textViewLostFoundTitle);
			viewHolder.desc = (TextView) convertView.findViewById(R.id.textViewLostFoundDesc);
			viewHolder.phone = (TextView) convertView.findViewById(R.id.textViewLostFoundPhone);
			viewHolder.email = (TextView) convertView.findViewById(R.id.textViewLostFoundEmail);
			viewHolder.showroom = (TextView) convertView.findViewById(R.id.textViewLostFoundShowRoom);
			viewHolder.call = (LinearLayout) convertView.findViewById(R.id.layoutlostFoundCall);
			viewHolder.mailTo = (LinearLayout) convertView.findViewById(R.id.layoutlostFoundEmail);
			convertView.setTag(viewHolder);			
		}else{
			viewHolder = (ViewHolderItem) convertView.getTag();
		}
		try {

			// Each text starts with a space; a missing key shows as " null", because string
			// concatenation turns null into "null".
			viewHolder.title.setText(" "+FoundArrayList.get(position).get("TITLE"));
			viewHolder.desc.setText(" "+Html.fromHtml(FoundArrayList.get(position).get("DESCRIPTION")));
			viewHolder.phone.setText(" "+FoundArrayList.get(position).get("PHONE"));
			viewHolder.email.setText(" "+FoundArrayList.get(position).get("EMAIL"));
			viewHolder.showroom.setText(" "+ FoundArrayList.get(position).get("TAG"));
			
			// A new listener replaces the previous one on each bind; it reads the map when tapped,
			// so it dials whatever "PHONE" holds at that moment.
			viewHolder.call.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CommonClass.makeCall(context, FoundArrayList.get(position).get("PHONE"));
				}
			});
			viewHolder.mailTo.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// Only a non-empty "EMAIL" value reaches the mail helper; an empty string
					// makes the tap do nothing.
					if(!FoundArrayList.get(position).get("EMAIL").equals(""))
					{
						CommonClass.sendEmail(context, FoundArrayList.get(position).get("EMAIL"));
					}
				}
			});
		} catch (Exception e) {

		}
		return convertView;
	}
	static class ViewHolderItem {
		TextView title,desc, phone, email, showroom; 
		LinearLayout call,mailTo;
	}
}
