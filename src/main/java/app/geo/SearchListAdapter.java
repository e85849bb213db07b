package app.geo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import info.evdeza.yytestgps.R;

import java.util.ArrayList;

/**
 * Keeps a full list of names with parallel codes and a filtered view of both; index i in a names
 * list always pairs with index i in the matching codes list.
 */
public class SearchListAdapter extends BaseAdapter implements Filterable {
    Context context;
    ArrayList allNames;
    ArrayList allCodes;

    ArrayList shownNames;
    ArrayList shownCodes;

    public SearchListAdapter(Context context, ArrayList allNames, ArrayList allCodes) {
        this.context = context;
        this.allNames = allNames;
        this.allCodes = allCodes;

        // The shown lists start as the very same objects as the full lists, so until the first
        // filter runs both views hold every entry.
        this.shownNames = allNames;
        this.shownCodes = allCodes;
    }

    @Override
    public int getCount() {

        return shownNames.size();
    }

    @Override
    public Filter getFilter() {

        Filter filter = new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults nameFilter = new FilterResults();

                ArrayList tempListNames = new ArrayList();
                ArrayList tempListCodes = new ArrayList();

                // Matching ignores case: the constraint and each name are lower-cased before the
                // prefix test, so "ba" matches "Bali".
                constraint = constraint.toString().toLowerCase();
                for (int i = 0; i < allNames.size(); i++) {
                    String name = (String)allNames.get(i);
                    String code = (String)allCodes.get(i);

                    // A name matches by prefix, its paired code (a CRS name in the CRS list) by the
                    // start of any word; an empty constraint matches every name, so the shown lists
                    // go back to holding every entry.
                    if (name.toLowerCase().startsWith(constraint.toString()) || (" " + code.toLowerCase()).contains(" " + constraint)) {
                        tempListNames.add(name);
                        tempListCodes.add(code);
                    }
                }

                nameFilter.count = tempListNames.size();
                // Filtering runs on a background thread, so the shown lists are not replaced here:
                // both filtered lists travel in the name results to publishResults.
                nameFilter.values = new ArrayList[] {tempListNames, tempListCodes};

                return nameFilter;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // On the UI thread the shown lists are swapped together, just before the view is
                // told; a failed filtering run brings no values and leaves them as they were.
                if (results.values != null) {
                    shownNames = ((ArrayList[]) results.values)[0];
                    shownCodes = ((ArrayList[]) results.values)[1];
                }
                notifyDataSetChanged();
            }
        };
        return filter;
    }

    @Override
    public Object getItem(int position) {
        return shownNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder {
        TextView nameView;
        TextView codeView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder mViewHolder;
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.tl_wide_row_search, null);

            mViewHolder = new ViewHolder();

            mViewHolder.nameView = (TextView) convertView.findViewById(R.id.crs_item_code);
            mViewHolder.codeView = (TextView) convertView.findViewById(R.id.crs_item_detail);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // Name and code are read at the same position from the shown lists, which relies on both
        // lists being filtered together.
        CharSequence name = (CharSequence) shownNames.get(position);
        CharSequence code = (CharSequence) shownCodes.get(position);

        mViewHolder.nameView.setText(name);
        mViewHolder.codeView.setText(code);

        return convertView;
    }
}
