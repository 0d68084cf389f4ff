/*
 * Backs an ExpandableListView whose groups are header strings and whose children come from a map
 * keyed by those same strings. Only the first CountryModel in each group's list is used. Its title
 * list gives the child labels, and its icon list, read at the same index, gives the child icons.
 * getGroupView shows the header's title and icon, then finds the title in headerList to read the
 * matching "true" or "false" flag in hasChild, which picks the row's background and icon
 * visibility. A group with no map entry or an empty list reports zero children.
 */
package com.valbetia.aecnewstoday.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.valbetia.aecnewstoday.R;
import com.valbetia.aecnewstoday.model.CountryModel;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class ExpandableListAdapter extends BaseExpandableListAdapter {
    private Context _context;
    /**
     * Keyed by the full header string, comma part included, since lookups pass
     * _listDataHeader.get(groupPosition) unchanged.
     */
    private HashMap<String, List<CountryModel>> _listDataChild;
    private List<String> _listDataHeader;
    /**
     * Parallel to headerList: the entry at a title's index holds "true" or "false", telling
     * whether that group has children.
     */
    private List<String> hasChild;
    /**
     * Holds the bare titles, the text before the comma, in the same order as hasChild.
     */
    private List<String> headerList;

    public ExpandableListAdapter(Context context, List<String> listDataHeader,
                                 HashMap<String, List<CountryModel>> listDataChild, List<String> hasChild,
                                 List<String> headerList) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listDataChild;
        this.hasChild = hasChild;
        this.headerList = headerList;
    }
    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        if (this._listDataChild.get(this._listDataHeader.get(groupPosition)) == null) {
            // Returns Integer 0 for a group with no map entry. getChildrenCount reports 0 for such
            // a group, so the list asks for none of its children and getChildView's String cast is
            // not reached.
            return 0;
        } else {
            // Child 1 of a group reads getTitle().get(1) on element 0; any further elements of the
            // list are ignored.
            return Objects.requireNonNull(_listDataChild.get(this._listDataHeader.get(groupPosition))).get(0).getTitle().get(childPosititon);
        }
    }
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }
    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final String childText = (String) getChild(groupPosition, childPosition);
        final int childIcon;

        if(this._listDataChild.get(this._listDataHeader.get(groupPosition)) ==null) {
            childIcon = 0;
        } else {
            // The icon list must be at least as long as the title list, because every position
            // below getChildrenCount indexes both.
            childIcon = Objects.requireNonNull(_listDataChild.get(this._listDataHeader.get(groupPosition))).get(0).getIcon().get(childPosition);
        }

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (infalInflater != null) {
                // Inflated without a parent, so layout params declared on the layout's root are
                // not applied.
                convertView = infalInflater.inflate(R.layout.list_item_child, null);
            }
        }

        // If the inflater service is unavailable, convertView stays null and null is returned.
        if (convertView != null) {
            TextView childTxt = convertView.findViewById(R.id.lblListItem);
            childTxt.setText(childText);

            AppCompatImageView imgIcon = convertView.findViewById(R.id.image_view);
            imgIcon.setImageResource(childIcon);
        }

        return convertView;

    }
    @Override
    public int getChildrenCount(int groupPosition) {

        if (this._listDataChild.get(this._listDataHeader.get(groupPosition)) == null) {
            return 0;
        } else {
            // An empty model list also gives zero children, so get(0) in getChild and getChildView
            // is never reached for it.
            if (Objects.requireNonNull(_listDataChild.get(this._listDataHeader.get(groupPosition))).size() > 0)
            {
                return Objects.requireNonNull(_listDataChild.get(this._listDataHeader.get(groupPosition))).get(0).getTitle().size();
            } else {
             return 0;
                }
        }
    }
    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }
    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // header entries have the form "title,iconResId"
        String headerTitle = (String) getGroup(groupPosition);

        AppCompatImageView groupIcon = null;

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.expandable_list_row, null);
        }
        // New and recycled rows alike take this group's icon; MainActivity also passes the list
        // itself, which holds no icon view before layout. A header "Home,123" sets resource 123.
        // A header with no numeric part after the comma throws.
        groupIcon = convertView.findViewById(R.id.image_view);
        if (groupIcon != null) {
            groupIcon.setImageResource(Integer.valueOf(headerTitle.split(",")[1]));
        }

        TextView lblListHeader =  convertView.findViewById(R.id.lblListHeader);

        if (lblListHeader != null) {
            lblListHeader.setTypeface(null, Typeface.BOLD);
            // For the header "Home,123" the label shows "Home".
            lblListHeader.setText(headerTitle.split(",")[0]);
        }

        if (lblListHeader !=null) {
            // The trimmed label must appear in headerList; if it does not, indexOf returns -1 and
            // hasChild.get throws.
            int index = headerList.indexOf(lblListHeader.getText().toString().trim());
             // The comparison ignores case, so "TRUE" also marks a group with children.
             if(hasChild.get(index).equalsIgnoreCase("true")) {
                 // Only the group at position 2, and only when it has children, sets the
                 // "expandlistviewfirstadapter" preference to true; once it is true, it is not
                 // written again.
                 if(groupPosition == 2) {
                     SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_context);
                     boolean booleanValue = sharedPreferences.getBoolean("expandlistviewfirstadapter", false);
                     if(!booleanValue) {
                         sharedPreferences.edit().putBoolean("expandlistviewfirstadapter", true).apply();
                     }

                 }

                 convertView.setBackgroundResource(R.color.Grey300);
                 if(groupIcon !=null) {
                     // Groups with children keep the row's grey background and hide the icon.
                     // Groups without children get a transparent background and a visible icon.
                     groupIcon.setVisibility(View.GONE);
                 }

             } else {
                 convertView.setBackgroundColor(Color.TRANSPARENT);
                 if(groupIcon !=null) {
                     groupIcon.setVisibility(View.VISIBLE);
                 }
             }
        }
        return convertView;
    }
    @Override
    public boolean hasStableIds() {
        // Group and child ids are plain positions, so they are not stable across data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable, so child taps reach the list's child click listener.
        return true;
    }
}
