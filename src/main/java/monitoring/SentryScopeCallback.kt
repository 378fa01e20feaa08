package monitoring

import androidx.lifecycle.r0_2
import io.sentry.IScope
import io.sentry.ScopeCallback

/** Tags crash reports with the product type, the environment and whether this is a preview. */
class SentryScopeCallback : ScopeCallback {
    override fun run(scope: IScope) {
        scope.setTag("product_type", r0_2.r)
        scope.setTag("environment", r0_2.s)
        scope.setTag("preview", r0_2.t.toString())
    }
}
