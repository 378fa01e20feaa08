package app.velrivo.android.network.models.adminLogout

/** The empty body the admin logout call answers with. */
class EmptyClass
