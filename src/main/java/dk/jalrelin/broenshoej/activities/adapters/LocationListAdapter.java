/*
 * Turns a list of LocationObject values into rows of the location_multilineview layout, with one
 * row for each entry at the same index. Each getView call inflates its own row and fills the first
 * line with the route id and name and the second with the street. It also tags the route-guide
 * button with the row's item. When a location has a thumbnail URL, an ImageLoader on the shared
 * thread-pool executor fills the row's icon, so the row is returned before its image arrives.
 */
package dk.jalrelin.broenshoej.activities.adapters;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import dk.jalrelin.broenshoej.R;
import dk.jalrelin.broenshoej.activities.objects.LocationObject;
import dk.jalrelin.broenshoej.activities.utility.ImageLoader;

import java.util.List;

public class LocationListAdapter extends ArrayAdapter<LocationObject>{
    private LayoutInflater mInflater;
    private final Context context;
    /**
     * Same list handed to the superclass, so positions used here match getItem and getCount.
     */
    private final List<LocationObject> locations;

    static class ViewHolder {
        ImageView navigationBtn;
    }
    public LocationListAdapter(Context context, List<LocationObject> locations) {
        super(context, R.layout.location_multilineview, locations);
        this.context = context;
        this.locations = locations;
        mInflater = LayoutInflater.from(context);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder = new ViewHolder();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.location_multilineview, parent, false);
        TextView textViewFirst = (TextView) rowView.findViewById(R.id.location_ml_first_line);
        TextView textViewSecond = (TextView) rowView.findViewById(R.id.location_ml_second_line);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.location_ml_list_icon);
        // For route id 3 and name "Kirken" the first line reads "3. Kirken".
        textViewFirst.setText(locations.get(position).getRouteId() + ". " +locations.get(position).getName());
        textViewSecond.setText(locations.get(position).getStreet());
        holder.navigationBtn = (ImageView) rowView.findViewById(R.id.bt_route_guide);
        // store the holder with the view.
        rowView.setTag(holder);
        

        
        // The button carries its own row's LocationObject as its tag, so code reading that tag can
        // tell which location belongs to the button without knowing the position.
        holder.navigationBtn.setTag(this.getItem(position));
        
        LocationObject object = locations.get(position);
        // An empty thumbnail URL skips loading, leaving the icon as inflated.
        if(!object.getImagethumbUrl().isEmpty()){
        	ImageLoader imageLoader = new ImageLoader(imageView);
        	String url = object.getImagethumbUrl();
        	imageLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
        }
        return rowView;
    }
}
