package monitoring

import config.GlobalSettings
import io.sentry.IScope
import io.sentry.ScopeCallback

/** Tags crash reports with the product type, the environment and whether this is a preview. */
class SentryScopeCallback : ScopeCallback {
    override fun run(scope: IScope) {
        scope.setTag("product_type", GlobalSettings.productType)
        scope.setTag("environment", GlobalSettings.environment)
        scope.setTag("preview", GlobalSettings.isPreview.toString())
    }
}
