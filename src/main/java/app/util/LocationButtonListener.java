package app.util;

import checks.ParameterChecks;

import com.google.android.gms.maps.GoogleMap;

import functions.NoArgFunction;

import io.sentry.o3_2;
import io.sentry.x1_2;
import io.sentry.y1_2;

import mapscreen.LocationMapScreen;

public final class LocationButtonListener implements GoogleMap.OnMyLocationButtonClickListener, y1_2 {
    public final Object outer;

    public LocationButtonListener(Object obj) {
        this.outer = obj;
    }

    @Override // io.sentry.y1_2
    public void a(x1_2 scope) {
        // outer must be an o3_2 on this path and a LocationMapScreen on the click path; otherwise
        // the cast throws.
        o3_2 target = (o3_2) this.outer;
        synchronized (scope.n) {
            // Only clear when the scope still holds this instance
            if (scope.b == target) {
                scope.a();
            }
        }
    }

    @Override // com.google.android.gms.maps.GoogleMap.OnMyLocationButtonClickListener
    public boolean onMyLocationButtonClick() {
        LocationMapScreen screen = (LocationMapScreen) this.outer;
        ParameterChecks.checkNotNull(screen, "this$0");
        // Returning true consumes the click, while false lets the map run its default my-location
        // behaviour.
        return ((Boolean) ((NoArgFunction) screen.config.myLocationButtonAction.getValue()).invoke()).booleanValue();
    }
}
