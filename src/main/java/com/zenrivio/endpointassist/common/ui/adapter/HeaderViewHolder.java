package com.zenrivio.endpointassist.common.ui.adapter;

import android.widget.TextView;

/**
 * A wrapper class for a header rendered in the {@link android.widget.ListView}
 * of the entries. The {@link TextView} here is rendered as the header title.
 * <p/>
 * This type is specific to the {@link EntryListAdapter} implemented
 */
class HeaderViewHolder {
    /**
     * A row tagged with this type is treated by the adapter as a header row.
     */
    public TextView headerTitle;
}
