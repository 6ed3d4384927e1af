// Stand-in for the Baidu map search SDK (not served by any registry): the vendor's search server is not rebuilt; geocoding
// hands on to the platform's Geocoder (the device's geocoder), as does a search in a city; the suggestion and detail
// searches answer with an error.
package com.baidu.mapcom.search.core;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapcom.model.LatLng;
import com.baidu.mapcomplatform.comapi.EngineContext;

import java.util.ArrayList;
import java.util.List;

/** Delivers the answer of a search on the main thread, as the SDK does. */
public final class SearchRequests {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /** A look-up on the device's geocoder. */
    public interface Places {
        List<Address> find(Geocoder geocoder) throws Exception;
    }

    /** Takes the places found, or null where the device has no geocoder or the look-up failed. */
    public interface Answer {
        void deliver(List<Address> found);
    }

    private SearchRequests() {
    }

    public static <T extends SearchResult> T refused(T result) {
        result.error = SearchResult.ERRORNO.PERMISSION_UNFINISHED;
        return result;
    }

    public static boolean post(Runnable runnable) {
        return HANDLER.post(runnable);
    }

    /** Runs a look-up off the main thread (the geocoder may go to the network) and answers on it. */
    public static boolean lookUp(Places places, Answer answer) {
        Context context = EngineContext.getInstance().getContext();
        Geocoder geocoder = context != null && Geocoder.isPresent() ? new Geocoder(context) : null;
        new Thread(() -> {
            List<Address> found = null;
            try {
                found = geocoder == null ? null : places.find(geocoder);
            } catch (Exception e) {
                found = null;
            }
            final List<Address> answered = found;
            post(() -> answer.deliver(answered));
        }).start();
        return true;
    }

    /** The places found as the SDK's points; one without coordinates takes the given location. */
    public static List<PoiInfo> toPois(List<Address> found, LatLng fallback) {
        List<PoiInfo> pois = new ArrayList<>();
        for (Address address : found) {
            PoiInfo poi = new PoiInfo();
            poi.name = address.getFeatureName();
            poi.address = address.getAddressLine(0);
            poi.city = address.getLocality();
            poi.location = address.hasLatitude() && address.hasLongitude()
                    ? new LatLng(address.getLatitude(), address.getLongitude()) : fallback;
            pois.add(poi);
        }
        return pois;
    }
}
