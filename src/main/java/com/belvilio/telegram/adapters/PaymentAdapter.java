/*
 * Shows in-app billing products as list rows with price, description and title. The list of
 * SkuDetails is held by this class, and getCount and getItem are overridden to read it, so the
 * ArrayAdapter's own internal list, left empty by the constructor, plays no part. Rows are reused
 * through a holder kept in the view tag.
 */
package com.belvilio.telegram.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belvilio.telegram.R;

import java.util.ArrayList;

import ua.artjoker.in_app_billing.SkuDetails;

public class PaymentAdapter extends ArrayAdapter{

    /**
     * Caches the three text views of a payment row so rebinding does not repeat findViewById.
     */
    private class ItemHolder {

        TextView price;
        TextView description;
        TextView title;

        public ItemHolder(View v) {
            price= (TextView) v.findViewById(R.id.price_text_view);
            description = (TextView) v.findViewById(R.id.description_text_view);
            title = (TextView) v.findViewById(R.id.title_text_view);
        }
    }

    ArrayList<SkuDetails> skuDetailsList;
    LayoutInflater inflater;

    public PaymentAdapter(Context context, int resource, ArrayList<SkuDetails> skuDetailsList) {
        // Passing no objects leaves ArrayAdapter's own storage empty; its add or remove methods
        // would therefore not affect the rows shown.
        super(context, resource);
        this.skuDetailsList = skuDetailsList;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The row count always comes from skuDetailsList, so it must be non-null before the list
        // asks for it.
        return skuDetailsList.size();
    }

    @Override
    public SkuDetails getItem(int position) {
        return skuDetailsList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        // A recycled view already carries its ItemHolder in the tag, set when it was first
        // inflated below.
        if (convertView != null) {
            holder = (ItemHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.item_payment_list, parent, false);
            holder = new ItemHolder(convertView);
            convertView.setTag(holder);
        }
        holder.price.setText(skuDetailsList.get(position).getPrice());
        holder.description.setText(skuDetailsList.get(position).getDescription());
        holder.title.setText(skuDetailsList.get(position).getTitle());
        return convertView;
    }
}
