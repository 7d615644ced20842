/*
 * Feeds an expandable list of countries, each group holding the servers of that country, built
 * from a map keyed by country name. The constructor orders the group keys once into the countries
 * list: countries in the blue region first, then those in the gray region, each block sorted
 * alphabetically. Every positional lookup goes through that list into the shared map. Group clicks
 * are handled here: multi-server countries expand while all other groups collapse, and a
 * single-server country is handed straight to the Launcher activity.
 */
package com.belvilio.telegram.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilio.telegram.Constants;
import com.belvilio.telegram.Launcher;
import com.belvilio.telegram.R;
import com.belvilio.telegram.models.ServerModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class CountriesAdapter extends BaseExpandableListAdapter implements ExpandableListView.OnGroupClickListener {

    /**
     * Country name to its servers; the region of the first server in a list stands for the whole
     * country, so every list must hold at least one server.
     */
    private HashMap<String, ArrayList<ServerModel>> serverModelMap;
    public LayoutInflater inflater;
    private Context context;
    /**
     * Group order derived in the constructor; positions given to the adapter methods index this
     * list, not the map.
     */
    private ArrayList<String> countries = new ArrayList<>();

    public CountriesAdapter(Context context, HashMap<String, ArrayList<ServerModel>> objects) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.serverModelMap = objects;
        // The key set is copied into a new list so sorting never touches the map itself; the
        // context is stored only after this call, which uses just the map.
        sortCountries(new ArrayList<>(serverModelMap.keySet()));
        this.context = context;
    }

    /**
     * Only the two known regions are collected, so a country whose first server has any other
     * region gets no group at all.
     */
    private void sortCountries(ArrayList<String> countriesArray) {
        ArrayList<String> countriesGray = getArrayByRegion(Constants.REGION_GRAY, countriesArray);
        ArrayList<String> countriesBlue = getArrayByRegion(Constants.REGION_BLUE, countriesArray);
        sortByAlphabet(countriesGray);
        sortByAlphabet(countriesBlue);
        countries.addAll(countriesBlue);
        countries.addAll(countriesGray);
    }

    /**
     * String.compareTo orders by character code and is case-sensitive, so "Zambia" sorts before
     * "austria".
     */
    void sortByAlphabet(ArrayList<String> countriesArray) {
        Collections.sort(countriesArray, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });
    }

    ArrayList<String> getArrayByRegion(int regionType, ArrayList<String> countriesArray) {
        ArrayList<String> result = new ArrayList<>();
        for (String name : countriesArray) {
            // Throws if a key maps to an empty list, because the country's region is read from its
            // first server.
            if (serverModelMap.get(name).get(0).getRegion() == regionType) {
                result.add(name);
            }
        }
        return result;
    }

    @Override
    public int getGroupCount() {
        return countries.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A country with one server reports one child, but onGroupClick never expands such a
        // group.
        return serverModelMap.get(countries.get(groupPosition)).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        // Positions past the end return the last country instead of throwing, e.g. with 4
        // countries position 7 yields countries.get(3).
        return groupPosition < countries.size() ? countries.get(groupPosition) : countries.get(countries.size() - 1);
    }

    @Override
    public ServerModel getChild(int groupPosition, int childPosition) {
        return serverModelMap.get(countries.get(groupPosition)).get(childPosition);
    }

    public ArrayList<ServerModel> getGroupChilds(int groupPosition) {
        return serverModelMap.get(countries.get(groupPosition));
    }

    public ArrayList<ServerModel> getGroupChilds(String key) {
        return serverModelMap.get(key);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every group and child reports id 0; hasStableIds returns false, so the list does not
        // rely on these ids.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Views are inflated only when none is recycled; the holder is kept in the view tag so
            // later binds skip findViewById.
            convertView = inflater.inflate(R.layout.adapter_country, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        holder.getText().setText(getGroup(groupPosition));
        // Blue-region countries get button_color as background, and every other group gets
        // action_bar_color.
        if (getGroupChilds(groupPosition).get(0).getRegion() == Constants.REGION_BLUE)
            holder.container.setBackgroundColor(context.getResources().getColor(R.color.button_color));
        else
            holder.container.setBackgroundColor(context.getResources().getColor(R.color.action_bar_color));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_server, parent, false);
            // The holder's id records the child position the view was first created for and is not
            // refreshed when the view is reused.
            holder = new ChildViewHolder(childPosition, (TextView) convertView.findViewById(R.id.tv_text));
            convertView.setTag(holder);
        } else
            holder = (ChildViewHolder) convertView.getTag();
        holder.getText().setText(getChild(groupPosition, childPosition).getCity());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true below suppresses the list's own expand and collapse, so this method alone
        // decides what happens to the groups.
        if (parent.isGroupExpanded(groupPosition)) {
            parent.collapseGroup(groupPosition);
        } else if (getChildrenCount(groupPosition) > 1) {
            // Expanding one group collapses all others, so at most one country stays open after
            // this branch.
            parent.expandGroup(groupPosition, true);
            for (int i = 0; i < getGroupCount(); i++) {
                if (i != groupPosition) {
                    parent.collapseGroup(i);
                }
            }
        }else if(context instanceof Launcher){
            // With zero or one server and a Launcher context, the other groups are collapsed and
            // the country's whole server list is passed on; with any other context the click does
            // nothing.
            for (int i = 0; i < getGroupCount(); i++) {
                if (i != groupPosition) {
                    parent.collapseGroup(i);
                }
            }
            ((Launcher)context).onSingleCountryClick(serverModelMap.get(countries.get(groupPosition)));
        }
        return true;
    }

    /**
     * Holds the city label of a server row together with the child position it was created for.
     */
    public static class ChildViewHolder {

        private long id;
        private TextView text;

        public ChildViewHolder(long id, TextView text) {
            setId(id);
            setText(text);
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public TextView getText() {
            return text;
        }

        public void setText(TextView text) {
            this.text = text;
        }
    }

    /**
     * Caches the name label and the background container of a country row so the region colour can
     * be applied on each bind.
     */
    public static class ViewHolder {

        public LinearLayout container;
        public TextView text;

        public ViewHolder(View view) {
            text = (TextView) view.findViewById(R.id.tv_name);
            container = (LinearLayout) view.findViewById(R.id.item_container);
        }

        public TextView getText() {
            return text;
        }

        public void setText(TextView text) {
            this.text = text;
        }
    }

}
