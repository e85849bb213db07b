/*
 * Supplies a list widget with one row per waypoint, built from thirteen parallel lists that the
 * constructor stores by reference. Index i of every list describes the same row, and the row count
 * comes from names alone. Each list that getView reads must therefore be at least as long, or get
 * throws IndexOutOfBoundsException. getView inflates the waypoint_item layout only for a fresh row
 * and caches its children in a ViewHolder stored as the view's tag. It then fills the texts, loads
 * a picture through Glide, and shows or hides each label/value pair by static flags on
 * MainActivity, read again on every call.
 */
package app.geo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import info.evdeza.yytestgps.MainActivity;
import info.evdeza.yytestgps.R;

import java.util.ArrayList;

public class ResultListAdapter extends BaseAdapter {

    /**
     * Raw lists indexed by row position. Because getView casts them, text lists must hold
     * CharSequence values (or null) and the URL lists String or null.
     */
    Context context;
    ArrayList names;
    ArrayList dates;
    ArrayList times;
    ArrayList speeds;
    ArrayList altitudes;
    ArrayList bearings;
    ArrayList latitudes;
    ArrayList longitudes;
    ArrayList photoUrls;
    ArrayList thumbUrls;
    ArrayList imageUrls;
    ArrayList descriptions;
    ArrayList ids;

