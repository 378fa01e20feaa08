package app.util;

import com.google.android.gms.maps.GoogleMap;

import io.sentry.IScope;
import io.sentry.ITransaction;
import io.sentry.ScopeCallback;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import mapscreen.LocationMapScreen;

public final class LocationButtonListener implements GoogleMap.OnMyLocationButtonClickListener, ScopeCallback {
    public final Object outer;

    public LocationButtonListener(Object obj) {
        this.outer = obj;
    }

    @Override // io.sentry.ScopeCallback
    public void run(IScope scope) {
        // outer must be an ITransaction on this path and a LocationMapScreen on the click path; otherwise
        // the cast throws.
        ITransaction target = (ITransaction) this.outer;
        scope.withTransaction(transaction -> {
            // Only clear when the scope still holds this instance
            if (transaction == target) {
                scope.clearTransaction();
            }
        });
    }

    @Override // com.google.android.gms.maps.GoogleMap.OnMyLocationButtonClickListener
    public boolean onMyLocationButtonClick() {
        LocationMapScreen screen = (LocationMapScreen) this.outer;
        Intrinsics.checkNotNullParameter(screen, "this$0");
        // Returning true consumes the click, while false lets the map run its default my-location
        // behaviour.
        return ((Boolean) ((Function0) screen.config.myLocationButtonAction.getValue()).invoke()).booleanValue();
    }
}
