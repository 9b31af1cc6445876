package com.zenrivio.endpointassist.common.ui.adapter;

import android.widget.TextView;

/**
 * A wrapper class for the item rendered in the {@link android.widget.ListView}
 * of the entries. The two {@link TextView}s here are rendered as
 * the Title and the subheading text, in the list
 *
 * This type is specific to the {@link EntryListAdapter} implemented
 */
class EntryViewHolder {
    /**
     * A row tagged with this type is reused only for entry rows.
     */
    public TextView aliasLine;
    public TextView modTime;
}
