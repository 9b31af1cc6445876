package com.zenrivio.endpointassist.common.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenrivio.endpointassist.common.ResourceIds;
import com.zenrivio.endpointassist.common.datastore.DataEntry;
import com.zenrivio.endpointassist.common.datastore.HandlerItem;
import com.zenrivio.endpointassist.common.datastore.Item;
import com.zenrivio.endpointassist.common.datastore.ItemType;

import java.text.DateFormat;
import java.util.List;

/**
 * A list adapter that populates a list of entries and handler headers from a {@link List} of values.
 * This is the data source for the {@link View} implemented.
 */

public class EntryListAdapter extends ArrayAdapter {
    private final Activity activity;
    private final int layoutResId;
    private final int headerLayoutResId;

    /**
     * Constructor
     * @param context a reference to the calling activity
     * @param layoutResId  predefined layout resource id
     * @param values the actual list of entries
     * @param headerLayoutResId predefined layout resource id of the headers
     */
    public EntryListAdapter(Activity context, int layoutResId,
                            List values,int headerLayoutResId) {
        super(context, layoutResId, values);
        this.activity = context;
        this.layoutResId = layoutResId;
        this.headerLayoutResId = headerLayoutResId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        Item i = (Item) getItem(position);

        if (i.getType() == ItemType.LIST_ITEM.ordinal()) {

            // Recycled rows can hold either layout; the tag type tells which, so a header row is
            // re-inflated instead of reused.
            if (rowView == null || rowView.getTag() instanceof HeaderViewHolder) {
                LayoutInflater inflater = activity.getLayoutInflater();
                // Inflated without a parent, so layout params from the root of the row layout are
                // not applied.
                rowView = inflater.inflate(layoutResId, null);
                // configure view holder
                EntryViewHolder viewHolder = new EntryViewHolder();
                viewHolder.aliasLine = rowView.findViewById(ResourceIds.aliasLine);
                viewHolder.modTime = rowView.findViewById(ResourceIds.modTime);

                rowView.setTag(viewHolder);
            }
            // fill data
            DataEntry entry = (DataEntry) getItem(position);
            EntryViewHolder holder = (EntryViewHolder) rowView.getTag();
            String alias = entry.getTitle();
            // Uses the device's default date and time style and locale, unlike the fixed US
            // pattern used for storage.
            String modTime = DateFormat.getDateTimeInstance().format(entry.getModified());
            holder.aliasLine.setText(alias);
            holder.modTime.setText(modTime);

        } else {

            // The mirror check: an entry row recycled for a header position is replaced with the
            // header layout.
            if (rowView == null || rowView.getTag() instanceof EntryViewHolder) {
                LayoutInflater inflater = activity.getLayoutInflater();
                rowView = inflater.inflate(headerLayoutResId, null);
                // configure view holder
                HeaderViewHolder viewHolder = new HeaderViewHolder();
                viewHolder.headerTitle = rowView.findViewById(ResourceIds.header_title);
                rowView.setTag(viewHolder);
            }
            // fill data
            HandlerItem handlerItem = (HandlerItem) getItem(position);
            HeaderViewHolder holder = (HeaderViewHolder) rowView.getTag();
            holder.headerTitle.setText(handlerItem.getHandlerInfo().getFormattedMessage(activity));

        }
        return rowView;

    }



}