    public ResultListAdapter(Context context, ArrayList names, ArrayList dates, ArrayList times, ArrayList speeds, ArrayList altitudes, ArrayList bearings,
                             ArrayList latitudes, ArrayList longitudes, ArrayList photoUrls, ArrayList thumbUrls, ArrayList imageUrls, ArrayList descriptions, ArrayList ids) {

        this.context = context;
        this.names = names;
        this.dates = dates;
        this.times = times;
        this.speeds = speeds;
        this.altitudes = altitudes;
        this.bearings = bearings;
        this.latitudes = latitudes;
        this.longitudes = longitudes;
        this.photoUrls = photoUrls;
        this.thumbUrls = thumbUrls;
        this.imageUrls = imageUrls;
        this.descriptions = descriptions;
        this.ids = ids;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int location) {
        // Rows are not exposed as items: this returns null and getItemId returns 0, so row data is
        // reachable only through the lists.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Cache of one row's child views, kept in the row's tag so findViewById runs only when a row
     * is first inflated.
     */
    public class ViewHolder {

        TextView nameView;
        TextView dateView;
        TextView timeView;
        TextView speedView;
        TextView altitudeView;
        TextView bearingView;
        TextView latitudeView;
        TextView longitudeView;
        ImageView photoView;
        TextView descriptionView;
        TextView nameLabel;
        TextView dateLabel;
        TextView timeLabel;
        TextView speedLabel;
        TextView descriptionLabel;
        TextView altitudeLabel;
        TextView bearingLabel;
        TextView latitudeLabel;
        TextView longitudeLabel;
        TextView idView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // A null convertView means no recycled row is available, so the layout is inflated and its
        // children are looked up; a reused row already carries its holder.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.waypoint_item, null);
            holder = new ViewHolder();

            // Holder fields are not bound to same-named ids: nameView uses text_project_id, idView
            // text_name, dateView text_lat_long, timeView text_utm, and so on. The visibility
            // flags further down pair with these ids, not with the field names.
            holder.nameView = (TextView) convertView.findViewById(R.id.text_project_id);
            holder.idView = (TextView) convertView.findViewById(R.id.text_name);
            holder.dateView = (TextView) convertView.findViewById(R.id.text_lat_long);
            holder.timeView = (TextView) convertView.findViewById(R.id.text_utm);
            holder.speedView = (TextView) convertView.findViewById(R.id.text_mgrs);
            holder.altitudeView = (TextView) convertView.findViewById(R.id.text_elevation);
            holder.bearingView = (TextView) convertView.findViewById(R.id.text_accuracy);
            holder.latitudeView = (TextView) convertView.findViewById(R.id.text_date);
            holder.longitudeView = (TextView) convertView.findViewById(R.id.text_note);
            holder.photoView = (ImageView) convertView.findViewById(R.id.photoBox);
            holder.descriptionView = (TextView) convertView.findViewById(R.id.text_crs);
            holder.nameLabel = (TextView) convertView.findViewById(R.id.nameLabel);
            holder.dateLabel = (TextView) convertView.findViewById(R.id.dateLabel);
            holder.timeLabel = (TextView) convertView.findViewById(R.id.timeLabel);
            holder.speedLabel = (TextView) convertView.findViewById(R.id.speedLabel);
            holder.descriptionLabel = (TextView) convertView.findViewById(R.id.descriptionLabel);
            holder.altitudeLabel = (TextView) convertView.findViewById(R.id.altitudeLabel);
            holder.bearingLabel = (TextView) convertView.findViewById(R.id.bearingLabel);
            holder.latitudeLabel = (TextView) convertView.findViewById(R.id.latitudeLabel);
            holder.longitudeLabel = (TextView) convertView.findViewById(R.id.longitudeLabel);

            // Stores the holder so the else branch can fetch it when this view comes back
            // recycled.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every text is set on every call, so a recycled row never keeps values from its previous
        // position.
        holder.nameView.setText((CharSequence) names.get(position));
        holder.dateView.setText((CharSequence) dates.get(position));
        holder.timeView.setText((CharSequence) times.get(position));
        holder.speedView.setText((CharSequence) speeds.get(position));
        holder.altitudeView.setText((CharSequence) altitudes.get(position));
        holder.bearingView.setText((CharSequence) bearings.get(position));
        holder.latitudeView.setText((CharSequence) latitudes.get(position));
        holder.longitudeView.setText((CharSequence) longitudes.get(position));
        holder.idView.setText((CharSequence) ids.get(position));

        // The picture source falls back from photo URL to thumbnail URL to image URL, then to the
        // imageview_border drawable, always center-cropped. For example, a row with no photo URL
        // but a thumbnail URL loads the thumbnail. Loading into the same ImageView each time lets
        // Glide replace a request left over from the row's earlier position.
        if (photoUrls.get(position) != null) {
            Glide.with(holder.photoView.getContext())
                    .load((String) photoUrls.get(position))
                    .apply(RequestOptions.centerCropTransform())
                    .into(holder.photoView);
        } else {
            if (thumbUrls.get(position) != null) {
                Glide.with(holder.photoView.getContext())
                        .load((String) thumbUrls.get(position))
                        .apply(RequestOptions.centerCropTransform())
                        .into(holder.photoView);
            } else {
                if (imageUrls.get(position) != null) {
                    Glide.with(holder.photoView.getContext())
                            .load((String) imageUrls.get(position))
                            .apply(RequestOptions.centerCropTransform())
                            .into(holder.photoView);
                } else {
                    // The placeholder drawable is loaded with dontAnimate, so it appears without a
                    // transition.
                    Glide.with(holder.photoView.getContext())
                            .load(R.drawable.imageview_border)
                            .apply(RequestOptions.centerCropTransform().dontAnimate())
                            .into(holder.photoView);
                }
            }
        }

        holder.descriptionView.setText((CharSequence) descriptions.get(position));

        // Both branches set visibility on every call, because a recycled row keeps whatever
        // visibility its last position gave it.
        if (!MainActivity.showPhotoColumn) {
            holder.photoView.setVisibility(View.GONE);
        } else {
            holder.photoView.setVisibility(View.VISIBLE);
        }
        // showIdColumn controls nameLabel and nameView (the text_project_id view). showNameColumn
        // below controls idView alone, which has no label.
        if (!MainActivity.showIdColumn) {
            holder.nameLabel.setVisibility(View.GONE);
            holder.nameView.setVisibility(View.GONE);
        } else {
            holder.nameLabel.setVisibility(View.VISIBLE);
            holder.nameView.setVisibility(View.VISIBLE);
        }
        if (!MainActivity.showNameColumn) {
            holder.idView.setVisibility(View.GONE);
        } else {
            holder.idView.setVisibility(View.VISIBLE);
        }
        // The date label and value follow MainActivity.showLatLongColumn.
        if (!MainActivity.showLatLongColumn) {
            holder.dateLabel.setVisibility(View.GONE);
            holder.dateView.setVisibility(View.GONE);
        } else {
            holder.dateLabel.setVisibility(View.VISIBLE);
            holder.dateView.setVisibility(View.VISIBLE);
        }
        // The time label and value follow MainActivity.showUtmColumn.
        if (!MainActivity.showUtmColumn) {
            holder.timeLabel.setVisibility(View.GONE);
            holder.timeView.setVisibility(View.GONE);
        } else {
            holder.timeLabel.setVisibility(View.VISIBLE);
            holder.timeView.setVisibility(View.VISIBLE);
        }
        // The speed label and value follow showMgrsColumn.
        if (!MainActivity.showMgrsColumn) {
            holder.speedLabel.setVisibility(View.GONE);
            holder.speedView.setVisibility(View.GONE);
        } else {
            holder.speedLabel.setVisibility(View.VISIBLE);
            holder.speedView.setVisibility(View.VISIBLE);
        }
        // The description label and value follow MainActivity.showCrsColumn.
        if (!MainActivity.showCrsColumn) {
            holder.descriptionLabel.setVisibility(View.GONE);
            holder.descriptionView.setVisibility(View.GONE);
        } else {
            holder.descriptionLabel.setVisibility(View.VISIBLE);
            holder.descriptionView.setVisibility(View.VISIBLE);
        }
        // The altitude pair follows showElevationColumn, and the bearing pair below follows
        // showAccuracyColumn.
        if (!MainActivity.showElevationColumn) {
            holder.altitudeLabel.setVisibility(View.GONE);
            holder.altitudeView.setVisibility(View.GONE);
        } else {
            holder.altitudeLabel.setVisibility(View.VISIBLE);
            holder.altitudeView.setVisibility(View.VISIBLE);
        }
        if (!MainActivity.showAccuracyColumn) {
            holder.bearingLabel.setVisibility(View.GONE);
            holder.bearingView.setVisibility(View.GONE);
        } else {
            holder.bearingLabel.setVisibility(View.VISIBLE);
            holder.bearingView.setVisibility(View.VISIBLE);
        }
        // The latitude label and value follow MainActivity.showGmtColumn.
        if (!MainActivity.showGmtColumn) {
            holder.latitudeLabel.setVisibility(View.GONE);
            holder.latitudeView.setVisibility(View.GONE);
        } else {
            holder.latitudeLabel.setVisibility(View.VISIBLE);
            holder.latitudeView.setVisibility(View.VISIBLE);
        }
        // The longitude label and value follow MainActivity.showNoteColumn.
        if (!MainActivity.showNoteColumn) {
            holder.longitudeLabel.setVisibility(View.GONE);
            holder.longitudeView.setVisibility(View.GONE);
        } else {
            holder.longitudeLabel.setVisibility(View.VISIBLE);
            holder.longitudeView.setVisibility(View.VISIBLE);
        }

        // Returns the inflated or recycled view, now filled and shown or hidden for this position.
        return convertView;
    }
}
