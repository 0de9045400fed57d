/*
 * Turns a list of Route values into rows of route_multilineview, showing each route's name, its
 * length and the thumbnail of its first location. getView reuses a recycled row when one is given,
 * reading the cached text and image views from its ViewHolder tag. Otherwise it inflates a new row
 * with a new holder. Every bind starts a new ImageLoader on the shared thread-pool executor for
 * the icon.
 */
package dk.jalrelin.broenshoej.activities.adapters;

import android.app.Activity;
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
import dk.jalrelin.broenshoej.activities.objects.Route;
import dk.jalrelin.broenshoej.activities.utility.ImageLoader;

import java.util.List;

public class RouteListAdapter extends ArrayAdapter<Route> {
    private LayoutInflater mInflater;
    private final List<Route> routes;
    private Context context;
    
    private Activity getActivity() {
        return (Activity) getContext();
    }
    
    public RouteListAdapter(Activity context, List<Route> routes) {
        super(context, R.layout.location_multilineview, routes);
        this.routes = routes;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	View rowView = convertView;
        ViewHolder ch;
          // With no recycled row, the three child views are looked up once and cached in the
          // holder, so later reuse of this row skips findViewById.
          if (rowView == null) {
        	rowView = mInflater.inflate(R.layout.route_multilineview, parent, false);
            ch = new ViewHolder();
            ch.name = (TextView) rowView.findViewById(R.id.route_ml_first_line);
            ch.lenght = (TextView) rowView.findViewById(R.id.route_ml_second_line);
            ch.imageView = (ImageView) rowView.findViewById(R.id.route_ml_list_icon);
            rowView.setTag(ch);
          } else {
            ch = (ViewHolder) rowView.getTag();
          }
          
          Route route = routes.get(position);
          // Every route must have at least one location, or get(0) throws.
          LocationObject location = route.getLocations().get(0);
          
          ch.name.setText(route.getName());
          ch.lenght.setText("Længde: " +route.getLength());
          // The load runs on every bind, including recycled rows, so the icon is requested for the
          // route now at this position.
          ImageLoader imageLoader = new ImageLoader(ch.imageView);
      	  String url = location.getImagethumbUrl();
      	  imageLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
          return rowView;
    }
    
    /**
     * Caches a row's child views; it is stored as the row's tag when the row is first inflated.
     */
    private static class ViewHolder {
    	private ImageView imageView;
    	private TextView lenght;
        private TextView name;
      }
}
