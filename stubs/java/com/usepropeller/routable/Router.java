// Stand-in for the Routable library's Router: opens app links ("anime/123") as activities.
package com.usepropeller.routable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps URL patterns such as "anime/:animeId" to activities. open("anime/123?source=album") starts
 * the mapped activity with the pattern's parameters ("animeId" = "123"), the query parameters
 * ("source" = "album", values percent-decoded as Routable does) as String extras. The first
 * pattern mapped wins when several match. A URL that matches nothing throws RouteNotFoundException.
 */
public class Router {

    private static final Router sharedRouter = new Router();

    private final Map<String, Route> routes = new LinkedHashMap<>();
    private Context context;

    public static Router sharedRouter() {
        return sharedRouter;
    }

    /**
     * The context activities are started from. When it is not an Activity, the intent gets
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public void map(String format, Class<? extends Activity> activityClass) {
        routes.put(format, new Route(format, activityClass));
    }

    public void open(String url) {
        open(url, null);
    }

    /**
     * Opens the URL with the given extras added to the intent.
     */
    public void open(String url, Bundle extras) {
        if (context == null) {
            throw new IllegalStateException("Router has no context; call setContext first");
        }
        Intent intent = intentFor(url);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    private Intent intentFor(String url) {
        String path = url;
        String query = null;
        int q = url.indexOf('?');
        if (q >= 0) {
            path = url.substring(0, q);
            query = url.substring(q + 1);
        }
        for (Route route : routes.values()) {
            Map<String, String> params = route.match(path);
            if (params == null) {
                continue;
            }
            Intent intent = new Intent(context, route.activityClass);
            if (query != null) {
                for (String pair : query.split("&")) {
                    if (pair.isEmpty()) {
                        continue;
                    }
                    int eq = pair.indexOf('=');
                    intent.putExtra(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : Uri.decode(pair.substring(eq + 1)));
                }
            }
            for (Map.Entry<String, String> entry : params.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            return intent;
        }
        throw new RouteNotFoundException("No route found for url " + url);
    }

    /**
     * Thrown by open when no pattern matches the URL.
     */
    public static class RouteNotFoundException extends RuntimeException {
        public RouteNotFoundException(String message) {
            super(message);
        }
    }

    private static class Route {
        final String[] parts;
        final Class<? extends Activity> activityClass;

        Route(String format, Class<? extends Activity> activityClass) {
            this.parts = split(format);
            this.activityClass = activityClass;
        }

        /**
         * The ":name" parts with their values, or null when the path does not fit the pattern.
         */
        Map<String, String> match(String path) {
            String[] given = split(path);
            if (given.length != parts.length) {
                return null;
            }
            Map<String, String> params = new LinkedHashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith(":")) {
                    params.put(parts[i].substring(1), given[i]);
                } else if (!parts[i].equals(given[i])) {
                    return null;
                }
            }
            return params;
        }

        private static String[] split(String url) {
            List<String> result = new ArrayList<>();
            for (String part : url.split("/")) {
                if (!part.isEmpty()) {
                    result.add(part);
                }
            }
            return result.toArray(new String[result.size()]);
        }
    }
}
